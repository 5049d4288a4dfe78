/*
 * Adapts a command-line activity to the static rltStartJettyHttpServer call, which returns
 * nothing. The constructor records the target signature and registers eight parameter descriptors
 * in argument order. executeCommand reads the activity's parameter instances at the same
 * positions, casts each one, and invokes the target after initialize and validate. No result is
 * stored, and no result is passed back to the UI.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStartJettyHttpServer_4c0a12f7_a4e2_4be2_a781_f4eb629a0335;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	
	private static final long serialVersionUID = -1L;

	
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		setSignature("public static void com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.rltStartJettyHttpServer(java.io.File,java.lang.String,int,int,boolean,java.io.File,java.lang.String,java.lang.String) throws java.lang.Exception");
		// There is one slot per argument of the signature, and the array index is the position
		// executeCommand reads. Port must stay at 2, sslPort at 3 and securePortOnly at 4 to line
		// up with the Integer and Boolean casts.
		CommandParameter[] params = new CommandParameter[8];
		params[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStartJettyHttpServer_4c0a12f7_a4e2_4be2_a781_f4eb629a0335.feedbackFile.CommandParameter(this);
		params[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStartJettyHttpServer_4c0a12f7_a4e2_4be2_a781_f4eb629a0335.host.CommandParameter(this);
		params[2] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStartJettyHttpServer_4c0a12f7_a4e2_4be2_a781_f4eb629a0335.port.CommandParameter(this);
		params[3] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStartJettyHttpServer_4c0a12f7_a4e2_4be2_a781_f4eb629a0335.sslPort.CommandParameter(this);
		params[4] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStartJettyHttpServer_4c0a12f7_a4e2_4be2_a781_f4eb629a0335.securePortOnly.CommandParameter(this);
		params[5] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStartJettyHttpServer_4c0a12f7_a4e2_4be2_a781_f4eb629a0335.keyStoreFile.CommandParameter(this);
		params[6] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStartJettyHttpServer_4c0a12f7_a4e2_4be2_a781_f4eb629a0335.keyStorePassword.CommandParameter(this);
		params[7] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStartJettyHttpServer_4c0a12f7_a4e2_4be2_a781_f4eb629a0335.keyStoreMgrPassword.CommandParameter(this);
		setParams(params);
	}


	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] params = activity.getParameters();
		// Initialization and validation happen before the server call, so an exception from
		// validate stops the command before the server method runs.
		initialize();
		validate(activity);
		// The Integer and Boolean values are unboxed to the target's int and boolean parameters. A
		// null port, sslPort or securePortOnly therefore throws NullPointerException before the
		// server method runs, and a value of another type fails with ClassCastException.
		RLTStartJettyHttpServerMethod.rltStartJettyHttpServer((java.io.File)params[0].getValue(), (java.lang.String)params[1].getValue(), (java.lang.Integer)params[2].getValue(), (java.lang.Integer)params[3].getValue(), (java.lang.Boolean)params[4].getValue(), (java.io.File)params[5].getValue(), (java.lang.String)params[6].getValue(), (java.lang.String)params[7].getValue());
		LogMethod.info("End command");
	}

}
