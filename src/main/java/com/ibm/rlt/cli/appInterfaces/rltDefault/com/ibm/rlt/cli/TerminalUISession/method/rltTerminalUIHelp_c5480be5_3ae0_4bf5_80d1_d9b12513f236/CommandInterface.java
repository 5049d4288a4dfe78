/*
 * Exposes the static TerminalUISession.rltTerminalUIHelp call as a command with three positional
 * arguments. The constructor registers the signature and the cmdAlias, outputFormat and ui
 * descriptors in ordinal order. executeCommand logs, runs initialize and validate, then casts
 * _p[0] to String[], _p[1] to String and _p[2] to IProcessUserInterface and forwards them.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.TerminalUISession.method.rltTerminalUIHelp_c5480be5_3ae0_4bf5_80d1_d9b12513f236;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.TerminalUISession;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{

	private static final long serialVersionUID = -1L;

	/* Method Signature */
	/* public static void com.ibm.rlt.cli.TerminalUISession.rltTerminalUIHelp(String[], String, com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException */
	public CommandInterface(IAppHumanInterface _app) throws IAppHumanInterface.ApplicationHIException
	{

		setApp(_app);
		setSignature("public static void " + "com.ibm.rlt.cli.TerminalUISession.rltTerminalUIHelp" + "(java.lang.String[],java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws com.ibm.rlt.cli.IAppHumanInterface$ApplicationHIException");

		// Each array index must equal its descriptor's ordinal (0, 1, 2), because executeCommand
		// reads the values back by those same indices.
		CommandParameter[] _pa = new CommandParameter[3];
		_pa[ 0 ] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.TerminalUISession.method.rltTerminalUIHelp_c5480be5_3ae0_4bf5_80d1_d9b12513f236.cmdAlias.CommandParameter(this);
		_pa[ 1 ] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.TerminalUISession.method.rltTerminalUIHelp_c5480be5_3ae0_4bf5_80d1_d9b12513f236.outputFormat.CommandParameter(this);
		_pa[ 2 ] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.TerminalUISession.method.rltTerminalUIHelp_c5480be5_3ae0_4bf5_80d1_d9b12513f236.ui.CommandParameter(this);

		setParams(_pa);
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity _a) throws Exception
	{

		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] _p = _a.getParameters();

		initialize();
		validate(_a);

		// The first value must be a String array, matching the cmdAlias descriptor that is marked
		// as a one-dimensional array; a plain String here would fail the cast.
		TerminalUISession.rltTerminalUIHelp(((String[]) _p[ 0 ].getValue()), ((String) _p[ 1 ].getValue()), ((IAppHumanInterface.IProcessUserInterface) _p[ 2 ].getValue()));

		LogMethod.info("End command");

	}

}
