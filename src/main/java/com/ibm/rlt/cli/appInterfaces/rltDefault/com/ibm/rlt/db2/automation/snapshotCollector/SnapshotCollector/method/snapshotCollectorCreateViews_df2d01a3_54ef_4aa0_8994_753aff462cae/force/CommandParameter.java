package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollectorCreateViews_df2d01a3_54ef_4aa0_8994_753aff462cae.force;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * <h1>Parameter force</h1>
 * Commits changes to profile_alias.dat file and drop all views and db2cinc schema if already active.
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {
	
	/** Serial ID */
	private static final long serialVersionUID = -1;
	
	/**
	 * Creates an interface for the parameter force
	 * @param cmd its owner
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("force");
		// Ordinal 3 sits between graphSize (2) and simulate (4). Renumbering one of these means
		// renumbering its neighbours too.
		setOrdinal(3);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		// Boolean class with a simple type, so force is a plain on/off flag, like simulate.
		setParameterClass(Boolean.class);
		initialize();
	}	
}
