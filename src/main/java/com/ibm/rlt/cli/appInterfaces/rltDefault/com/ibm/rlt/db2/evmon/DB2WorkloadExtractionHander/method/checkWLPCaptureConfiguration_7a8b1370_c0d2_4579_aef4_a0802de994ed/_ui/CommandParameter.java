/*
 * Describes the user-interface argument of the checkWLPCaptureConfiguration command. It is one
 * non-array input typed as IAppHumanInterface.IProcessUserInterface and not marked as a simple
 * type.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed._ui;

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
		// Ordinal 9 makes this the last of the ten arguments, which executeCommand reads as
		// parameters[9].
		setOrdinal(9);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
 		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}
 	
}
