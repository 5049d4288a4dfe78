/*
 * Exposes generateRandomUUID as a command that takes one string, alias, and returns a string. The
 * constructor registers the method signature with alias as input and _return as output.
 * executeCommand validates the activity, calls the method with alias, stores the result in the
 * return parameter, and then hands the activity to the UI so the result is returned.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.string.GenerateRandomUUIDMethod.method.generateRandomUUID_dc79d559_e8f3_463b_bd77_a9ac31bade4a;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{
	private static final long serialVersionUID = -1L;
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
	{
		setApp(app);
		setSignature("public static java.lang.String com.ibm.rlt.string.GenerateRandomUUIDMethod.generateRandomUUID(java.lang.String) throws java.sql.SQLException");
		// Array order follows the ordinals: alias is 0 and _return is 1.
		CommandParameter[] params = new com.ibm.rlt.cli.CommandParameter[]{
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.string.GenerateRandomUUIDMethod.method.generateRandomUUID_dc79d559_e8f3_463b_bd77_a9ac31bade4a.alias.CommandParameter(this),
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.string.GenerateRandomUUIDMethod.method.generateRandomUUID_dc79d559_e8f3_463b_bd77_a9ac31bade4a._return.CommandParameter(this)
		};
		setParams(params);
	}
	public void executeCommand(IAppHumanInterface.IActivity activity) throws java.lang.Exception
	{
		com.ibm.rlt.logging.LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate(activity);
		// The result is stored in the slot given by getReturnParameterIndex(); this must happen
		// before returnCommandResult on the next step, or the UI would receive the activity
		// without the result.
		pi[getReturnParameterIndex()].setValue(
		com.ibm.rlt.string.GenerateRandomUUIDMethod.generateRandomUUID(
		(java.lang.String)pi[0].getValue())
		);
		activity.getUI().returnCommandResult(activity);
		com.ibm.rlt.logging.LogMethod.info("End command");
	}
}
