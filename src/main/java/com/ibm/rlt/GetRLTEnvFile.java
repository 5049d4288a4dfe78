/*
 * Resolves the environment properties file by trying, in order, the RLT_ENV variable (or else the
 * rlt.env property, default env.properties), then the rlt.env property path, and finally
 * env.properties in the home folder.
 */
package com.ibm.rlt;

import com.ibm.rlt.system.GetHomeFolderMethod;

import java.io.File;

public class GetRLTEnvFile {

	public static File getRLTEnvFile() {
		File f=new File(System.getenv("RLT_ENV")!=null?System.getenv("RLT_ENV"):System.getProperty("rlt.env", "env.properties"));
		if (f.exists())
			return f;
		f=new File(System.getProperty("rlt.env", "env.properties"));
		if (f.exists())
			return f;
		return new File(GetHomeFolderMethod.getHomeFolder(), "env.properties");		
	}

}
