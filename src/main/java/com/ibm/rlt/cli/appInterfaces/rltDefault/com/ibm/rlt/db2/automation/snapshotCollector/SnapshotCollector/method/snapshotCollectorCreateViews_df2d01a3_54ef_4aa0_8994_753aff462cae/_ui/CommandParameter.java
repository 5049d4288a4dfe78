package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollectorCreateViews_df2d01a3_54ef_4aa0_8994_753aff462cae._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * <h1>Parameter _ui</h1>
 * UI interface parameter
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {
	
	/** Serial ID */
	private static final long serialVersionUID = -1;
	
	/**
	 * Creates an interface for the parameter _ui
	 * @param cmd its owner
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("_ui");
		// Ordinal 5 puts this after simulate (4), making it the last of the six parameters shown
		// for this method, whose ordinals run 0 to 5.
		setOrdinal(5);
		setArray(false);
		setOutput(false);
		// Not a simple type: the value is an IProcessUserInterface object, not text typed by the
		// user.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}	
}
