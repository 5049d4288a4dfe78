package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.encryptEnvProperty_d86212d2_d131_45d5_bee4_334693a19124.key;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Represents the java parameter 'key' of the command 'com.ibm.rlt.RLTEnv.encryptEnvProperty' recognized by the interface 'RLT Default Application'
 * 
 * English Signature: encryptEnvProperty (string,boolean) returns string
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter { 
	
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		this.setName("key");
		// Ordinal 0 is the string first argument of encryptEnvProperty (string,boolean); encrypt
		// holds 1 and _return holds 2.
		this.setOrdinal(0);
		this.setArray(false);
		this.setOutput(false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		this.setParameterClass(java.lang.String.class);
		this.initialize();
	}
}
