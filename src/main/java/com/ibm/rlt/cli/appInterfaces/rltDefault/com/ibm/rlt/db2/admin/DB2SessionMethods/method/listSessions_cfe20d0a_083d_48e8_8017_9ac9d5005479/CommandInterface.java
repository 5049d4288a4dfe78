/*
 * Exposes the static DB2SessionMethods.listSessions method as a command. The constructor registers
 * eight parameter descriptors in the method's argument order. executeCommand then reads the
 * activity's parameter values by the same positions, casts each one to its argument type and makes
 * the call.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.listSessions_cfe20d0a_083d_48e8_8017_9ac9d5005479;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{

	private static final long	serialVersionUID	= -1L;

	public CommandInterface(IAppHumanInterface app)
			throws IAppHumanInterface.ApplicationHIException
	{
		setApp(app);
		// This string has to match the target method's argument list, and the params array below
		// follows the same order.
		setSignature(
				"public static void com.ibm.rlt.db2.admin.DB2SessionMethods.listSessions(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		// Each slot's index equals that parameter's ordinal: alias 0, columnNames 2, delim 4,
		// force 6, _ui 7.
		CommandParameter params[] = new CommandParameter[8];
		params[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.listSessions_cfe20d0a_083d_48e8_8017_9ac9d5005479.alias.CommandParameter(
				this);

		params[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.listSessions_cfe20d0a_083d_48e8_8017_9ac9d5005479.whereExpr.CommandParameter(
				this);

		params[2] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.listSessions_cfe20d0a_083d_48e8_8017_9ac9d5005479.columnNames.CommandParameter(
				this);

		params[3] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.listSessions_cfe20d0a_083d_48e8_8017_9ac9d5005479.outputFormat.CommandParameter(
				this);

		params[4] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.listSessions_cfe20d0a_083d_48e8_8017_9ac9d5005479.delim.CommandParameter(
				this);

		params[5] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.listSessions_cfe20d0a_083d_48e8_8017_9ac9d5005479.vertical.CommandParameter(
				this);

		params[6] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.listSessions_cfe20d0a_083d_48e8_8017_9ac9d5005479.force.CommandParameter(
				this);

		params[7] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.listSessions_cfe20d0a_083d_48e8_8017_9ac9d5005479._ui.CommandParameter(
				this);
		// Registers the array only after all eight slots are filled.
		setParams(params);
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
	{
		LogMethod.info("Start command");
		// Values are read by position, so pi[i] lines up with params[i] and with the i-th argument
		// of listSessions.
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		// initialize() and then validate(activity) both run before any value is used in the call.
		initialize();
		validate(activity);
		// A value of the wrong type throws ClassCastException at its cast. A null in pi[5] or
		// pi[6] throws NullPointerException when it is unboxed to boolean.
		com.ibm.rlt.db2.admin.DB2SessionMethods.listSessions(
				(java.lang.String) (pi[0].getValue()),
				(java.lang.String) (pi[1].getValue()),
				(java.lang.String) (pi[2].getValue()),
				(java.lang.String) (pi[3].getValue()),
				(java.lang.String) (pi[4].getValue()),
				(java.lang.Boolean) (pi[5].getValue()),
				(java.lang.Boolean) (pi[6].getValue()),
				(IAppHumanInterface.IProcessUserInterface) (pi[7].getValue()));
		// Reached only when listSessions returns normally. An exception skips this log line and
		// propagates to the caller.
		LogMethod.info("End command");
	}
}
