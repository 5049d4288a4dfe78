/*
 * Describes the simulate argument of the event-monitor cleanup command, one Boolean that
 * executeCommand reads as pi[2] and unboxes to boolean.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonCapture.method.cleanupEventMonitors_2c5f56f2_420b_4983_86b7_57465e61b7cd.simulate;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter{
	private static final long serialVersionUID = -1L;
	public CommandParameter( IAppHumanInterface.ICommandInterface cmd )
	throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		setName("simulate");
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.Boolean.class );
		initialize();
	}
}
