/*
 * Deletes a file, symbolic link or whole directory tree and logs each removal. It refuses
 * filesystem roots and the user's home folder at every level of the recursion.
 */
package com.ibm.rlt.fileMethods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@ClassOfMethods
public class DeleteFileMethod implements IClassOfMethods {

	public static void deleteFile(File f) throws IOException{
		File[] roots = File.listRoots();
		if (SymlinkMethods.isBrokenSymllink(f)) {
			f.delete();
			return;
		}
		if (!f.exists()) {
			return;
		}
		for (File x:roots) {
			if (Files.isSameFile(x.toPath(), f.toPath())) {
				throw new IOException("I will ont delete any root file system! Do it yourself!");
			}
		}
		if (Files.isSameFile(new File(System.getProperty("user.home")).toPath(), f.toPath())) {
			throw new IOException("I will ont delete your home folder! Do it yourself!");
		}
		// Symbolic links are removed as links and not followed, because the link test comes before
		// the directory test.
		if (f.isFile() || Files.isSymbolicLink(f.toPath())){
			LogMethod.info("Removing file:",f);
			f.delete();
		}else if (f.isDirectory()){
			File[] files = f.listFiles();
			// Children go first because File.delete only removes an empty directory.
			for (int i = 0;i < files.length; i++){
				deleteFile(files[i]);
			}
			LogMethod.info("Removing folder:",f);
			f.delete(); 
		}
	}

}
