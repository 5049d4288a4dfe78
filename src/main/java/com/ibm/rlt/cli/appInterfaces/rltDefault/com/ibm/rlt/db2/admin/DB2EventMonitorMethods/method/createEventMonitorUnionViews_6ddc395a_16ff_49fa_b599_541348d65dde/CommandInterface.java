/*
 * Exposes DB2EventMonitorMethods.createEventMonitorUnionViews as a command-line command. The
 * constructor records the target signature and builds three parameter objects, dbalias, evmons and
 * force, passing this command to each. executeCommand reads the activity's parameter values, runs
 * initialize() and validate(activity), and then calls the static method. Start and end are logged
 * around the call.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createEventMonitorUnionViews_6ddc395a_16ff_49fa_b599_541348d65dde;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.DB2EventMonitorMethods;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1;
	
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		// The signature text lists String, String[] and boolean, in the same order as the
		// parameter array built below.
		setSignature("public static void com.ibm.rlt.db2.admin.DB2EventMonitorMethods.createEventMonitorUnionViews(java.lang.String,java.lang.String[],boolean) throws java.sql.SQLException");
		setParams(new CommandParameter[] { 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createEventMonitorUnionViews_6ddc395a_16ff_49fa_b599_541348d65dde.dbalias.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createEventMonitorUnionViews_6ddc395a_16ff_49fa_b599_541348d65dde.evmons.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createEventMonitorUnionViews_6ddc395a_16ff_49fa_b599_541348d65dde.force.CommandParameter(this)});
	}
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate(activity);
		// The indexes 0, 1 and 2 match the ordinals of dbalias, evmons and force. A null force
		// value throws NullPointerException when booleanValue() unboxes it.
		DB2EventMonitorMethods.createEventMonitorUnionViews((String) pi[0].getValue(),(String[]) pi[1].getValue(),((Boolean) pi[2].getValue()).booleanValue());
		LogMethod.info("End command");
	}
}
