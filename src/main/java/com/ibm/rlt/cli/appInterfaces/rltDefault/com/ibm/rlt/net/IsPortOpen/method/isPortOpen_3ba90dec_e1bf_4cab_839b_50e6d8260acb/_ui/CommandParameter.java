/*
 * Declares the _ui argument of the isPortOpen command as a non-simple IProcessUserInterface value
 * at ordinal 3. CommandInterface reads it as pi[3] and passes it as the last argument to
 * isPortOpen.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.net.IsPortOpen.method.isPortOpen_3ba90dec_e1bf_4cab_839b_50e6d8260acb._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {
	private static final long serialVersionUID = -1L;
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand( cmd);
		setName("_ui");
		setOrdinal(3);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass( IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}
}
