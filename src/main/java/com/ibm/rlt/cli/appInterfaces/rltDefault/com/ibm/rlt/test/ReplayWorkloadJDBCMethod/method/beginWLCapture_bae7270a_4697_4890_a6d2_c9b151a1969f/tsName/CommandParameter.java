/*
 * Describes the single String input parameter "tsName" of the given command, at ordinal 9, between
 * retryIntervalSec at 8 and overwrite at 10.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.tsName;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException {
	setCommand(cmd);
	setName("tsName");
	setOrdinal(9);
	setArray(false);
	setOutput(false);
	setSimpleType(true);
	setSetter(false);
	setNumDimenssions(0);
	setParameterClass(String.class);
	// Called last, once every property above has been assigned.
	initialize();
	}
}
