/*
 * Describes the host argument as a single String input at ordinal 1. Its sibling user, password,
 * port and force parameters of the same command take ordinals 3 through 6, and each calls
 * initialize() only after its setters.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createDatabaseAlias_0d681eef_0c43_4205_848f_b55211f27ac5.host;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	/**
	 *  The serial version UID. 
	 */
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException{
		super();
		setCommand(cmd);
		setName("host");
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.String.class);
		initialize();
	}
}
