/*
 * Describes the dbname parameter: a single String input at ordinal 0 for its command. Every
 * property is set in the constructor before initialize() runs.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getAllSchemas_85b558bf_f183_4793_a2ec_42cafff6d810.dbname;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter 
{
	private static final long serialVersionUID = -1;
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		super();
		setCommand(cmd);
		setName("dbname");
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		// Runs after all the setters, so it works from the final name, ordinal and type.
		initialize();
	}
}
