/*
 * Exposes the static DefaultCommandProfileSource.removeProfile call as a command. The constructor
 * records the target signature and two parameter descriptors. executeCommand reads the activity's
 * parameter values by position, casts them and forwards them. The array order must match each
 * descriptor's ordinal, since values are read as _p[0] and _p[1].
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.removeProfile_5aa6080a_2f41_4e65_90f9_f3046372f187;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.DefaultCommandProfileSource;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{

	private static final long serialVersionUID = -1L;

	/* Method Signature */
	/* public static void com.ibm.rlt.cli.DefaultCommandProfileSource.removeProfile(String, com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException */
	public CommandInterface(com.ibm.rlt.cli.IAppHumanInterface _app) throws IAppHumanInterface.ApplicationHIException
	{

		setApp(_app);
		// Nested types are written in binary form with '$'
		// (IAppHumanInterface$IProcessUserInterface), unlike the dotted form in the comment above.
		setSignature("public static void " + "com.ibm.rlt.cli.DefaultCommandProfileSource.removeProfile" + "(java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws com.ibm.rlt.cli.IAppHumanInterface$ApplicationHIException");

		// Slot 0 holds the profile string descriptor (ordinal 0) and slot 1 the user interface
		// descriptor (ordinal 1); swapping them would mismatch the casts in executeCommand.
		CommandParameter[] _pa = new CommandParameter[2];
		_pa[ 0 ] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.removeProfile_5aa6080a_2f41_4e65_90f9_f3046372f187.profile.CommandParameter(this);
		_pa[ 1 ] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.removeProfile_5aa6080a_2f41_4e65_90f9_f3046372f187._ui.CommandParameter(this);

		setParams(_pa);
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity _a) throws Exception
	{

		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] _p = _a.getParameters();

		// initialize and validate run first, so removeProfile is reached only if neither of them
		// throws.
		initialize();
		validate(_a);

		// A value of the wrong type fails with ClassCastException, and any ApplicationHIException
		// from removeProfile passes straight out of executeCommand.
		DefaultCommandProfileSource.removeProfile(((String) _p[ 0 ].getValue()), ((IAppHumanInterface.IProcessUserInterface) _p[ 1 ].getValue()));

		LogMethod.info("End command");

	}

}
