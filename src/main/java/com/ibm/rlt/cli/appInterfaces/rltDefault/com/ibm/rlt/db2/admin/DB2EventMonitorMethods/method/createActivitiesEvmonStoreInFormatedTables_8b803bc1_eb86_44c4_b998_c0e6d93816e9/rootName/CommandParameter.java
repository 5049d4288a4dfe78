/*
 * Describes the "rootName" argument of a command as one non-output String value, with every
 * property set before initialize() is called.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFormatedTables_8b803bc1_eb86_44c4_b998_c0e6d93816e9.rootName;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	private static final long serialVersionUID = -1;
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException  {
		setCommand(cmd);
		setName("rootName");
		// Ordinal 2 comes after name at 1 and before autostart at 3.
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.String.class);
		initialize();
	}
}
