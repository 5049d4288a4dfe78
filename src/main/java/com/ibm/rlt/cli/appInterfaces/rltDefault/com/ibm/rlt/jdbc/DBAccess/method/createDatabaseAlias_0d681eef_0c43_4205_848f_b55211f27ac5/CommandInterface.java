/*
 * Exposes DBAccess.createDatabaseAlias as a command. The constructor links the command to the
 * application, records the target method's signature and registers ten parameter descriptors.
 * executeCommand reads the activity's parameter values, runs initialize and validate, then casts
 * each value by index and calls the static method. The params array order, the shown descriptors'
 * ordinals and the indexes in executeCommand line up: alias at 0, dbType at 2, encrypt at 7, attrs
 * at 8 and _ui at 9. Adding or reordering a parameter therefore means changing all three together.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createDatabaseAlias_0d681eef_0c43_4205_848f_b55211f27ac5;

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
		// The signature lists the ten argument types in order, and the casts in executeCommand
		// follow it.
		setSignature("public static void com.ibm.rlt.jdbc.DBAccess.createDatabaseAlias(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,int,boolean,boolean,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException,java.sql.SQLException,com.ibm.rlt.cli.IAppHumanInterface$UserQueryException");
		// Array order fixes each descriptor's slot; alias comes first and _ui last.
		CommandParameter params[] =
		{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createDatabaseAlias_0d681eef_0c43_4205_848f_b55211f27ac5.alias.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createDatabaseAlias_0d681eef_0c43_4205_848f_b55211f27ac5.host.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createDatabaseAlias_0d681eef_0c43_4205_848f_b55211f27ac5.dbType.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createDatabaseAlias_0d681eef_0c43_4205_848f_b55211f27ac5.user.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createDatabaseAlias_0d681eef_0c43_4205_848f_b55211f27ac5.password.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createDatabaseAlias_0d681eef_0c43_4205_848f_b55211f27ac5.port.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createDatabaseAlias_0d681eef_0c43_4205_848f_b55211f27ac5.force.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createDatabaseAlias_0d681eef_0c43_4205_848f_b55211f27ac5.encrypt.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createDatabaseAlias_0d681eef_0c43_4205_848f_b55211f27ac5.attrs.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createDatabaseAlias_0d681eef_0c43_4205_848f_b55211f27ac5._ui.CommandParameter(
					this)
		};
		setParams(params);
	}

	@Override
	public void executeCommand (IAppHumanInterface.IActivity activity) throws Exception
	{
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance pi[] = activity.getParameters();
		// The parameter values are fetched first, so pi is captured before initialize and validate
		// run.
		initialize();
		// If validate throws, the method ends here and DBAccess is never called.
		validate(activity);
		// pi[5] is unboxed into int, and pi[6] and pi[7] into boolean, so a null value in any of
		// them throws NullPointerException before the alias is created.
		DBAccess.createDatabaseAlias((String) pi[0].getValue(), (String) pi[1].getValue(), (String) pi[2].getValue(), (String) pi[3].getValue(), (String) pi[4].getValue(), (Integer) pi[5].getValue(), (Boolean) pi[6].getValue(), (Boolean) pi[7].getValue(), (String) pi[8].getValue(), (IAppHumanInterface.IProcessUserInterface) pi[9].getValue());
		// Reached only when createDatabaseAlias returns normally; its exceptions propagate without
		// this log line.
		LogMethod.info("End command");
	}
}
