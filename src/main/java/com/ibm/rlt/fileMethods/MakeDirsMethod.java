package com.ibm.rlt.fileMethods;

import com.ibm.rlt.classMethod.ClassOfMethods;

import java.io.File;

@ClassOfMethods
public class MakeDirsMethod {

    /**
     * create the parent folders of a file path if not exist
     * @param filePath full file name of a file in some folder, like /ws/scripts1/test1.py     
     */
    public static void makeDirs(String filePath) {
        File f= new File(filePath);
        makeDirs(f);
    }

    public static void makeDirs(File f) {
        makeDirsForFile(f);
    }

    /**
     * Creates only the parent folders, never f itself. Does nothing when f exists or is a bare
     * name with no parent; null is returned as is.
     */
    public static File makeDirsForFile(File f){
       if(f==null)
          return f;
       File p=f.getParentFile();
       if(p!=null){
          if(!f.exists())
             p.mkdirs();
       }
       return f;
    }
    
    /**
     * Creates f itself, with its parents, as a directory.
     */
    public static File makeDirsForDir(File f){
       if(f==null)
          return f;
       if(!f.exists())
          f.mkdirs();
       return f;
    }

}
