package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.crypto.CheckUnlimitedStrengthMain.method.checkUnlimitedStrength_3455742c_d311_4eee_9083_fce5dc78a4c4._ui;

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
		setName("_ui");
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		// Not a simple type, because the value is an interface object rather than a scalar.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		// executeCommand casts pi[0] to this same interface type.
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);

		initialize();
	}

}
