/*
 * Describes the single integer input parameter maxLoadThreads for a command. The constructor sets
 * it up entirely by passing fixed values to setters inherited from IntegerParameter.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.maxLoadThreads;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("maxLoadThreads");
		setOrdinal(20);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.Integer.class);
		// Runs last, once the command, name, ordinal and Integer class are all set, so it works
		// with the finished configuration.
		initialize();
	}

}
