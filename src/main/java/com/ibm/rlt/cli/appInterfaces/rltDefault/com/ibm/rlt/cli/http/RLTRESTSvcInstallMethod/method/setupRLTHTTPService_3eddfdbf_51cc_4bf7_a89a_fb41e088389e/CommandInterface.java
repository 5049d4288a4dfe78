/*
 * Adapts a command-line activity to the static setupRLTHTTPService call. The constructor records
 * the target signature and registers four parameter descriptors. executeCommand reads the
 * activity's parameter instances by position, casts them, calls the target and stores its String
 * result. The profileName, containerName and _ui descriptors are inputs at positions 0 to 2, and
 * _return is the output at position 3, so the array order must match the signature order.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTRESTSvcInstallMethod.method.setupRLTHTTPService_3eddfdbf_51cc_4bf7_a89a_fb41e088389e;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.http.RLTRESTSvcInstallMethod;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	
	private static final long serialVersionUID = -1L;

	
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		setSignature("public static java.lang.String com.ibm.rlt.cli.http.RLTRESTSvcInstallMethod.setupRLTHTTPService(java.lang.String,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		// The index in this array equals each descriptor's ordinal and the target's argument
		// position, so reordering entries breaks the positional casts in executeCommand.
		CommandParameter[] params = new CommandParameter[4];
		params[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTRESTSvcInstallMethod.method.setupRLTHTTPService_3eddfdbf_51cc_4bf7_a89a_fb41e088389e.profileName.CommandParameter(this);
		params[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTRESTSvcInstallMethod.method.setupRLTHTTPService_3eddfdbf_51cc_4bf7_a89a_fb41e088389e.containerName.CommandParameter(this);
		params[2] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTRESTSvcInstallMethod.method.setupRLTHTTPService_3eddfdbf_51cc_4bf7_a89a_fb41e088389e._ui.CommandParameter(this);
		params[3] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTRESTSvcInstallMethod.method.setupRLTHTTPService_3eddfdbf_51cc_4bf7_a89a_fb41e088389e._return.CommandParameter(this);
		setParams(params);
	}


	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] params = activity.getParameters();
		// Initialization and validation run before the call, so an exception from validate stops
		// the command before setupRLTHTTPService is invoked.
		initialize();
		validate(activity);
		// The String result is written into the slot the base class reports as the return
		// parameter, the one the _return descriptor fills with ordinal 3.
		params[getReturnParameterIndex()].setValue(RLTRESTSvcInstallMethod.setupRLTHTTPService((java.lang.String)params[0].getValue(), (java.lang.String)params[1].getValue(), (IAppHumanInterface.IProcessUserInterface)params[2].getValue()));
		activity.getUI().returnCommandResult(activity);
		LogMethod.info("End command");
	}

}
