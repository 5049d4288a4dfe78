/*
 * Describes the second input, "_ui", at ordinal 1, whose value is an IProcessUserInterface object
 * rather than a text value.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportDatabaseMetadataMethod.method.getDatabaseMetadataParameters_8f0754de_2960_4dc8_8662_06c090703f48._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends
	com.ibm.rlt.cli.CommandParameter.RLTUIComponent {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
			throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("_ui");
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		// Set to false, unlike the String and Boolean parameters, matching the interface type
		// given as the parameter class.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}
}
