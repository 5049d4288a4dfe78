/*
 * Describes the single Integer input parameter "retryIntervalSec" of the given command, at ordinal
 * 8, directly after maxRetries at 7 and before tsName at 9.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.retryIntervalSec;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException {
	setCommand(cmd);
	setName("retryIntervalSec");
	setOrdinal(8);
	setArray(false);
	setOutput(false);
	setSimpleType(true);
	setSetter(false);
	setNumDimenssions(0);
	setParameterClass(Integer.class);
	// Called last, once every property above has been assigned.
	initialize();
	}
}
