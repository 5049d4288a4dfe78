/*
 * Describes the first argument of exportProfiles as a single, simple-typed String input, and calls
 * initialize once every property is set.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.exportProfiles_2d555d13_30d5_4acb_9991_7dad89c22c49.name;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		this.setCommand(cmd);
		this.setName("name");
		// Ordinal 0 pairs with pi[0], which executeCommand casts to String and passes as the first
		// argument.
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
