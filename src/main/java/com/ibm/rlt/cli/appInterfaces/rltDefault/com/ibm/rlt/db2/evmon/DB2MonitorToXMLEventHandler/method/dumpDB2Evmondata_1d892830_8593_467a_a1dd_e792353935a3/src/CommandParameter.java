/*
 * Describes the src argument of the dumpDB2Evmondata command as one java.io.File input, built on
 * FileParameter and flagged as a simple type.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2MonitorToXMLEventHandler.method.dumpDB2Evmondata_1d892830_8593_467a_a1dd_e792353935a3.src;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 *	CommandParameter for src type java.io.File
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.FileParameter {

 	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("src");
		// Ordinal 0 makes this the first argument, ahead of dest at 1 and _ui at 2.
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
 		setParameterClass(java.io.File.class);
		initialize();
	}
 	
}
