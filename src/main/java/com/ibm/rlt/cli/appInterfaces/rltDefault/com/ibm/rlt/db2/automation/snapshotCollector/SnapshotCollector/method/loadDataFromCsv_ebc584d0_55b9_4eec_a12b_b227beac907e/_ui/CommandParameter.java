/*
 * Declares the fifth loadDataFromCsv argument, _ui at ordinal 4, whose value is an
 * IProcessUserInterface object rather than text.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.loadDataFromCsv_ebc584d0_55b9_4eec_a12b_b227beac907e._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {

	private static final long serialVersionUID = -1L;
	
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		this.setCommand(cmd);
		this.setName("_ui");
		this.setOrdinal(4);
		this.setArray(false);
		this.setOutput(false);
		// This is the only loadDataFromCsv parameter flagged as not simple, and it extends
		// RLTUIComponent instead of StringParameter or FileParameter.
		this.setSimpleType(false);
		this.setSetter(false);
		this.setNumDimenssions(0);
		// Must match the cast of parameters[4] in the command's executeCommand.
		this.setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}
}
