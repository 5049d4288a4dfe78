/*
 * Describes _return, the output parameter at ordinal 3. It holds the String array that
 * getAllTables gives back, stored through getReturnParameterIndex.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getAllTables_4fe05a20_2be7_4c6f_8ea5_c5ab6d46b346._return;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter 
{
	private static final long serialVersionUID = -1;
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		super();
		setCommand(cmd);
		setName("_return");
		setOrdinal(3);
		setArray(true);
		setOutput(true);
		setSimpleType(true);
		setSetter(false);
		// One dimension goes with setArray(true); the scalar inputs use zero.
		setNumDimenssions(1);
		setParameterClass(String.class);
		initialize();
	}
}
