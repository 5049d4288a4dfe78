/*
 * Binds a command to the static method rltOptimizeInstalled, which takes an int count and a user
 * interface object. The constructor stores the signature and lists the two parameter descriptors
 * in argument order. executeCommand fetches the activity's values, calls initialize and then
 * validate, and only after that invokes the method.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTOptimizeInstalledMethod.method.rltOptimizeInstalled_9a892474_0830_4cd6_8ec8_0f099a19e868;

import com.ibm.rlt.RLTOptimizeInstalledMethod;
import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{
	private static final long serialVersionUID = -1l;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
	{
		this.setApp(app);		

		this.setSignature("public static void com.ibm.rlt.RLTOptimizeInstalledMethod.rltOptimizeInstalled(int,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException");
		CommandParameter[] params = 
		{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTOptimizeInstalledMethod.method.rltOptimizeInstalled_9a892474_0830_4cd6_8ec8_0f099a19e868.keepOldVersionMaxCount.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTOptimizeInstalledMethod.method.rltOptimizeInstalled_9a892474_0830_4cd6_8ec8_0f099a19e868._ui.CommandParameter(this) };
		this.setParams(params);
	}

	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
	{
		LogMethod.info("Start command");

		IAppHumanInterface.IParameterInstance[] values = activity.getParameters();

		this.initialize();
		this.validate(activity);


		// The Integer from values[0] is auto-unboxed to the int argument, so a null value there
		// throws NullPointerException before rltOptimizeInstalled runs.
		RLTOptimizeInstalledMethod.rltOptimizeInstalled(
			(Integer)(values[0].getValue()),
			(IAppHumanInterface.IProcessUserInterface)(values[1].getValue()) 
			);

		LogMethod.info("End command");
	}
}
