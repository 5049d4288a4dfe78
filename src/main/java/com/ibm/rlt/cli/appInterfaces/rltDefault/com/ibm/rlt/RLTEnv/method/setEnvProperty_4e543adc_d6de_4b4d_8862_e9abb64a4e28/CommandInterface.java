/*
 * Exposes RLTEnv.setEnvProperty as a command. The constructor records the target signature and
 * registers four descriptors in the order key, value, encrypt flag, String result. executeCommand
 * fetches the parameter instances and runs initialize and validate. It then calls setEnvProperty
 * with pi[0] as key, pi[1] as value and pi[2] as the flag, stores the returned String in the
 * result slot and passes the activity to the UI.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.setEnvProperty_4e543adc_d6de_4b4d_8862_e9abb64a4e28;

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
		setSignature("public static java.lang.String com.ibm.rlt.RLTEnv.setEnvProperty(java.lang.String,java.lang.String,boolean) throws java.io.IOException");
		CommandParameter[] cps = new CommandParameter[4];
		cps[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.setEnvProperty_4e543adc_d6de_4b4d_8862_e9abb64a4e28.key.CommandParameter(this);
		cps[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.setEnvProperty_4e543adc_d6de_4b4d_8862_e9abb64a4e28.value.CommandParameter(this);
		cps[2] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.setEnvProperty_4e543adc_d6de_4b4d_8862_e9abb64a4e28.encrypt.CommandParameter(this);
		cps[3] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.setEnvProperty_4e543adc_d6de_4b4d_8862_e9abb64a4e28._return.CommandParameter(this);
		setParams(cps);
	}
	
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception 
	{
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);	
		// The casts rely on the registered order: pi[0] and pi[1] are Strings and pi[2] is a
		// Boolean unboxed to boolean; the result goes to the index that getReturnParameterIndex
		// reports.
		pi[this.getReturnParameterIndex()].setValue(RLTEnv.setEnvProperty((java.lang.String) pi[0].getValue(), (java.lang.String) pi[1].getValue(), (Boolean) pi[2].getValue()));
		activity.getUI().returnCommandResult(activity);
		LogMethod.info("End command");
	}
}
