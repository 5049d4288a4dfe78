/*
 * Defines the storageLocation argument of the connections event-monitor command as a single
 * java.io.File value, built on the FileParameter base.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createConnectionsEvmonStoreInFilesCmd_7426b681_26b1_4ac8_b31d_1455de89792d.storageLocation;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.io.File;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.FileParameter{
	private static final long serialVersionUID = -1;
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("storageLocation");
		// Ordinal 2 puts it after alias (0) and evmon (1) and ahead of the Boolean and integer
		// options.
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(File.class);
		initialize();
	}
}
