package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.listEnvProperties_e2d717f7_6852_444b_bd52_1eac37b8f4a4._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Represents the java parameter '_ui' of the command 'com.ibm.rlt.RLTEnv.listEnvProperties' recognized by the interface 'RLT Default Application'
 * 
 * Java Signature: public static void listEnvProperties(java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface)
 * English Signature: listEnvProperties (string,IProcessUserInterface)
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent { 
	
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		this.setName("_ui");
		// Ordinal 1 must match pi[1], the second argument of listEnvProperties; filter holds 0.
		this.setOrdinal(1);
		this.setArray(false);
		this.setOutput(false);
		// The value is an IProcessUserInterface object rather than a simple type, and
		// executeCommand passes it straight to listEnvProperties for output.
		this.setSimpleType(false);
		this.setSetter(false);
		this.setNumDimenssions(0);
		this.setParameterClass(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class);
		this.initialize();
	}
}
