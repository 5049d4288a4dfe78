/*
 * Declares _ui, the ninth argument of executeSQLToFormatedTextUI, typed as IProcessUserInterface
 * and built on the RLTUIComponent base class.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLToFormatedTextUI_8c422f29_0f06_48d5_b997_d771a7826553._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
{
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		setName("_ui");
		setOrdinal(8);
		setArray(false);
		setOutput(false);
		// Unlike the string, file and boolean parameters, this one is flagged as not a simple
		// type; its ordinal 8 matches the index executeCommand casts to IProcessUserInterface.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}
}
