/*
 * Declares "wldbAlias" as a scalar, input-only String parameter at ordinal 3 of the endWLCapture
 * command, bound to the command passed in.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6.wldbAlias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
	private static final long serialVersionUID = -1;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		setName("wldbAlias");
		setOrdinal(3);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		// Zero dimensions agrees with setArray(false) above.
		setNumDimenssions(0);
		setParameterClass(String.class);

		initialize();
	}

}
