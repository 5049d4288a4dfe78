/*
 * Describes the first argument of archiveDB2WorkloadDropObjects, a scalar String input named
 * alias.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2WorkloadDropObjects_0bb3dc1f_7e01_4f24_8c43_bb4cf9a667db.alias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		super();

		setCommand(cmd);
		setName("alias");
		// Ordinal 0 matches index 0 in the command's parameter array, and that value is passed as
		// the first String argument of the target method.
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		// Initialize it
		initialize();
	}
}
