/*
 * Describes the String second argument of importProfiles as a single, simple-typed input, and
 * calls initialize after all properties are set.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.importProfiles_64935b20_0874_42f8_b357_cb2944fbcb50.profileSelectorRegExp;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		this.setCommand(cmd);
		this.setName("profileSelectorRegExp");
		// Ordinal 1 pairs with pi[1], which executeCommand casts to String and passes between the
		// source file and the _ui value.
		this.setOrdinal(1);
		this.setArray(false);
		this.setOutput(false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		this.setParameterClass(java.lang.String.class);
		this.initialize();
	}

}
