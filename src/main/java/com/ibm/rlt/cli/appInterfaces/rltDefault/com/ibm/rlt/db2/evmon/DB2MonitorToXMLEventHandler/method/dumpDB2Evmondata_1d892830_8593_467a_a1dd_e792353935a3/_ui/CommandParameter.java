/*
 * Describes the user-interface argument of the dumpDB2Evmondata command: one non-array input at
 * ordinal 2, after src (0) and dest (1), typed as IAppHumanInterface.IProcessUserInterface and
 * marked as not a simple type, unlike the two File arguments.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2MonitorToXMLEventHandler.method.dumpDB2Evmondata_1d892830_8593_467a_a1dd_e792353935a3._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 *	CommandParameter for _ui type com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {

 	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("_ui");
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
 		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		// It is called only after every property above is set, so it sees the final name, ordinal
		// and class.
		initialize();
	}
 	
}
