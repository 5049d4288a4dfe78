package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollectorCreateViews_df2d01a3_54ef_4aa0_8994_753aff462cae.graphSize;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * <h1>Parameter graphSize</h1>
 * After how many elements will be present. If &le; 0 no 'graph' field will be created.
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter {
	
	/** Serial ID */
	private static final long serialVersionUID = -1;
	
	/**
	 * Creates an interface for the parameter graphSize
	 * @param cmd its owner
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("graphSize");
		// Ordinal 2 follows cfgProfileAlias (1) and precedes force (3).
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		// Integer class. Per the description, a value of 0 or less disables the 'graph' field, so
		// zero and negative values are meaningful input.
		setParameterClass(Integer.class);
		initialize();
	}	
}
