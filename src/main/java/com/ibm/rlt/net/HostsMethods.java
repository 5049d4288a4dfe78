/*
 * Reads the operating system's hosts file into whitespace-split token arrays and checks whether an
 * address is listed together with the given names. hostsContainsAddr rereads the file through
 * getHostsItems on every call.
 */
package com.ibm.rlt.net;

import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.system.GetOSTypeMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HostsMethods {
	/** reads hosts, comments are ignored 
	 * @throws IOException 
	 * @throws FileNotFoundException */
	public static List<String[]> getHostsItems() throws FileNotFoundException, IOException {
		List<String[]> itms = new ArrayList<>();
		File hf = null;
		if(GetOSTypeMethod.isWindows()) {
			hf = new File("C:\\Windows\\System32\\drivers\\etc\\hosts");
		}else {
			hf = new File("/etc/hosts");
		}
		// A missing hosts file yields an empty list rather than an error.
		if(hf.exists()) {
			List<String> l = ReadStreamToString.readStreamToStringList(new FileInputStream(hf));
			for(String ln:l) {
				ln=ln.trim();
				if(IsEmptyMethod.isEmpty(ln))
					{continue;}
				// Only whole-line comments are skipped; text after an inline '#' stays in the
				// tokens.
				if(ln.startsWith("#"))
					{continue;}
				String[] a = ln.split("\\s+");
				for(int i=0;i<a.length;i++) {
					a[i]=a[i].trim();
				}
				itms.add(a);
			}
			return itms;
		}else {
			return itms;
		}
	}
	
	public static boolean hostsContainsAddr(String ... items) {
		List<String[]> l;
		try {
			l=getHostsItems();
		} catch (IOException e) {
			LogMethod.warning(e);
			return false;
		}
		for(String[] ln:l) {
			if(items[0].equals(ln[0])) {
				int itmCnt = 1;
				for(int i=1;i<items.length;i++) {
					for(int j=1;j<ln.length;j++) {
						if(items[i].equals(ln[j]))
							{itmCnt++;}
					}
				}
				if(itmCnt==items.length)
					{return true;}
			}
		}
		return false;
	}
}
