/*
 * Finds a user-chosen IToStringFactoryCtxRegistry and instantiates it, falling back to the shared
 * default. Each source supplies a URI string that loadRegistry interprets in one of two ways: a
 * class: URI whose path is the registry class name, or a file: URI to a .properties file whose
 * rlt.textUI.factory.class entry names the class. loadFromClass then creates that class
 * reflectively through its no-argument constructor. A source that is absent or fails yields null,
 * and the search moves on to the next one.
 */
package com.ibm.rlt.javaTextView;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.javaTextView.model.IToStringFactoryCtxRegistry;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.system.GetHomeFolderMethod;
import com.ibm.rlt.system.GetStackTraceAsString;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.Properties;

/**
 * Looks for a user default {@link IToStringFactoryCtxRegistry}
 * Looks for the first entry of the following, falls back to the default registry if none is found
 *<ul>
 *<li> VM property {@value LoadUserToStringCtxRegistryFactoryMethod#REGISTRY_LOAD_URI_PARAMETER_NAME}</li>
 *<li> environmental variable {@value LoadUserToStringCtxRegistryFactoryMethod#REGISTRY_LOAD_URI_PARAMETER_NAME}</li>
 *<li> env.properties in user home folder</li>
 *</ul>
 *
 * Load the Java class specified in the first entry found
 */
@ClassOfMethods
public class LoadUserToStringCtxRegistryFactoryMethod implements IClassOfMethods{
	
	public final static String REGISTRY_LOAD_URI_PARAMETER_NAME = "rlt.textUI.factory.URI";
	public final static String REGISTRY_LOAD_CLASS_PARAMETER_NAME = "rlt.textUI.factory.class";
	
	/**
	 * Returns the first non-null result in this order: VM property, environment variable,
	 * env.properties in the home folder, then the shared singleton. It returns null only if the
	 * singleton's init throws.
	 */
	public static IToStringFactoryCtxRegistry loadUserToStringCtxRegistry(){
		IToStringFactoryCtxRegistry reg =null;
		reg = loadRegistry(System.getProperty(REGISTRY_LOAD_URI_PARAMETER_NAME, null),"VM properties");
		if (reg!=null) return reg;
		reg = loadRegistry(System.getenv(REGISTRY_LOAD_URI_PARAMETER_NAME),"process ENV");
		if (reg!=null) return reg;
		File f = new File(GetHomeFolderMethod.getHomeFolder(),"env.properties");
		// This source is tried on every call because its URI is built from a fixed file name;
		// loadRegistry returns null when that file does not exist.
		reg = loadRegistry(f.toURI().toString()," user home env.properties");
		if (reg!=null) return reg;
		try {
			return ToStringFactoryCtxRegistry.getInstance();
		} catch (ISerializable.InitException x) {
			LogMethod.warning("Unable to load default text factory instance:"+ToStringFactoryCtxRegistry.class.getName()+" this should never happen please contact the developer");
			LogMethod.info(GetStackTraceAsString.getStackTraceAsString(x));
			return null;
		}
	}

	static IToStringFactoryCtxRegistry loadRegistry(String uriSrc,String uriSource) {
		if (uriSrc==null) return null;
		IToStringFactoryCtxRegistry reg = null;
		try {
			URI uri = new URI(uriSrc);
			// A class: URI hands its path to loadFromClass; when that gives nothing, the
			// file-scheme check below returns null.
			if (uri.getScheme().equals("class")){
				String path = uri.getPath();
				reg = loadFromClass(path, uriSrc, uriSource);
				if (reg!=null) return reg;
			}
			if (!uri.getScheme().equals("file")) return reg;
			File f = new File(uri.getPath());
			if (!f.getName().endsWith(".properties")) return reg;
			if (!f.exists()) return reg;
			Properties p=new Properties();
			FileInputStream fin = new FileInputStream(f);
			p.load(fin);
			fin.close();
			if (!p.containsKey(REGISTRY_LOAD_CLASS_PARAMETER_NAME)) return reg;
			reg = loadFromClass(p.getProperty(REGISTRY_LOAD_CLASS_PARAMETER_NAME),uriSrc+":"+REGISTRY_LOAD_CLASS_PARAMETER_NAME, uriSource);
			if (reg==null) return reg;
		} catch (Exception x) {
			// Any failure here, such as a malformed URI, an unreadable file, a missing class or a
			// class that does not implement the interface, is logged and the method returns null.
			LogMethod.warning("Unable to load text UI context from ",uriSource,REGISTRY_LOAD_URI_PARAMETER_NAME+":",uriSrc);
			LogMethod.severe(x);
		}
		return reg;
	}

	static IToStringFactoryCtxRegistry loadFromClass(String classname, String uri, String uriSource) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		if (classname!=null){
			Class<?> cls  = Class.forName(classname);
			// Class.forName resolves the name with this class's loader. The cast throws
			// ClassCastException for a class that is not a registry, and loadRegistry catches it.
			return (IToStringFactoryCtxRegistry)(cls.newInstance());
		}
		return null;
	}

}
