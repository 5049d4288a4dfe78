/*
 * Binds a command to the static method rltSupportGather. The constructor records that method's
 * signature and builds its two parameter descriptors in argument order. executeCommand then reads
 * the activity's parameter values, runs initialize and then validate, and passes the values to
 * rltSupportGather with casts that match the signature.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.rltSupportGather_3252cd30_2e22_4992_9b27_6fbd6dd92da0;

import com.ibm.rlt.RLTInfoMethod;
import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{
	private static final long serialVersionUID = -1l;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
	{
		this.setApp(app);		

		this.setSignature("public static void com.ibm.rlt.RLTInfoMethod.rltSupportGather(java.lang.String[],com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException");
		CommandParameter[] params = 
		{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.rltSupportGather_3252cd30_2e22_4992_9b27_6fbd6dd92da0.classes.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.rltSupportGather_3252cd30_2e22_4992_9b27_6fbd6dd92da0._ui.CommandParameter(this) };
		this.setParams(params);
	}

	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
	{
		LogMethod.info("Start command");

		IAppHumanInterface.IParameterInstance[] values = activity.getParameters();

		this.initialize();
		this.validate(activity);


		// values[0] and values[1] line up with the classes and _ui descriptors, at ordinals 0 and
		// 1; a value of the wrong type at either index throws ClassCastException at these casts.
		RLTInfoMethod.rltSupportGather(
			(String[])(values[0].getValue()),
			(IAppHumanInterface.IProcessUserInterface)(values[1].getValue()) 
			);

		LogMethod.info("End command");
	}
}
