/*
 * Signs a jar by running the JDK's jarsigner as a subprocess with a PKCS#11 key named in a client
 * config file, then verifies the result. A separate method only verifies. Both locate jarsigner
 * under the Java home or its parent, and report a failing command by logging rather than throwing.
 */
package com.ibm.rlt.jar;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.system.ExecSubProcessMethod;
import com.ibm.rlt.system.GetHomeFolderMethod;
import com.ibm.rlt.system.GetJavaVersionMethod;
import com.ibm.rlt.system.GetOSTypeMethod;

import java.io.File;
import java.io.IOException;

public class SignJarMethod { 

	@UIAttr(UUID = "89f96526-15fa-4b76-9290-0a69b216e4e5", paramNames = "jar", name = "jar_sign_ibm_css")
	public static void signJarByIBMCSS(File jar) throws IOException {
		RLTEnv env = RLTEnv.getRLTEnvInstance();

        boolean isWindows = GetOSTypeMethod.isWindows();
        int[] javaVerson = GetJavaVersionMethod.getJavaVersion();
        
        // The key alias and config path come from RLT properties, with the defaults shown when a
        // property is unset.
        String keyName =env.getProperty("RLT.IBM.CSS.KEYNAME", "YOUR_KEY_NAME");

        File cfgEkm = new File(env.getProperty("RLT.IBM.CSS.CFG",     	(isWindows ? "C:\\ProgramData\\Dyadic\\ekm\\config.txt" : "/etc/ekm/config.txt" )));
        
        // Fails with IOException when the client config is absent, before any subprocess starts.
        if(!cfgEkm.exists()) throw new IOException(new StringBuilder("No ekm config file found:").append(cfgEkm).append(" please register on ").append("https://codesigning.example ").append("and create/download/install the ekm client!").toString());

        File javaHome = GetHomeFolderMethod.getJavaHomeFolder();
        File jarsigner = new File(javaHome,new StringBuilder("bin").append(File.separator).append("jarsigner").toString());
        // Falls back to the parent of the Java home, which covers a Java home that is a jre folder
        // nested inside a JDK.
        if(!jarsigner.exists()) jarsigner = new File(javaHome.getParent(),new StringBuilder("bin").append(File.separator).append("jarsigner").toString());		
        // A missing or non-executable jarsigner only logs a warning, and the command is still
        // attempted.
        if(!jarsigner.canExecute()   ) LogMethod.warning("UI:Unable to find the jarsigner command on path:", jarsigner);
        
        int rc =1;
        

        
        String[] cmd;
        // Branches on the second version element. When it is 8 or lower, the command uses the
        // PKCS11IMPLKS store type and an empty store password; otherwise it uses PKCS11 with the
        // literal password "null".
        if(javaVerson[1] <= 8) {
        	cmd = new String[]{jarsigner.getAbsolutePath(),"-tsa","http://timestamp.digicert.com","-keystore","NONE","-storepass","","-storetype","PKCS11IMPLKS","-providerClass","com.ibm.crypto.pkcs11impl.provider.IBMPKCS11Impl","-providerArg",cfgEkm.getAbsolutePath(),jar.getAbsolutePath(),keyName};
        }
        else {
        	cmd = new String[]{jarsigner.getAbsolutePath(),"-tsa","http://timestamp.digicert.com","-keystore","NONE","-storetype","PKCS11","-storepass","null","-providerClass","com.ibm.crypto.pkcs11impl.provider.IBMPKCS11Impl","-providerArg",cfgEkm.getAbsolutePath(),jar.getAbsolutePath(),keyName};
        }
        LogMethod.warning("UI:Attempting command:\n", JoinItemsMethod.joinItems(" ", cmd));
        rc = 	ExecSubProcessMethod.execWaitSubprocess(cmd);
        if(rc !=0) LogMethod.warning("UI:Unable to sign the jar file:", jar);
        else {
            // Runs only after a zero exit code, asking jarsigner to verify the signed jar and list
            // certificates verbosely.
            rc = 			ExecSubProcessMethod.execWaitSubprocess(jarsigner.getAbsolutePath(),"-verify","-verbose","-certs",jar.getAbsolutePath());
        }		
	}


	public static void signJar(File jar, String user, String password) {
	}

	public static void rlt_jar_verify(File jar) throws IOException {
		File javaHome = GetHomeFolderMethod.getJavaHomeFolder();
		File jarsigner = new File(javaHome,new StringBuilder("bin").append(File.separator).append("jarsigner").toString());
		if(!jarsigner.exists()) jarsigner = new File(javaHome.getParent(),new StringBuilder("bin").append(File.separator).append("jarsigner").toString());
		if(!jarsigner.canExecute()   ) LogMethod.warning("UI:Unable to find the jarsigner command on path:", jarsigner);


		// Unlike the signing path, this passes one space-joined command string instead of an
		// argument array.
		int rc = 	ExecSubProcessMethod.execSubprocess(new StringBuilder(jarsigner.getAbsolutePath()).append(" -verify -verbose -certs ").append(jar.getAbsolutePath()).toString());
		if(rc !=0) LogMethod.warning("UI:Unable to sign the jar file:", jar);
	}
}
