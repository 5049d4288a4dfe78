/*
 * Declares the useDB2Load argument of parseAndStoreEventMonitorData for the command framework. It
 * is a single Boolean input at ordinal 12, bound to the command passed in, and initialize runs
 * only after every setter.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.useDB2Load;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {
	private static final long	serialVersionUID	= -1L;
	
	public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("useDB2Load");
		setOrdinal(12);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.Boolean.class);
		initialize();
	}
}
