package com.ibm.rlt.awt;

import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.string.RegExpFromString;

import java.awt.HeadlessException;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Yiu need to select files? then you can do that using this one.
 *
 */
public class SelectLocalFileSetGUIMethod implements IClassOfMethods{

	/**
	 * Select set of local files (or a single file) using the operation. Acceptable by filters.
	 * @param cdir	Current working directory for the source directory.List files from this directory and optionally sub directories with pattern match.
	 * @param selectMsg	Optional select message.
	 * @param regExp	Optional regular expression string for whom file names must match.
	 * @param extenssions   Otional extensions (case sensitive) that a file must match on (when ends with) in order to match the search criterias.
	 * @return	the selected files, or null if the dialog was not approved.
	 */
	public static File [] selectLocalFileSetGUI(File cdir, String selectMsg,String regExp,String ...extenssions) {
		// Checked before any Swing component is created, so callers get a HeadlessException
		// instead of a later AWT failure.
		if(IsHeadlessMethod.isHeadless()) {
			throw new HeadlessException();
		}
		JFileChooser jfc=new JFileChooser();
		jfc.setMultiSelectionEnabled(true);
		// Directories can be selected too, so the returned array may hold directories as well as
		// files.
		jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		if(cdir!=null) {
			jfc.setCurrentDirectory(cdir);
		}
		FileFilter ff=null;
		if(regExp!=null) {
			ff=(new FileFilter() {
				Pattern ptr= RegExpFromString.regExpFromString(regExp);
				@Override
				public String getDescription() {
					return new StringBuilder("Regular Expression filter expr:")
							.append(regExp)
								.toString();
					}
				@Override
				public boolean accept(File f) {
					// matches() needs the whole path to match, not just the file name. A pattern
					// like ".*\.txt" works, but "\.txt" alone never matches.
					return ptr.matcher(f.getPath()).matches();
					}
				});
			jfc.addChoosableFileFilter(ff);		
		}
		if (extenssions !=null && extenssions.length>0) {
			// ff is reused. The regex and extension filters are added as separate choosable
			// filters and are never combined.
			ff=(new FileFilter() {
				Set<String> exts=new HashSet<String>();
				{
					for(String e:extenssions) {
						exts.add(e);
					}
				}
				@Override
				public String getDescription() {
					return new StringBuilder("Regular Expression filter expr:")
							.append(JoinArrayToStringMethod.joinArrayToString(",", extenssions))
								.toString();
					}
				@Override
				public boolean accept(File f) {
					if(!f.isFile()) {
						return(true);// accept dir files (in order to permits sub directory selection)
					}
					// The extension is the text after the last dot: "a.tar.gz" gives "gz", and
					// ".bashrc" gives "bashrc". "name." splits to just ["name"], because trailing
					// empty parts are dropped, so it counts as having no extension.
					String parts[]=f.getName().split("\\.");
					if(parts.length==1) {
						// a file without extenssion is accepted
						return(true);
					}
					return(exts.contains(parts[parts.length-1]));
					}});
			jfc.addChoosableFileFilter(ff);		
		}
		if(selectMsg==null) {
			selectMsg="Select";
		}
		// A null parent means the dialog is not attached to any window.
		int retVal=jfc.showDialog(null, selectMsg);
		if(retVal==JFileChooser.APPROVE_OPTION) {
			return jfc.getSelectedFiles();
		}else {
			return null;
		}
	}
}
