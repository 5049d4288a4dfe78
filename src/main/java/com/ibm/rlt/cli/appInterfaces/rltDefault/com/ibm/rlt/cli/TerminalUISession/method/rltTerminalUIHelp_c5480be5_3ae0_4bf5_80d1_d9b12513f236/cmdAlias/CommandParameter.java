/*
 * Describes cmdAlias, the first argument of rltTerminalUIHelp: ordinal 0, an array with one
 * dimension whose elements are String, so the command casts its value to String[]. It is neither
 * an output nor a setter.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.TerminalUISession.method.rltTerminalUIHelp_c5480be5_3ae0_4bf5_80d1_d9b12513f236.cmdAlias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface _cmd) throws IAppHumanInterface.ApplicationHIException
	{

		setCommand(_cmd);
		setName("cmdAlias");
		setOrdinal(0);
		setArray(true);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(1);
		setParameterClass(String.class);

		initialize();
	}

}
