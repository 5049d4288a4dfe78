/*
 * Describes the first argument of removeProfile, named profile: one String at ordinal 0. It is not
 * an array (zero dimensions), not an output, and is marked simple. The fields are set first and
 * initialize is called last.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.removeProfile_5aa6080a_2f41_4e65_90f9_f3046372f187.profile;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface _cmd) throws IAppHumanInterface.ApplicationHIException
	{

		setCommand(_cmd);
		setName("profile");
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
