/*
 * Describes the first argument of the info command: a single, non-output String named
 * "outputFormat". CommandInterface casts parameters[0] to String and passes it to
 * RLTInfoMethod.info.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.info_d803d4a6_0c5b_44c6_9d2f_c24dc4e2df77.outputFormat;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * A command parameter for RLTInfoMethod.info 
 * 
 */
@SuppressWarnings("all")
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{

	private static final long serialVersionUID = -1L;

	
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		super();
		setCommand(cmd);
		setName("outputFormat");
		// Ordinal 0 must agree with the parameters[0] read in executeCommand.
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
