/*
 * Deletes surplus install folders under the folder returned by RLTInfoMethod.getRLTBinFolder. It
 * lists the subdirectories whose names start with "rlt_" and sorts them oldest first by
 * last-modified time. It then deletes every one except the newest keepOldVersionMaxCount, logging
 * each removal.
 */
package com.ibm.rlt;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.DeleteFileMethod;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Pattern;

/** Removes old rlt versions
 */
public class RLTOptimizeInstalledMethod {
    final static Pattern RLT_INSTALL_FOLDER_NAME_REX = Pattern.compile("^rlt_.*$");

    /** Remove old rlt installation folders, keeping the most recently modified ones
     * @param keepOldVersionMaxCount max number of installation folders to keep
     * @param _ui user interface
     */
    @UIAttr(paramNames="keepOldVersionMaxCount,_ui",
            UUID = "9a892474-0830-4cd6-8ec8-0f099a19e868")
    public static void rltOptimizeInstalled(final int keepOldVersionMaxCount, IAppHumanInterface.IProcessUserInterface _ui) throws IOException {

        File bin = RLTInfoMethod.getRLTBinFolder();
        LogMethod.info("Using bin folder:", bin);
        // Only directories whose names match the "rlt_" pattern are candidates, so plain files and
        // other folders in bin are never touched.
        File[] dirs =  bin.listFiles(new FileFilter(){
            @Override public boolean accept(File file) {
                if(file.isDirectory() && RLT_INSTALL_FOLDER_NAME_REX.matcher( file.getName() ).matches()) return true;
                return false;
            }});
        LogMethod.info("Total rlt install folder count:",dirs.length);
        // When the folder count is at or below the limit nothing is sorted or deleted, e.g. 3
        // folders with a limit of 5.
        if( dirs.length <= keepOldVersionMaxCount)return; //nothing to remove
        // Ascending order by lastModified puts the oldest folders at the front, which is what lets
        // the loop below delete a prefix of the array.
        Arrays.sort(dirs, new Comparator<File>() {
            @Override public int compare(File o1, File o2) {
                long t1 = o1.lastModified();
                long t2 = o2.lastModified();
                if(t1 == t2) return 0;
                if(t1>t2) return 1;
                return -1 ;
            }
        });
        // With 7 folders and a limit of 2, n is 5: dirs[0] to dirs[4] are deleted and the two most
        // recently modified remain.
        int n = dirs.length - keepOldVersionMaxCount;
        for(int i=0;i<n;i++){
            LogMethod.warning("UI:Removing old:",dirs [i]);
            DeleteFileMethod.deleteFile( dirs[i] );
        }
    }
}
