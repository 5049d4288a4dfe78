/*
 * Exposes the static RLTEnv.removeProperty call as a command. The constructor records the target
 * signature and registers a key input and a String result. executeCommand reads the key from the
 * activity's parameter instances, calls removeProperty, stores the return value in the result slot
 * and hands the activity back to the UI.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.removeProperty_39b71674_8841_41c8_8754_51af3f0f5566;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface 
{
	private static final long serialVersionUID = (long) -1;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException 
	{
		setApp(app);
		setSignature("public static java.lang.String com.ibm.rlt.RLTEnv.removeProperty(java.lang.String) throws java.io.IOException");
		// Array slots follow the descriptors' ordinals: key is ordinal 0 and the result is ordinal
		// 1, so pi[0] below is the key.
		CommandParameter[] cps = new CommandParameter[2];
		cps[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.removeProperty_39b71674_8841_41c8_8754_51af3f0f5566.key.CommandParameter(this);
		cps[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.removeProperty_39b71674_8841_41c8_8754_51af3f0f5566._return.CommandParameter(this);
		setParams(cps);
	}
	
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception 
	{
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);	
		pi[this.getReturnParameterIndex()].setValue(RLTEnv.removeProperty((java.lang.String) pi[0].getValue()));
		activity.getUI().returnCommandResult(activity);
		LogMethod.info("End command");
	}
}
