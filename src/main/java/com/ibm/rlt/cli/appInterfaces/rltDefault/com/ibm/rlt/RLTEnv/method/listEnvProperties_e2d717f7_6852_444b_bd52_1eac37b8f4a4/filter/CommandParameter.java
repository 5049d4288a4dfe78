package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.listEnvProperties_e2d717f7_6852_444b_bd52_1eac37b8f4a4.filter;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Represents the java parameter 'filter' of the command 'com.ibm.rlt.RLTEnv.listEnvProperties' recognized by the interface 'RLT Default Application'
 * 
 * Java Signature: public static void listEnvProperties(java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface)
 * English Signature: listEnvProperties (string,IProcessUserInterface)
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter { 
	
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		this.setName("filter");
		// Ordinal 0 must match pi[0], which executeCommand casts to String and passes as the first
		// argument of listEnvProperties.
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
