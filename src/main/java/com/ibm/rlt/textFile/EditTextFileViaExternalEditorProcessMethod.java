package com.ibm.rlt.textFile;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.system.GetOSTypeMethod;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ClassOfMethods
public class EditTextFileViaExternalEditorProcessMethod implements IClassOfMethods {

	/**
	 * Open the file in the user's editor: $VISUAL, else $EDITOR (a command line, e.g. "code -w"), else notepad on
	 * Windows and vi elsewhere. The editor shares the terminal of this process.
	 * 
	 * @param file - the text file to edit
	 * @param wait - wait for the editor to exit, otherwise return once it is started
	 * @return the editor process
	 * @throws IOException - when the editor cannot be started
	 * @throws InterruptedException - when interrupted while waiting
	 */
	public static Process editTextFileViaExternalEditorProcess(File file, boolean wait) throws IOException, InterruptedException {
		String editor = System.getenv("VISUAL");
		if (editor == null || editor.trim().isEmpty()) {
			editor = System.getenv("EDITOR");
		}
		if (editor == null || editor.trim().isEmpty()) {
			editor = GetOSTypeMethod.THIS_OS_TYPE == GetOSTypeMethod.OS_TYPE.WINDOWS ? "notepad" : "vi";
		}
		List<String> cmd = new ArrayList<String>(Arrays.asList(editor.trim().split("\\s+")));
		cmd.add(file.getAbsolutePath());
		LogMethod.info("Starting editor:", cmd);
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		if (wait) {
			p.waitFor();
		}
		return p;
	}
}
