package com.ibm.rlt.fileMethods;

import com.ibm.rlt.collections.JoinArrayToStringMethod;

import java.io.File;

public class GetFileExtensionMethod {

   public static String[] getFileNameExtension(String path){
      String[] fileNameExtension=new String[2];
      // split takes a regex, so the dot is escaped. Trailing dots yield no empty tokens: "a."
      // gives one token and is returned whole as the name.
      String[] splitToks=path.split("\\.");
      // Index 0 holds the name part, index 1 the extension; with no dot, index 1 stays null.
      if(splitToks.length==1)
      {
         fileNameExtension[0]=path;
      }else{
         fileNameExtension[0]=JoinArrayToStringMethod.joinArrayToString(".", 0, splitToks.length-1, splitToks);
         fileNameExtension[1]=splitToks[splitToks.length-1];
      }
      return fileNameExtension;
}
   
   public static String[] getFileNameExtension(File f){
      String path=f.getName();
      return getFileNameExtension(path);
   }
   
   /**
    * return the file extension after the last dot (.)
    * @param f
    * @return
    */
    public static String getFileExtension(File f) {
        return getLastFileExtenssion(f.getName());
   }
   
    /**
     * Return the text after the first dot (.), or null if there is none
     * @param path
     * @return
     */
    private static String getFileExtenssion(String path){
    	int idx = path.indexOf('.');
    	if (idx<0)
    		return null;
    	return path.substring(idx+1).trim();
    }
    
    /**
     * Return the text after the last dot (.); the whole path if there is none
     * @param path
     * @return
     */
    public static String getLastFileExtenssion(String path){
    	// Strips through the first dot until none remain: "a.b.txt" -> "b.txt" -> "txt". "a." ends
    	// as "".
    	String fe=getFileExtenssion(path);
    	while(fe!=null) {
    		path = fe ;
    		fe = getFileExtenssion(path);
    	}
    	return path;
    }
    
}
