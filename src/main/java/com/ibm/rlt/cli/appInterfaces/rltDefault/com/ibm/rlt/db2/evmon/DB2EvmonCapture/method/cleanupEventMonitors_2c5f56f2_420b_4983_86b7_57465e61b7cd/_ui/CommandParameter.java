/*
 * Describes the _ui argument of the event-monitor cleanup command, a process user interface object
 * passed at ordinal 3 as the last argument of cleanupEventMonitors.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonCapture.method.cleanupEventMonitors_2c5f56f2_420b_4983_86b7_57465e61b7cd._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent{
	private static final long serialVersionUID = -1L;
	public CommandParameter( IAppHumanInterface.ICommandInterface cmd )
	throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		setName("_ui");
		setOrdinal(3);
		setArray(false);
		setOutput(false);
		// This is the only argument in these files marked as not a simple type, since its class is
		// an interface rather than String, Integer or Boolean.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class );
		initialize();
	}
}
