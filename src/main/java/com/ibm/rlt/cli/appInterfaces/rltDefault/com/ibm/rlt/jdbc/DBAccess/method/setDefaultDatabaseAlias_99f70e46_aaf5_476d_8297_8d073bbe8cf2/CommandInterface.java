/*
 * Binds a command to DBAccess.setDefaultDatabaseAlias, which takes one String and returns one
 * String. The constructor declares the input parameter name, followed by _return. executeCommand
 * passes the value of name in, stores the result in the return parameter and hands the activity
 * back to its UI.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.setDefaultDatabaseAlias_99f70e46_aaf5_476d_8297_8d073bbe8cf2;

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
		setSignature("public static java.lang.String com.ibm.rlt.jdbc.DBAccess.setDefaultDatabaseAlias(java.lang.String) throws java.io.IOException");
		// name must stay first, because executeCommand reads the String argument from pi[0].
		CommandParameter params[] =
		{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.setDefaultDatabaseAlias_99f70e46_aaf5_476d_8297_8d073bbe8cf2.name.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.setDefaultDatabaseAlias_99f70e46_aaf5_476d_8297_8d073bbe8cf2._return.CommandParameter(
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
		validate(activity);
		// The result is written into the parameter at getReturnParameterIndex() before
		// returnCommandResult runs, so the activity already carries the value when the UI receives
		// it.
		pi[getReturnParameterIndex()].setValue(DBAccess.setDefaultDatabaseAlias((String) pi[0].getValue()));
		activity.getUI().returnCommandResult(activity);
		LogMethod.info("End command");
	}
}
