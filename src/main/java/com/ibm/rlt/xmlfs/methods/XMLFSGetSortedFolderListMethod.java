package com.ibm.rlt.xmlfs.methods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.fileMethods.FilterFileByIncludeExcludeRegexpMethod;
import com.ibm.rlt.fileMethods.GetSortedFolderListMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

/**
 * Sort the list of files, using the "xmlfs:preferedElementOrder" arrtibute
 * 
 */
@ClassOfMethods
public class XMLFSGetSortedFolderListMethod implements IClassOfMethods {
	/**
	 * Get all files matching the including and excluding pattern and return it
	 * in the load order of the file for the elements of the file.
	 * 
	 * @param path Root directory.
	 * @param include Include pattern list.
	 * @param exclude Exclude pattern list.
	 * @param include_first True if the include list have the priority.
	 * @return List of files accepted by the filter in the same order as the default XML file.
	 */
	public static List<File> getAllFilesInXMLFSLoadOrder(File path, Pattern[] include, Pattern[] exclude, boolean include_first) {
		List<File> files = new ArrayList<File>();
		
		// A list is always returned; it is empty for a null path or a path that is not a
		// directory.
		if(path == null || !path.isDirectory()) return files;

		// The listing is taken without patterns so every subdirectory is walked; include and
		// exclude apply only to files below.
		List<File> dc = getSortedXMLFSFolderList(path, null, null, include_first);
		
		for(File file : dc) {
			if(file.isDirectory()) {
				// Recursing in place puts a folder's files at that folder's position in the order.
				files.addAll(getAllFilesInXMLFSLoadOrder(file, include, exclude, include_first));
			}
			
			if(file.isFile()) {
				if(FilterFileByIncludeExcludeRegexpMethod.accept(file, include, exclude, include_first)) {
					files.add(file);
				}	
			}
		}

		return files;
	}

	/**
	 * Get the sorted folder list in the ordered defined by the XMLFS.
	 * Reading the parameter "xmlfs:preferedElementOrder" from the special
	 * file associated to the folder.
	 * 
	 * @param folder Folder to read.
	 * @param reader XML reader (not used).
	 * @return List of file ordered according to "xmlfs:preferedElementOrder" attribute.
	 */
	public static List<File> getSortedXMLFSFolderList(File folder, XMLReader reader) {
		// The reader argument is ignored.
		return getSortedXMLFSFolderList(folder, null, null, true);
	}
	
	/**
	 * Get the sorted folder list in the ordered defined by the XMLFS, without filtering.
	 * 
	 * @param folder Folder to read.
	 * @return List of files in the folder.
	 */
	public static List<File> getSortedXMLFSFolderList(File folder) {
		return getSortedXMLFSFolderList(folder, null, null, true);
	}
	
	/**
	 * Get the sorted folder list in the ordered defined by the XMLFS
	 * 
	 * @param folder Folder to read.
	 * @param include Include list.
	 * @param exclude Exclude list.
	 * @param include_first Priority to the include list.
	 * @return List of file object ordered according to XMLFS framework and matching patterns.
	 */
	public static List<File> getSortedXMLFSFolderList(File folder, Pattern[] include, Pattern[] exclude, boolean include_first) {
		Properties p = XMLFSGetFileXMLAttributes.xMLFSGetFileXMLAttributes(folder);

		if(p != null) {
			// Both "xmlfs:preferedElementOrder" and "xmlfs$preferedElementOrder" are accepted.
			String custom_order = GetXMLFSFileAttributeMethod.getXMLFSFileAttribute("xmlfs:preferedElementOrder", p);
			if(custom_order != null) {
				List<File> files = new ArrayList<File>();
				// Names are separated by ';' and trimmed, e.g. "b.xml; a" lists b.xml then a.
				// Listed names that do not exist or fail the filter are skipped.
				String names[] = custom_order.split(";");
				Set<String> fset = new HashSet<String>();
				for(int i = 0; i < names.length; i++) {
					names[i] = names[i].trim();
					// Every listed name goes into fset, even one skipped above, so the remainder
					// loop never adds it again.
					fset.add(names[i]);
					File f = new File(folder, names[i]);
					if(f.exists() && FilterFileByIncludeExcludeRegexpMethod.accept(f, include, exclude, include_first)) {
						files.add(f);
					}
				}
				
				// The remaining entries come from the standard sorted listing, with the same
				// filters, and are appended after the listed ones.
				List<File> fl = GetSortedFolderListMethod.getSortedFolderListMethod(folder, include, exclude, include_first);
				
				for(File file : fl) {
					if(!fset.contains(file.getName())) {
						files.add(file);
					}
				}
				
				return files;
			}
		}

		return GetSortedFolderListMethod.getSortedFolderListMethod(folder, include, exclude, include_first);
	}

}
