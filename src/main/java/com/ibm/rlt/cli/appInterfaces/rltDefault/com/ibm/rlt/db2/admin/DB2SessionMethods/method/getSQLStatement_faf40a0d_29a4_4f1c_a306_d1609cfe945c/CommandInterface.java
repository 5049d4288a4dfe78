/*
 * Exposes DB2SessionMethods.getSQLStatement as a command. The constructor registers the target
 * signature and eight parameter descriptors. executeCommand reads the parameter values by
 * position, calls the static method, stores the String result and returns the activity to its UI,
 * so positions and descriptor order must stay aligned.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.getSQLStatement_faf40a0d_29a4_4f1c_a306_d1609cfe945c;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.DB2SessionMethods;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1;

	/* (non-Javadoc)
	 * @see com.ibm.rlt.cli.CommandInterface#executeCommand(com.ibm.rlt.cli.IAppHumanInterface.IActivity)
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		// Values arrive in descriptor order, so pi[i] holds the value for the descriptor at
		// position i of setParams.
		IAppHumanInterface.IParameterInstance pi[] = activity
				.getParameters();

		initialize();
		// validate input parameters
		validate(activity);

		// Values are cast by position: pi[0], pi[4] and pi[5] to String, pi[1] to pi[3] to Integer
		// then intValue, and pi[6] to File. A null Integer throws NullPointerException and a wrong
		// type throws ClassCastException; the result goes into the slot given by
		// getReturnParameterIndex.
		pi[getReturnParameterIndex()].setValue(DB2SessionMethods.getSQLStatement(
				((String) pi[0].getValue()), ((Integer) pi[1].getValue()).intValue(),
				((Integer) pi[2].getValue()).intValue(), ((Integer) pi[3].getValue())
						.intValue(), ((String) pi[4].getValue()),
				((String) pi[5].getValue()), ((File) pi[6].getValue())));

		// update activity output parameters
		activity.getUI().returnCommandResult(activity);
		LogMethod.info("End command");
	}

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		// Names the static target and its seven parameter types in call order, the same order the
		// casts in executeCommand assume.
		setSignature("public static java.lang.String com.ibm.rlt.db2.admin.DB2SessionMethods.getSQLStatement(java.lang.String,int,int,int,java.lang.String,java.lang.String,java.io.File) throws java.sql.SQLException");
		// Eight descriptors, each bound to this command: alias through output in call order, then
		// _return; reordering them breaks the positional reads in executeCommand.
		setParams(new CommandParameter[] {
					

					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.getSQLStatement_faf40a0d_29a4_4f1c_a306_d1609cfe945c.alias.CommandParameter(this),
					
					

					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.getSQLStatement_faf40a0d_29a4_4f1c_a306_d1609cfe945c.applHandle.CommandParameter(this),
					
					

					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.getSQLStatement_faf40a0d_29a4_4f1c_a306_d1609cfe945c.uow_id.CommandParameter(this),
					
					

					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.getSQLStatement_faf40a0d_29a4_4f1c_a306_d1609cfe945c.activity_id.CommandParameter(this),
					
					

					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.getSQLStatement_faf40a0d_29a4_4f1c_a306_d1609cfe945c.stmtSelector.CommandParameter(this),
					
					

					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.getSQLStatement_faf40a0d_29a4_4f1c_a306_d1609cfe945c.source.CommandParameter(this),
					
					

					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.getSQLStatement_faf40a0d_29a4_4f1c_a306_d1609cfe945c.output.CommandParameter(this),
					
					

					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.getSQLStatement_faf40a0d_29a4_4f1c_a306_d1609cfe945c._return.CommandParameter(this)
				 });
	}
}
