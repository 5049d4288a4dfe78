/*
 * Declares wlpTgtRootFQN as a single, non-array, input-only String parameter at ordinal 12 of the
 * command passed in, by setting each property of the inherited StringParameter and then calling
 * initialize.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.wlpTgtRootFQN;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	private static final long serialVersionUID = -1L;

	/**
	 * Constructor
	 * 
	 * @param cmd command
	 * @throws ApplicationHIException
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("wlpTgtRootFQN");
		setOrdinal(12);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		// Called last, so it sees the name, ordinal and type set above.
		initialize();
	}
}
