/*
 * Describes the simulate argument of the snapshot-collector command as one input Boolean value,
 * set up through the same sequence of setters as the other arguments of that command.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollector_43fe9a8d_86c4_4dad_81c1_ffab00cfc9f5.simulate;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter{
	private static final long serialVersionUID = -1L;
	public CommandParameter( IAppHumanInterface.ICommandInterface cmd )
	throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		setName("simulate");
		// Ordinal 5 places simulate after verbose, which takes ordinal 4, at the end of this
		// command's argument order.
		setOrdinal(5);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.Boolean.class );
		initialize();
	}
}
