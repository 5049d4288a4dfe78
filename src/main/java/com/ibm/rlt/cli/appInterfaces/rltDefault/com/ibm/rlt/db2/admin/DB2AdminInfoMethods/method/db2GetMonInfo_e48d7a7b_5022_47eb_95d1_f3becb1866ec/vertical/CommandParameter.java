/*
 * Registers vertical as a Boolean flag at ordinal 4 of db2GetMonInfo, built on the boolean
 * parameter base. It uses the same fixed order as the other parameters: attach to the command, set
 * metadata, then initialize.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.db2GetMonInfo_e48d7a7b_5022_47eb_95d1_f3becb1866ec.vertical;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {

		setCommand(cmd);

		setName("vertical");
		setOrdinal(4);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Boolean.class);

		initialize();
	}
}
