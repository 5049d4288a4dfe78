/*
 * Binds a CLI command to the static method ReplayWorkloadJDBCMethod.endWLCapture. The constructor
 * records the target signature and builds thirteen parameter descriptors, each bound to this
 * command. executeCommand later reads the activity's parameter values by position, initializes and
 * validates, then calls the method with each value cast to the type at that position. The
 * descriptor order, the signature's argument list and the indexes used in executeCommand must stay
 * aligned, or values reach the wrong argument.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.test.ReplayWorkloadJDBCMethod;

import java.sql.Timestamp;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	/**
	 * Constructor
	 * 
	 * @param app application
	 * @throws ApplicationHIException
	 */
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		// The signature text lists thirteen argument types in the same order as the descriptors
		// below; its two int and two boolean entries are matched by the Integer and Boolean casts
		// in executeCommand.
		setSignature("public static void com.ibm.rlt.test.ReplayWorkloadJDBCMethod.endWLCapture(" 
				+ "java.lang.String," 
				+ "java.sql.Timestamp," 
				+ "java.lang.String," 
				+ "java.lang.String," 
				+ "java.lang.String," 
				+ "int," 
				+ "int," 
				+ "java.lang.String," 
				+ "java.lang.String," 
				+ "java.lang.String," 
				+ "boolean," 
				+ "boolean," 
				+ "com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface" 
				+ ") throws java.lang.Exception");
		// Array order fixes each parameter's position: index 0 is test_name and index 12 is _ui,
		// and executeCommand relies on exactly these positions.
		setParams(new CommandParameter[]{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6.test_name.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6.testStartTs.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6.srcdbAlias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6.wldbAlias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6.evmonAct.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6.maxRetries.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6.retryIntervalSec.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6.rootFQN.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6.wlpRootFQN.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6.wlpTgtRootFQN.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6.skipCheck.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6.fast.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6._ui.CommandParameter(this)
		});
	}

	/**
	 * Executes the command
	 * 
	 * @param activity activity
	 * @throws Exception on exceptional condition
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		// Values are taken by index, so parameters[k] corresponds to the k-th descriptor set in
		// the constructor.
		IAppHumanInterface.IParameterInstance[] parameters = activity.getParameters();
		initialize();
		// Runs before endWLCapture, so the values are checked against this command first; if it
		// throws, endWLCapture is never called.
		validate(activity);
		// Each cast must match the value type at that position or a ClassCastException is thrown;
		// the Integer and Boolean values at indexes 5, 6, 10 and 11 are unboxed to the int and
		// boolean the signature text lists, so a null at any of those indexes raises
		// NullPointerException.
		ReplayWorkloadJDBCMethod.endWLCapture((java.lang.String)parameters[0].getValue(),(Timestamp)parameters[1].getValue(),(java.lang.String)parameters[2].getValue(),(java.lang.String)parameters[3].getValue(),(java.lang.String)parameters[4].getValue(),(java.lang.Integer)parameters[5].getValue(),(java.lang.Integer)parameters[6].getValue(),(java.lang.String)parameters[7].getValue(),(java.lang.String)parameters[8].getValue(),(java.lang.String)parameters[9].getValue(),(java.lang.Boolean)parameters[10].getValue(),(java.lang.Boolean)parameters[11].getValue(),(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)parameters[12].getValue());
		// Logged only when endWLCapture returns normally; an exception skips this line and
		// propagates to the caller.
		LogMethod.info("End command");
	}
}
