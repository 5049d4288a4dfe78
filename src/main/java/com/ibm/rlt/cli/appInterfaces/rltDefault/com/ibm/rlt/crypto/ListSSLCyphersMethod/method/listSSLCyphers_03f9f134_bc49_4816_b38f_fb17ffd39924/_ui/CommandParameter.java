package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.crypto.ListSSLCyphersMethod.method.listSSLCyphers_03f9f134_bc49_4816_b38f_fb17ffd39924._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * This object is an implementation of a processing method parameter.  This specific object is the parameter that will provide access to the user interface associated with an activity process.
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {
	private static final long serialVersionUID = -1L;


	/**
	 * Instantiate all the objects referenced by the command parameter. 
	 * @throws ApplicationHIException
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException 
	{
		setCommand(cmd);
		// Not a simple type; the value is an interface object.
		setName("_ui");
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		// Must agree with the cast applied to pi[0] in executeCommand.
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);

		initialize();
	}

}
