/*
 * Binds the command-line framework to the static method ExecQueryWorkloadMethod.extractQueryStmts.
 * The constructor records the method signature and builds seven parameter descriptors, one per
 * argument, each given this command as its owner. When the command runs, executeCommand reads the
 * activity's parameter values, initializes and validates, then passes the values to the method by
 * array position. For that reason the order in setParams, the order in the signature and the
 * indexes used in the call must stay in step.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.extractQueryStmts_5e1c13e0_a5b0_4ad5_8b48_4e2d9c101a26;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.test.ExecQueryWorkloadMethod;

/**
 * A command interface implementation for an application.
 * 
 * A command interface is a representation of a method
 * 
 */

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		// Seven arguments are listed: two Strings, a File, three booleans and the
		// IProcessUserInterface, in the same order as the descriptors below.
		setSignature("public static void com.ibm.rlt.test.ExecQueryWorkloadMethod.extractQueryStmts(java.lang.String,java.lang.String,java.io.File,boolean,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		setParams(new CommandParameter[] { new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.extractQueryStmts_5e1c13e0_a5b0_4ad5_8b48_4e2d9c101a26.srcWorkloadAlias.CommandParameter(this) ,
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.extractQueryStmts_5e1c13e0_a5b0_4ad5_8b48_4e2d9c101a26.srcStmtTableName.CommandParameter(this) ,
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.extractQueryStmts_5e1c13e0_a5b0_4ad5_8b48_4e2d9c101a26.folder.CommandParameter(this) ,
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.extractQueryStmts_5e1c13e0_a5b0_4ad5_8b48_4e2d9c101a26.excludeNotReadonly.CommandParameter(this) ,
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.extractQueryStmts_5e1c13e0_a5b0_4ad5_8b48_4e2d9c101a26.excludePrepared.CommandParameter(this) ,
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.extractQueryStmts_5e1c13e0_a5b0_4ad5_8b48_4e2d9c101a26.simulate.CommandParameter(this) ,
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.extractQueryStmts_5e1c13e0_a5b0_4ad5_8b48_4e2d9c101a26._ui.CommandParameter(this) });
	}
	/**
	 * Fixed serial version, as in each parameter class.
	 */
	private static final long serialVersionUID = -1L ;

	/**
	 * The call reads pi by fixed index, pi[0] for srcWorkloadAlias through pi[6] for _ui, matching
	 * the order given to setParams. Each value is cast to its declared type, so a value of the
	 * wrong type raises ClassCastException. The Boolean casts are unboxed to the method's
	 * primitive booleans, so a null in pi[3], pi[4] or pi[5] raises NullPointerException.
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {

		// Just log that command has started
		LogMethod.info("Start command");

		// Get the parameters corresponding to the execution of the command interface
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();

		// Prepare the parameters
		this.initialize();

		// Validate the activity before running
		this.validate(activity);

		// Make the actual call on the method
		ExecQueryWorkloadMethod.extractQueryStmts((java.lang.String) pi[0].getValue(), (java.lang.String) pi[1].getValue(), (java.io.File) pi[2].getValue(), (java.lang.Boolean) pi[3].getValue(), (java.lang.Boolean) pi[4].getValue(), (java.lang.Boolean) pi[5].getValue(), (com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface) pi[6].getValue());

		// Just log that command has finished
		LogMethod.info("End command");
	}
}
