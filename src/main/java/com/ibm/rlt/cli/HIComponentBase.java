/*
 * Gives user-interface components a shared way to resolve a package name, find per-language
 * properties resources under it, and merge those resources with prefixed environment entries into
 * one Properties object. Subclasses supply the key prefix and the environment map. getExecutionEnv
 * reaches getHiPackage through getExecEnvResourceFullName, so a package set with setHiPackage
 * changes where resources are looked up, while the file name still comes from the class's simple
 * name.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.java.LoadProperties2;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.IsEmptyMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

abstract public class HIComponentBase extends SerializableBase implements IUserInterfaceComponent {
	private static final long serialVersionUID = 2365757206054114990L;
	private String hiPackage;

	
	public String getHiPackage() {
		// The package is computed on first use and cached. When the class has no Package object,
		// it is derived by dropping the last dot-separated part of the class name, so a.b.Foo
		// gives a.b.
		if (hiPackage == null) {
			Package pkg = getClass().getPackage();
			if (pkg != null) {
				hiPackage = pkg.getName();
			} else {
				String[] components=getClass().getName().split("\\.");
				hiPackage =JoinArrayToStringMethod.joinArrayToString(".", Arrays.copyOf(components, components.length-1));
			}
		}
		return hiPackage;
	}

	public void setHiPackage(String hiPackage) {
		this.hiPackage = hiPackage;
	}
	
	public String getExecEnvResourceSimpleName(String lang){
		if (IsEmptyMethod.isEmpty(lang) )
			return getClass().getSimpleName()+".properties";
		return getClass().getSimpleName()+"."+lang+".properties";
	}
	public String getExecEnvResourceFullName(String lang){
		// For example, package a.b, class Foo and lang fr give a/b/Foo.fr.properties, while a null
		// or empty lang gives a/b/Foo.properties.
		return getHiPackage().replace('.', '/')+'/'+getExecEnvResourceSimpleName(lang);
	}
	
	abstract public String getEnvKeyPrefix();
	abstract public Map<String,String>  getEnv();
	public Properties getExecutionEnv(String lang) throws IAppHumanInterface.ApplicationHIException{
		Properties  props=new Properties();
		if (lang==null)
			lang="en";
		try {
			
			
			// The language-neutral resource loads first, then the language resource with an extra
			// true flag, which the log describes as extending the first; a null lang has already
			// become en above.
			String res_name=getExecEnvResourceFullName(null);
			if (LoadProperties2.loadProperties(res_name, props,null))
				LogMethod.info("Using resource:",res_name);
			res_name=getExecEnvResourceFullName(lang);
			if (LoadProperties2.loadProperties(res_name, props,true,null))
				LogMethod.info("Extending from resource:",res_name);
		} catch (IOException e) {
			throw new IAppHumanInterface.ApplicationHIException(e);
		}
		String prefix=getEnvKeyPrefix();
		Map<String,String> env=getEnv();
		if (env!=null){
			// Environment entries go in last, so they replace resource keys of the same name; with
			// prefix APP_, the entry APP_port is stored as port.
			for (String key:env.keySet()){
				if (key.startsWith(prefix)){
					props.put(key.substring(prefix.length()), env.get(key));
				}
			}
		}
	
		return props;
	}
	public static String[] split(String s,String delim){
		return s.split(delim);
	}
	public static List<String>  getValueSetFromKey(String rkey,Properties props){
		List<String>  values=new ArrayList<>();
		// Collects rkey, then rkey.1, rkey.2 and so on, stopping at the first missing index, so
		// rkey.3 is never read when rkey.2 is absent; a missing base key is skipped but does not
		// stop the scan.
		if (props.containsKey(rkey)){
			values.add(props.getProperty(rkey));
		}
		String key=rkey+'.';
		for (int i=1;;i++){
			String key1=key+i;
			if (props.containsKey(key1)){
				values.add(props.getProperty(key1));
			}
			else
				break;
		}
		return values;
	}
}
