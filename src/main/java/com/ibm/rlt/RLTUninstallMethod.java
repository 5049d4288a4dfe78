/*
 * Lists the bin folder for the rlt launcher, four-letter rlt* files and directories matching the
 * install-folder pattern, and deletes each match one by one. Failed deletes are logged and the
 * loop goes on.
 */
package com.ibm.rlt;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.DeleteFileMethod;
import com.ibm.rlt.java.getters.GetFullExceptionMessageMethod;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Removes the installed RLT launchers and install folders
 */
public class RLTUninstallMethod {


    /**
     * RLT UNINSTALL
     *
     * @param complete - remove RLT Database
     * @param _ui   - the user interface
     */
    @UIAttr(UUID = "fbef1b15-2897-431a-9288-b0f477d2f17e", paramNames = "complete,_ui")
    public static void rltUninstall(final boolean complete, IAppHumanInterface.IProcessUserInterface _ui) {
        File bin = RLTInfoMethod.getRLTBinFolder();
        File drlt = RLTInfoMethod.getRLTDatabaseFolder();

        // The printed text comes first, before any deletion.
        PrintStream out = _ui.getUserOutputStream();

        out.println("Not implemented yet in this version!");
        out.println("To uninstall RLT remove the following files and folders");
        out.println(bin.getAbsolutePath() + "/rlt,rlta,rltc,(folders)rlt_*");

        File[] files = bin.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Plain files are kept when named "rlt" or when four characters long and starting
                // with "rlt", such as "rlta". Anything that is not a plain file is tested against
                // the install-folder name pattern.
                if (file.isFile()) {
                    String n = file.getName();
                    if (!n.startsWith("rlt")) {
                        return false;
                    }
                    if (n.equals("rlt")) {
                        return true;
                    }
                    if (n.length() != 4) {
                        return false;
                    }

                    return true;

                }
                return RLTOptimizeInstalledMethod.RLT_INSTALL_FOLDER_NAME_REX.matcher(file.getName()).matches();

            }
        });
        // One failed delete does not stop the loop. It is logged twice, once with the full
        // exception message under the "UI:" prefix and once with the exception itself.
        for (File file : files) {
            try {
                LogMethod.warning("UI:Removing:", file);
                DeleteFileMethod.deleteFile(file);
            } catch (IOException e) {
                LogMethod.warning("UI:Uanble to remove:", file,
                        GetFullExceptionMessageMethod.getFullExceptionMessage(e));
                LogMethod.warning("Uanble to remove:", file, e);
            }

        }
        // With complete set and the database folder present, this branch only logs the folder.
        if (complete && drlt.exists()) {
            LogMethod.warning("UI:Removing the RLT database:", drlt);
        }


    }

}
