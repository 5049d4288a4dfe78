package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.getEnvProperty_5c0546a8_842c_41b3_bcfc_0bd81b84a402._return;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Represents the java parameter '_return' of the command 'com.ibm.rlt.RLTEnv.getEnvProperty' recognized by the interface 'RLT Default Application'
 * 
 * Java Signature: public static java.lang.String getEnvProperty(java.lang.String)
 * English Signature: getEnvProperty (string) returns string
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter { 
	
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		this.setName("_return");
		// Ordinal 1 follows key at 0. executeCommand writes the getEnvProperty result into this
		// slot through getReturnParameterIndex().
		this.setOrdinal(1);
		this.setArray(false);
		this.setOutput(true);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		this.setParameterClass(java.lang.String.class);
		this.initialize();
	}
}
