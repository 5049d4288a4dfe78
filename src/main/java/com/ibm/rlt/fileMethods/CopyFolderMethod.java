package com.ibm.rlt.fileMethods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.io.File;
import java.io.IOException;

@ClassOfMethods
public class CopyFolderMethod implements IClassOfMethods{

	/**
	 * Copies src into dest, the copy is created as dest/name of src.
	 * Existing content of dest is kept and merged.
	 * @param src
	 * @param dest
	 * @throws IOException 
	 */
	public static void copyFolder(File src, File dest) throws IOException {
		copyFolder(src, dest, true);
	}
	
	public static void copyFolderContent(File src, File dest) throws IOException {
		File[] files = src.listFiles();
		for (int i = 0 ;i < files.length; i++) {
			copyFolder(files[i], dest);
		}
	}
	
	
	/**
	 * Copies src (a folder or file) into dest as dest/name of src.
	 * If merge is false, dest is deleted first unless it is a root file.
	 * @param src
	 * @param dest
	 * @param merge
	 * @throws IOException 
	 */
	public static void copyFolder(File src, File dest, boolean merge) throws IOException {
		// Root files are never deleted, even when merge is false.
		if (!merge && !IsRootFileMethod.isRootFile(dest)){
			DeleteFileMethod.deleteFile(dest);
		}
		
		// Created before copying so both the folder and the single-file branch have a parent
		// directory.
		dest.mkdirs();
		
		if (!src.isFile()) {
			File[] ents = src.listFiles();
			for (int i = 0; i < ents.length; i++) {
				// Recursive calls use the default merge of true, so only the top-level dest can
				// ever be cleared.
				copyFolder(ents[i], new File(dest, src.getName()));
			}
		} else {
			CopyFileMethod.copyFileToFile(src, new File(dest, src.getName()));
		}
	}

}
