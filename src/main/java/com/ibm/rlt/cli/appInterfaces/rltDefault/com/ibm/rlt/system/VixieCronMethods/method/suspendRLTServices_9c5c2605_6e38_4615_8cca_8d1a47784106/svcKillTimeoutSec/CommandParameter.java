/*
 * Describes the svcKillTimeoutSec argument of the suspendRLTServices command to the CLI framework
 * as an Integer input at ordinal 1, neither an array nor an output; the constructor sets each
 * inherited IntegerParameter property and calls initialize() only after all of them are set.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.suspendRLTServices_9c5c2605_6e38_4615_8cca_8d1a47784106.svcKillTimeoutSec;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Lead's parameter. integer. simple. non-array. non-output. non-setter.
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter {

	private static final long serialVersionUID = -1L;

	/**
	 * Instance constructor.
	 * 
	 * @param cmd
	 * @throws ApplicationHIException
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("svcKillTimeoutSec");
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Integer.class);
		initialize();
	}
}
