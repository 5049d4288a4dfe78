/*
 * Exposes DropObjectsMethod.dropObjects as a command. The constructor records the target signature
 * and its three parameter descriptors. executeCommand reads the activity's parameter values, runs
 * initialize and validate, then passes the values by position to dropObjects, logging before and
 * after.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DropObjectsMethod.method.dropObjects_4752d6d7_f30e_4152_b9c9_25f2a2f57cbc;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends
	com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	/**
	 * @throws IAppHumanInterface.ApplicationHIException
	 */
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		setSignature("public static void com.ibm.rlt.jdbc.DropObjectsMethod.dropObjects(java.lang.String[],java.lang.String,boolean) throws java.sql.SQLException,com.ibm.rlt.sqlModel.SQLName$InvalidName");
		// Array order matches the ordinals 0, 1 and 2 set in the nameFilter, alias and doDrop
		// parameter classes, and executeCommand depends on that order when it indexes pi.
		setParams(new com.ibm.rlt.cli.CommandParameter[] {
new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DropObjectsMethod.method.dropObjects_4752d6d7_f30e_4152_b9c9_25f2a2f57cbc.nameFilter.CommandParameter(this)
,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DropObjectsMethod.method.dropObjects_4752d6d7_f30e_4152_b9c9_25f2a2f57cbc.alias.CommandParameter(this)
,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DropObjectsMethod.method.dropObjects_4752d6d7_f30e_4152_b9c9_25f2a2f57cbc.doDrop.CommandParameter(this)});
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);
		// Casts follow the parameter classes: String array, String, then Boolean unboxed to
		// boolean, so a null doDrop throws NullPointerException. An exception from dropObjects
		// propagates, and "End command" is not logged.
		com.ibm.rlt.jdbc.DropObjectsMethod.dropObjects((String[])pi[0].getValue(),(String)pi[1].getValue(),((Boolean)pi[2].getValue()).booleanValue());
		LogMethod.info("End command");
	}
}
