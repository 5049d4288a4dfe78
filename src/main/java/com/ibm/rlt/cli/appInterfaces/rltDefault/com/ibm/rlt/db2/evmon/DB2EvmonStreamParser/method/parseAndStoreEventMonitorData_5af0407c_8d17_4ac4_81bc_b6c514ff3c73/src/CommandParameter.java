/*
 * Defines the file input parameter src for a command, with ordinal 0, the lowest ordinal among
 * these files.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.src;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.io.File;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.FileParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("src");
		setOrdinal(0);
		setArray(false);
		// Marked as an input, not an output, like every parameter in these files.
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(File.class);
		initialize();
	}

}
