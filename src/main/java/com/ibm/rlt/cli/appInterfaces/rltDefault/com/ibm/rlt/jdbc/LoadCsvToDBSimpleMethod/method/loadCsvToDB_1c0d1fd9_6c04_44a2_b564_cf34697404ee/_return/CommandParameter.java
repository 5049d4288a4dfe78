/*
 * Declares the command's output slot. It holds a single, non-array Map at ordinal 16, one past the
 * last argument. It is marked as output, and executeCommand stores loadCsvToDB's result in it.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee._return;

import java.util.Map;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.GenericOutputParameter{
	private static final long serialVersionUID = -1L;

	public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("_return");
		setOrdinal(16);
		setArray(false);
		setOutput(true);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Map.class);
		initialize();
	}
}
