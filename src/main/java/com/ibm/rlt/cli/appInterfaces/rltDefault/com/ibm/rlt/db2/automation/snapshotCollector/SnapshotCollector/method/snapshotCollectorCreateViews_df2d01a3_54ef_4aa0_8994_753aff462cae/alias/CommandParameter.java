package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollectorCreateViews_df2d01a3_54ef_4aa0_8994_753aff462cae.alias;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * <h1>Parameter Alias</h1>
 * Alias of the Database
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	
	/** Serial ID */
	private static final long serialVersionUID = -1;
	
	/**
	 * Creates an interface for the parameter alias
	 * @param cmd its owner
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("alias");
		// Ordinal 0 makes alias the first parameter. Across this method's parameters the ordinals
		// run 0 to 5 with no gaps.
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
	}	
}
