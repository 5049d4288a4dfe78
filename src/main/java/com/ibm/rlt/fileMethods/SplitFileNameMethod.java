package com.ibm.rlt.fileMethods;

import java.io.File;

public class SplitFileNameMethod {

    /**
     * Split the file into parent path plus file name w/o extension, and file extension.
     * @param file
     * @param last if true split at the last . if false at the first
     * @return string[2] with parent path followed by file name w/o extension in [0] (only the parent path if there is no extension) and file extension or null in [1] 
     */
    public static String[] splitToPathAndExtenssion(File file, boolean last){
        // "dir/a.tar.gz" gives {"dir/a.tar","gz"} with last true and {"dir/a","tar.gz"} with last
        // false. "dir/README" gives {"dir",null}, dropping the name.
        String[] fe = new String[2];
        String fn = file.getName();
        // Bare names have no parent, so the parent becomes "".
        String fp = file.getParent();
        if (fp==null)
           fp="";
        int idx=-1;
        if (last) {
            for( idx = fn.length()-1; idx >= 0; idx--) {
                if (fn.charAt(idx) == '.') 
                    break;
            }
        }
        else 
            idx = fn.indexOf('.');
        if (idx >=0) {
            fe[0] = new File(file.getParentFile(), fn.substring(0, idx)).getPath();
            fe[1] = fn.substring(idx+1);
        }
        else {
            fe[0] = fp;
            fe[1] = null;
        }
        return fe;
    }
}
