/*
 * Command binding for RLTEnv.encryptEnvProperty. It records the target's signature and three
 * parameters: key, encrypt flag, and return value. When executed, it initialises and validates the
 * activity, calls the method with the first two values, stores the result in the return parameter,
 * and passes the activity back to the UI.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.encryptEnvProperty_d86212d2_d131_45d5_bee4_334693a19124;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		this.setApp(app);
		this.setSignature(
				"public static java.lang.String com.ibm.rlt.RLTEnv.encryptEnvProperty(java.lang.String,boolean) throws java.io.IOException");
		// The array order fixes the indexes read in executeCommand: key at 0, encrypt at 1, and
		// the return slot last.
		this.setParams(new CommandParameter[] {
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.encryptEnvProperty_d86212d2_d131_45d5_bee4_334693a19124.key.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.encryptEnvProperty_d86212d2_d131_45d5_bee4_334693a19124.encrypt.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.encryptEnvProperty_d86212d2_d131_45d5_bee4_334693a19124._return.CommandParameter(this) });
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		// initialize and validate both run before any parameter value is read for the call.
		validate(activity);
		// The values are cast directly to String and Boolean, and the result is written into the
		// return parameter's slot.
		pi[getReturnParameterIndex()].setValue(
				RLTEnv.encryptEnvProperty((String) pi[0].getValue(), (Boolean) pi[1].getValue()));
		// The UI is handed the activity only after the return parameter holds the result.
		activity.getUI().returnCommandResult(activity);
		LogMethod.info("End command");
	}

}
