/*
 * Declares useGMT as a single, non-array, input-only Boolean parameter at ordinal 14 of the
 * command passed in, by setting each property of the inherited BooleanParameter and then calling
 * initialize.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.useGMT;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {

	private static final long serialVersionUID = -1L;

	/**
	 * Constructor
	 * 
	 * @param cmd command
	 * @throws ApplicationHIException
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("useGMT");
		setOrdinal(14);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		// Boolean.class is the boxed type, so this parameter's value is held as Boolean and not as
		// primitive boolean.
		setParameterClass(Boolean.class);
		initialize();
	}
}
