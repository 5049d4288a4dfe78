/*
 * Describes the output parameter named _return at ordinal 1, a single String that receives the
 * command's result; setOutput(true) is what sets it apart from the input alias at ordinal 0.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.string.GenerateRandomUUIDMethod.method.generateRandomUUID_dc79d559_e8f3_463b_bd77_a9ac31bade4a._return;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	private static final long serialVersionUID = -1L;
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		setName("_return");
		setOrdinal(1);
		setArray(false);
		setOutput(true);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.String.class);
		initialize();
	}
}
