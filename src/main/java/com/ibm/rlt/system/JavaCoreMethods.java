/*
 * Deletes older JVM diagnostic files (javacore, heapdump, core, Snap and avadump) from a folder,
 * keeping the newest few of each kind. purgeOldCoreFiles calls purgeFileSet once per name pattern.
 * purgeFileSet gets the matching files from listFilesTimeOrderDesc, newest first, and deletes
 * every file after the first maxOld.
 */
package com.ibm.rlt.system;

import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.RegExpFromString;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Pattern;

public class JavaCoreMethods
{

    /**
     * Each "re:" string is turned into a pattern that must match the whole file name, such as
     * javacore.1234.txt.
     */
    public static final Pattern JAVACORE_RE = RegExpFromString.regExpFromString("re:^javacore\\..*\\.txt$"); 
    public static final Pattern HEAPDUMP_RE = RegExpFromString.regExpFromString("re:^heapdump\\..*$"); 
    public static final Pattern SNAP_RE = RegExpFromString.regExpFromString("re:^Snap\\..*$"); 
    public static final Pattern CORE_RE = RegExpFromString.regExpFromString("re:^core\\..*$"); 
    public static final Pattern AVADUMP_RE = RegExpFromString.regExpFromString("re:^avadump\\..*$"); 

    @UIAttr(UUID = "cb656850-2095-4984-8db7-2a5aa104a76b", paramNames="folder,maxOld",name = "purge_java_cores")
    public static int purgeOldCoreFiles(File folder, int maxOld) {
        // A null folder means the current working directory, and a maxOld of 0 keeps two files of
        // each kind.
        if (folder == null) folder = GetCWDMethod.getCWD();
        if (maxOld == 0) maxOld = 2;
        int cnt = 0;
        cnt += purgeFileSet(folder, JAVACORE_RE, maxOld);
        cnt += purgeFileSet(folder, HEAPDUMP_RE, maxOld);
        cnt += purgeFileSet(folder, CORE_RE, maxOld);
        cnt += purgeFileSet(folder, SNAP_RE, maxOld);
        cnt += purgeFileSet(folder, AVADUMP_RE, maxOld);
        // The count covers all five patterns together.
        LogMethod.warning("UI:Total files deleted:", cnt);
        return(cnt);
    }
    
    public static int purgeFileSet(File folder, final Pattern filter, final int maxOld) {
        int cnt = 0;
        File[] fl = listFilesTimeOrderDesc(folder, filter);
        if (fl != null) {
            // With maxOld 2 and five matching files, indices 2 to 4 are deleted, which are the
            // three oldest.
            for (int i = maxOld; i < fl.length; i++) {
                    LogMethod.warning("UI:Deleting file:", fl[i]);
                    fl[i].delete();
                    // The count rises on every delete attempt, because the result of delete is not
                    // checked.
                    cnt++;
            }
        }
        return(cnt);
    }
    
    public static File[] listFilesTimeOrderDesc(File folder, final Pattern filter) {
        // A null or non-directory folder returns null, which purgeFileSet treats as nothing to
        // delete.
        if (folder == null) return(null);
        if (! folder.isDirectory()) return(null);
        File[] fl = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                return filter.matcher(name).matches();
            }}
        );
        Arrays.sort(fl, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Comparing f2 against f1 reverses the natural order, so the newest modification
                // time comes first.
                return (Long.valueOf(f2.lastModified())).compareTo(f1.lastModified());
            }});
        return(fl);
    }
}
