package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollectorCreateViews_df2d01a3_54ef_4aa0_8994_753aff462cae.simulate;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * <h1>Parameter simulate</h1>
 * If present only the select statements for the views will be executed in order to retrieve the listed comma separated columns
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {
	
	/** Serial ID */
	private static final long serialVersionUID = -1;
	
	/**
	 * Creates an interface for the parameter simulate
	 * @param cmd its owner
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("simulate");
		// Ordinal 4 places simulate after force (3) and before _ui (5).
		setOrdinal(4);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Boolean.class);
		initialize();
	}	
}
