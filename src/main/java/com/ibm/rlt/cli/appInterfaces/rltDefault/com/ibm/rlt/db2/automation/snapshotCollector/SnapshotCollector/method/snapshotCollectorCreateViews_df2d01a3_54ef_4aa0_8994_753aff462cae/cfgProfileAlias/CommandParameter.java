package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollectorCreateViews_df2d01a3_54ef_4aa0_8994_753aff462cae.cfgProfileAlias;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * <h1>Parameter cfgProfileAlias</h1>
 * Alias for Database (Alias_DescriptorOnly), if not present then will be created
 * or updated. If not present Description will be used as Alias. If Alias is not
 * present then it will be read from local database directory.
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	
	/** Serial ID */
	private static final long serialVersionUID = -1;
	
	/**
	 * Creates an interface for the parameter cfgProfileAlias
	 * @param cmd its owner
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("cfgProfileAlias");
		// Ordinal 1 here. The same-named parameter of snapshotCollector uses ordinal 3, so these
		// classes are separate per method and cannot be swapped.
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
	}	
}
