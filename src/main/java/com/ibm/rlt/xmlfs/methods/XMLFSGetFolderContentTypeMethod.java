package com.ibm.rlt.xmlfs.methods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.contentType.ContentFolderType;
import com.ibm.rlt.contentType.ContentType;
import com.ibm.rlt.java.class_tools.LoadClassMethod;

import java.io.File;
import java.util.Properties;

@ClassOfMethods
public class XMLFSGetFolderContentTypeMethod {	
	/**
	 * Get the content type of a folder.
	 * 
	 * @param f Folder.
	 * @param loader Class loader
	 * @return Content type.
	 * @throws IllegalAccessException Illegal Access.
	 * @throws InstantiationException Unable to instantiate class.
	 * @throws ClassNotFoundException Class not found based on the name of the class.
	 */
	public static ContentType xMLFSGetFolderContentTypeMethod(File f, Object loader) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
		// A missing marker gives null properties, which the overload maps to the default folder
		// type.
		Properties p = XMLFSGetFileXMLAttributes.xMLFSGetFileXMLAttributes(f);

		return xMLFSGetFolderContentTypeMethod(f, p, loader);
	}
	
	/**
	 * Property associated to the definition of the content type of the folder.
	 */
	public static final String XMLFS_FOLDER_CONTENT_TYPE_PROPERTIES_NAME =
		"xmlfs:content_type".replace(':', '$');

	/**
	 * Get the content type of a folder.
	 * 
	 * @param f Folder.
	 * @param xmlfs_properties Properties.
	 * @param loader Class loader
	 * @return Content type.
	 * @throws IllegalAccessException Illegal Access.
	 * @throws InstantiationException Unable to instantiate class.
	 * @throws ClassNotFoundException Class not found based on the name of the class.
	 */
	public static ContentType xMLFSGetFolderContentTypeMethod(File f, Properties xmlfs_properties, Object loader) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
		
		// Only the '$' form of the key is looked up here, with no ':' fallback. The value may list
		// comma-separated class names, but only the first, untrimmed, is used, e.g. "a.B,c.D"
		// loads a.B.
		if(xmlfs_properties != null && xmlfs_properties.containsKey(XMLFS_FOLDER_CONTENT_TYPE_PROPERTIES_NAME)) {
			String[] sn = xmlfs_properties.getProperty(XMLFS_FOLDER_CONTENT_TYPE_PROPERTIES_NAME).split(",");

			// The class needs an accessible no-argument constructor and must implement
			// ContentType, otherwise the cast fails.
			return (ContentType)LoadClassMethod.loadClassMethod(sn[0], loader).newInstance();
		}

		// This default applies when there are no properties or no content type key.
		return ContentFolderType.INSTANCE;
	}
}
