/*
 * Exposes RLTEnv.setEnvPasswordProperty as a command. The constructor records the target signature
 * and registers three descriptors in ordinal order: key, encrypt flag and String result.
 * executeCommand fetches the parameter instances and runs initialize and validate. It then passes
 * pi[0] as the key and pi[1] as the flag to setEnvPasswordProperty and puts the returned String in
 * the result slot before handing the activity to the UI.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.setEnvPasswordProperty_9171ccd3_097c_4fa8_9c6e_716343c27094;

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
		setSignature("public static java.lang.String com.ibm.rlt.RLTEnv.setEnvPasswordProperty(java.lang.String,boolean) throws java.io.IOException,com.ibm.rlt.cli.IAppHumanInterface$UserQueryException");
		CommandParameter[] cps = new CommandParameter[3];
		cps[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.setEnvPasswordProperty_9171ccd3_097c_4fa8_9c6e_716343c27094.key.CommandParameter(this);
		cps[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.setEnvPasswordProperty_9171ccd3_097c_4fa8_9c6e_716343c27094.encrypt.CommandParameter(this);
		cps[2] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.setEnvPasswordProperty_9171ccd3_097c_4fa8_9c6e_716343c27094._return.CommandParameter(this);
		setParams(cps);
	}
	
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception 
	{
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);	
		// pi[1] is cast to Boolean and unboxed to the boolean parameter; the result index comes
		// from getReturnParameterIndex, not a fixed 2.
		pi[this.getReturnParameterIndex()].setValue(RLTEnv.setEnvPasswordProperty((java.lang.String) pi[0].getValue(), (Boolean) pi[1].getValue()));
		activity.getUI().returnCommandResult(activity);
		LogMethod.info("End command");
	}
}
