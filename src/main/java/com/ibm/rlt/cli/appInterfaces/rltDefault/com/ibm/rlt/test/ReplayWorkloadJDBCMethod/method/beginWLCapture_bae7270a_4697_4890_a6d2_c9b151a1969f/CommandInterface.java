/*
 * Exposes the static `ReplayWorkloadJDBCMethod.beginWLCapture` as a command-line command. The
 * constructor records the method signature and builds fourteen parameter descriptors in signature
 * order. `executeCommand` reads the activity's parameter instances by position, runs `initialize`
 * and `validate`, and then calls the method with each value cast to its declared type. The array
 * order in the constructor and the indexes in `executeCommand` must stay aligned with the
 * signature.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.test.ReplayWorkloadJDBCMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	/**
	 * Every parameter descriptor receives `this` as its command, so the constructor must finish
	 * `setApp` and `setSignature` before the descriptors are built.
	 */
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		// The signature lists fourteen argument types in the same order as the array passed to
		// `setParams` below. Changing one without the other breaks the index mapping in
		// `executeCommand`.
		setSignature("public static void com.ibm.rlt.test.ReplayWorkloadJDBCMethod.beginWLCapture(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,int,int,java.lang.String,boolean,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException,java.text.ParseException");
		// Position i in this array matches argument i of the signature and `pi[i]` in
		// `executeCommand`. For example, index 7 is `maxRetries` and maps to the first `int`.
		setParams(new CommandParameter[]{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.test_name.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.srcdbAlias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.wldbAlias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.evmonAct.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.rootFQN.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.wlpRootFQN.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.useGMT.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.maxRetries.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.retryIntervalSec.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.tsName.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.overwrite.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.skipCheck.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f.fast.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f._ui.CommandParameter(this)});
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		// `pi` is read positionally, so `pi[13]` must hold the user-interface object and `pi[0]`
		// the `test_name` string.
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		// Validation runs before the call, so any exception it throws ends the command before
		// `beginWLCapture` starts.
		validate(activity);
		// The values at indexes 6, 10, 11 and 12 are unboxed to `boolean`, and those at 7 and 8 to
		// `int`. A null value at any of these indexes throws `NullPointerException`, and a value
		// of another type throws `ClassCastException` before the method runs.
		ReplayWorkloadJDBCMethod.beginWLCapture((java.lang.String)pi[0].getValue(), (java.lang.String)pi[1].getValue(), (java.lang.String)pi[2].getValue(), (java.lang.String)pi[3].getValue(), (java.lang.String)pi[4].getValue(), (java.lang.String)pi[5].getValue(), (java.lang.Boolean)pi[6].getValue(), (java.lang.Integer)pi[7].getValue(), (java.lang.Integer)pi[8].getValue(), (java.lang.String)pi[9].getValue(), (java.lang.Boolean)pi[10].getValue(), (java.lang.Boolean)pi[11].getValue(), (java.lang.Boolean)pi[12].getValue(), (IAppHumanInterface.IProcessUserInterface)pi[13].getValue());
		// This line is reached only when `beginWLCapture` returns normally, since any exception
		// skips it.
		LogMethod.info("End command");
	}

}
