/*
 * Describes the second argument of removeProfile, named _ui: a single, non-output, non-simple
 * IProcessUserInterface value at ordinal 1, which the command reads as _p[1]. Every setter runs
 * before initialize, which comes last.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.removeProfile_5aa6080a_2f41_4e65_90f9_f3046372f187._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
{

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface _cmd) throws IAppHumanInterface.ApplicationHIException
	{

		setCommand(_cmd);
		setName("_ui");
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class);

		initialize();
	}

}
