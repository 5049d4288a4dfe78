/*
 * Directory helpers for an interactive user interface: ls prints one table row per folder entry
 * with access string, type, owner, group, times, size, name and file key, and
 * interactiveInspectTextFile opens a file in a pager. Which attributes are read depends on
 * GetOSTypeMethod.IS_WINDOWS.
 */
package com.ibm.rlt.system;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.InMemoryTable;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FolderMethods
{

    public static void ls(File f, IAppHumanInterface.IProcessUserInterface _ui) throws IOException
    {
        // A path that is not a directory, or does not exist, prints nothing, not even the header.
        if (!f.isDirectory())
        {
            return;
        }
        List<Object[]> rs = new ArrayList<Object[]>();
        // Header row for InMemoryTable.formatResultSet; each later row must keep these nine
        // columns in this order.
        rs.add(new String[] {
            "Access", "Type", "Owner", "Group", "Created", "Modified", "Size", "Name", "Key"
        });
        PrintStream out = _ui.getUserOutputStream();
        BasicFileAttributeView basicView = null;
        BasicFileAttributes attrs = null;
        for (File cf : f.listFiles())
        {
            // Windows gets only the basic view, other systems the POSIX view, so the instanceof
            // test below decides which access format is used.
            basicView = Files
                        .getFileAttributeView(cf.toPath(),
                                              (Class<? extends BasicFileAttributeView>) (GetOSTypeMethod.IS_WINDOWS ? BasicFileAttributeView.class : PosixFileAttributeView.class));
            attrs = basicView.readAttributes();
            // Two characters: F regular file, d directory, O anything else, then L for a symbolic
            // link or a space, e.g. "F " for a plain file.
            String type = ((attrs.isRegularFile() ? "F" : (attrs.isDirectory() ? "d" : "O"))) + (attrs.isSymbolicLink() ? "L"
                                                                                                                       : " ");
            String owner = "?";
            String group = "?";
            String access = null;
            String key = "";
            if (attrs instanceof PosixFileAttributes)
            {
                PosixFileAttributes pa = (PosixFileAttributes) attrs;

                owner = pa.owner().getName();
                group = pa.group().getName();
                Set<PosixFilePermission> perm = pa.permissions();
                // Ten characters in ls -l style, e.g. owner read/write with read for group and
                // others gives "-rw-r--r--".
                access = (cf.isDirectory() ? "d" : "-") + (perm.contains(PosixFilePermission.OWNER_READ) ? "r" : "-")
                         + (perm.contains(PosixFilePermission.OWNER_WRITE) ? "w" : "-") + (perm.contains(PosixFilePermission.OWNER_EXECUTE) ? "x" : "-")
                         + (perm.contains(PosixFilePermission.GROUP_READ) ? "r" : "-") + (perm.contains(PosixFilePermission.GROUP_WRITE) ? "w" : "-")
                         + (perm.contains(PosixFilePermission.GROUP_EXECUTE) ? "x" : "-") + (perm.contains(PosixFilePermission.OTHERS_READ) ? "r" : "-")
                         + (perm.contains(PosixFilePermission.OTHERS_WRITE) ? "w" : "-") + (perm.contains(PosixFilePermission.OTHERS_EXECUTE) ? "x" : "-");
                key = pa.fileKey().toString();
            }
            else
            {
                // Without POSIX attributes only this JVM's own access checks are shown, with dots
                // for denied, e.g. "-rw."; owner and group stay "?" and key stays empty.
                access = (cf.isDirectory() ? "d" : "-") + (cf.canRead() ? "r" : ".") + (cf.canWrite() ? "w" : ".") + (cf.canExecute() ? "x" : ".");

            }
            rs.add(new String[] {
                access,
                type,
                owner,
                group,
                attrs.creationTime().toString(),
                attrs.lastModifiedTime().toString(),
                cf.length() + "",
                cf.getName(),
                key
            });
        }
        out.println(InMemoryTable.formatResultSet(rs, true, false, false, false, true, -1, -1, null, null));
        out.flush();
    }

    public static void interactiveInspectTextFile(File f, IAppHumanInterface.IProcessUserInterface _ui) throws IOException
    {
        if (GetOSTypeMethod.IS_LINUX)
        {
            // Only on Linux is the file opened in less; elsewhere the method does nothing.
            ExecSubProcessMethod.execSubprocess("/usr/bin/less " + f.getAbsolutePath());
        }
    }
}
