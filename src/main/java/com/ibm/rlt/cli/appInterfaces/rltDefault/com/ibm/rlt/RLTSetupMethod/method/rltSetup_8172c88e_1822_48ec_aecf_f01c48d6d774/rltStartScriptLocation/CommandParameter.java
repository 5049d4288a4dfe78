/*
 * Describes the setup command's rltStartScriptLocation parameter as a non-array input File at
 * ordinal 2, configured through inherited setters and then initialized.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSetupMethod.method.rltSetup_8172c88e_1822_48ec_aecf_f01c48d6d774.rltStartScriptLocation;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.io.File;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.FileParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		this.setName("rltStartScriptLocation");
		this.setOrdinal(2);
		this.setArray(false);
		this.setOutput(false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		this.setParameterClass(File.class);
		// initialize is called after every setter so that it runs with the completed settings.
		this.initialize();
	}
}
