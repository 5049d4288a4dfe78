/*
 * Declares the return slot of parseEventMonitorData as a Long output: setOutput(true) marks it as
 * the result rather than an argument. Its ordinal 13 puts it after the thirteen arguments, last in
 * the CommandInterface params array.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f._return;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.LongParameter {
	private static final long	serialVersionUID	= -1L;
	
	public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("_return");
		setOrdinal(13);
		setArray(false);
		setOutput(true);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.Long.class);
		initialize();
	}
}
