/*
 * Describes the fifth argument of dropSchemaDB2, read as pi[4]: a single input of type
 * IProcessUserInterface at ordinal 4. It extends the UI-component parameter type and is marked
 * non-simple, unlike the string and boolean arguments.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.Db2Tools.method.dropSchemaDB2_57c337a5_a727_4da4_b406_80277700af5f._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
{
	private static final long serialVersionUID = -1l;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("_ui");
		setOrdinal(4);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();

	}

}
