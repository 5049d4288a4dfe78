/*
 * Describes the setup command's killRunningRLTProcesses flag as a non-array input Boolean at
 * ordinal 7, built on BooleanParameter and initialized once its settings are in place.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSetupMethod.method.rltSetup_8172c88e_1822_48ec_aecf_f01c48d6d774.killRunningRLTProcesses;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		this.setName("killRunningRLTProcesses");
		this.setOrdinal(7);
		this.setArray(false);
		this.setOutput(false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		// The boxed Boolean class, not the primitive boolean, is registered as the parameter type.
		this.setParameterClass(java.lang.Boolean.class);
		this.initialize();
	}
}
