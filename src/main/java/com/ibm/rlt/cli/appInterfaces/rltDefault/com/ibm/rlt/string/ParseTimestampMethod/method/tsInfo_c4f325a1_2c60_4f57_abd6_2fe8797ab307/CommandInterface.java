/*
 * Exposes ParseTimestampMethod.tsInfo as a command taking a timestamp string and a process user
 * interface. The constructor records the method signature and registers the ts and _ui parameters
 * in the order of the method's arguments. executeCommand validates the activity and calls tsInfo
 * with both values. Nothing is written back, since tsInfo returns void.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.string.ParseTimestampMethod.method.tsInfo_c4f325a1_2c60_4f57_abd6_2fe8797ab307;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{
	private static final long serialVersionUID = -1L;
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
	{
		setApp(app);
		setSignature("public static void com.ibm.rlt.string.ParseTimestampMethod.tsInfo(java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.text.ParseException");
		CommandParameter[] params = new com.ibm.rlt.cli.CommandParameter[]{
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.string.ParseTimestampMethod.method.tsInfo_c4f325a1_2c60_4f57_abd6_2fe8797ab307.ts.CommandParameter(this),
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.string.ParseTimestampMethod.method.tsInfo_c4f325a1_2c60_4f57_abd6_2fe8797ab307._ui.CommandParameter(this)
		};
		setParams(params);
	}
	public void executeCommand(IAppHumanInterface.IActivity activity) throws java.lang.Exception
	{
		com.ibm.rlt.logging.LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate(activity);
		// pi[0] is cast to String and pi[1] to the user interface type, so a value of another type
		// fails with ClassCastException; any exception from tsInfo, such as the ParseException in
		// its signature, propagates out and skips the closing log line.
		com.ibm.rlt.string.ParseTimestampMethod.tsInfo(
		(java.lang.String)pi[0].getValue(),
		(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)pi[1].getValue());
		com.ibm.rlt.logging.LogMethod.info("End command");
	}
}
