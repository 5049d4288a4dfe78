/*
 * Binds a command to DBAccess.printDatabaseAlias. The constructor records the target method
 * signature and builds the three parameter objects. executeCommand reads the activity's parameter
 * values, runs the inherited initialize and validate steps, and then calls the method with those
 * values.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.printDatabaseAlias_c3794886_a4d3_4098_b817_ce11e75d5b9f;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{

	private static final long	serialVersionUID	= -1L;

	public CommandInterface (IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
	{
		setApp(app);
		setSignature("public static void com.ibm.rlt.jdbc.DBAccess.printDatabaseAlias(java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException,java.sql.SQLException");
		// The array order matches the ordinals 0, 1 and 2 of name, password and _ui, and
		// executeCommand relies on that order when it reads pi by index.
		CommandParameter params[] =
		{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.printDatabaseAlias_c3794886_a4d3_4098_b817_ce11e75d5b9f.name.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.printDatabaseAlias_c3794886_a4d3_4098_b817_ce11e75d5b9f.password.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.printDatabaseAlias_c3794886_a4d3_4098_b817_ce11e75d5b9f._ui.CommandParameter(
					this)
		};
		setParams(params);
	}

	@Override
	public void executeCommand (IAppHumanInterface.IActivity activity) throws Exception
	{
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance pi[] = activity.getParameters();
		initialize();
		// If validate throws, printDatabaseAlias is never reached.
		validate(activity);
		// pi[1] must hold a non-null Boolean, because it is unboxed into the boolean argument.
		DBAccess.printDatabaseAlias((String) pi[0].getValue(), (Boolean) pi[1].getValue(), (IAppHumanInterface.IProcessUserInterface) pi[2].getValue());
		LogMethod.info("End command");
	}
}
