/*
 * Exposes the static DB2EventMonitorMethods.createEventMonitorIndexes method as a CLI command. The
 * constructor records that method's signature and builds the alias, evmon, simulate and _ui
 * parameter objects in argument order. executeCommand then reads the activity's values by those
 * same positions, runs initialize and validate, and casts each value straight into the method
 * call.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createEventMonitorIndexes_8ca78ae5_31a8_4032_bcca_c94f16ed20fe;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.DB2EventMonitorMethods;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface{
	private static final long serialVersionUID = -1;
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		setSignature("public static void com.ibm.rlt.db2.admin.DB2EventMonitorMethods.createEventMonitorIndexes(java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException");
		// Array order is the positional contract: alias, evmon, simulate and _ui are read back as
		// pi[0] to pi[3].
		CommandParameter[] params = {
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createEventMonitorIndexes_8ca78ae5_31a8_4032_bcca_c94f16ed20fe.alias.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createEventMonitorIndexes_8ca78ae5_31a8_4032_bcca_c94f16ed20fe.evmon.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createEventMonitorIndexes_8ca78ae5_31a8_4032_bcca_c94f16ed20fe.simulate.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createEventMonitorIndexes_8ca78ae5_31a8_4032_bcca_c94f16ed20fe._ui.CommandParameter(this)
				};
		setParams(params);
	}
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate(activity);
		
			// simulate is unboxed with booleanValue(), so a null pi[2] value throws
			// NullPointerException, and any exception skips the End command log line.
			DB2EventMonitorMethods.createEventMonitorIndexes(
			(java.lang.String) pi[0].getValue(),(java.lang.String) pi[1].getValue(),((Boolean) pi[2].getValue()).booleanValue(),(IAppHumanInterface.IProcessUserInterface) pi[3].getValue()
			);	
			
			
		LogMethod.info("End command");
	}
	
}
