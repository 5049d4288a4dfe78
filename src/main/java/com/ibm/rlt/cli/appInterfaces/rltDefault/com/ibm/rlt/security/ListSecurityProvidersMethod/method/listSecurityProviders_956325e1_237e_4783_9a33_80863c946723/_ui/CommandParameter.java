/*
 * Describes the parameter named _ui at ordinal 0, whose class is the process user interface type
 * rather than a string or number, so simpleType is false, unlike the scalar parameters; it is an
 * input, not an output.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.security.ListSecurityProvidersMethod.method.listSecurityProviders_956325e1_237e_4783_9a33_80863c946723._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {
	private static final long serialVersionUID = -1L;
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		setName("_ui");
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}
}
