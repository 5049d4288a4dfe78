/*
 * Declares argument 15, the IProcessUserInterface handed to loadCsvToDB as its final argument.
 * Unlike the other shown parameters, it is built on RLTUIComponent and is flagged as not a simple
 * type.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee._ui;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent{
	private static final long serialVersionUID = -1L;

	public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("_ui");
		setOrdinal(15);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}
}
