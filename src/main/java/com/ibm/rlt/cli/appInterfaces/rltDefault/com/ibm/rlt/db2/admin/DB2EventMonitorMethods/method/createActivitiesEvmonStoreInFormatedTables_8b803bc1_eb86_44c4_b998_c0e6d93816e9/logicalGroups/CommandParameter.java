/*
 * Describes the "logicalGroups" argument of a command as a one-dimensional array of Strings,
 * unlike the other String and Boolean parameters of the same command.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFormatedTables_8b803bc1_eb86_44c4_b998_c0e6d93816e9.logicalGroups;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	private static final long serialVersionUID = -1;
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException  {
		setCommand(cmd);
		setName("logicalGroups");
		setOrdinal(6);
		// Here setArray(true) goes with setNumDimenssions(1), while every other String or Boolean
		// parameter of this command pairs false with 0.
		setArray(true);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(1);
		setParameterClass(java.lang.String.class);
		initialize();
	}
}
