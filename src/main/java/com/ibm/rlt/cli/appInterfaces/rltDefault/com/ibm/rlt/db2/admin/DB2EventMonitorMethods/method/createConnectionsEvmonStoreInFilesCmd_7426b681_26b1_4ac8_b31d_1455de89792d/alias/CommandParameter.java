/*
 * Defines the alias String argument of the connections event-monitor command as a single scalar
 * input, configured on the owning command before initialize() runs.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createConnectionsEvmonStoreInFilesCmd_7426b681_26b1_4ac8_b31d_1455de89792d.alias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter{
	private static final long serialVersionUID = -1;
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("alias");
		// Ordinal 0 puts alias ahead of evmon (1) and storageLocation (2) among this command's
		// parameters.
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
	}
}
