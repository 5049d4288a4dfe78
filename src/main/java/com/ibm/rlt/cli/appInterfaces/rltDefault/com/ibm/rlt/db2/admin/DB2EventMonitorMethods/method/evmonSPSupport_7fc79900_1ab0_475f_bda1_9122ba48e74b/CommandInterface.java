/*
 * Exposes DB2EventMonitorMethods.evmonSPSupport as a command-line command with six parameters:
 * alias, evmon, op, evmonUser, simulate and _ui. The constructor records the target signature and
 * builds the parameter objects in argument order. executeCommand fetches the activity's values,
 * runs initialize() and validate(activity), and then passes each value with a cast to the static
 * method. Log lines mark the start and end of the command.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.evmonSPSupport_7fc79900_1ab0_475f_bda1_9122ba48e74b;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.DB2EventMonitorMethods;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1;
	
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		// The declared target throws java.lang.Exception, which executeCommand passes on through
		// its own throws clause.
		setSignature("public static void com.ibm.rlt.db2.admin.DB2EventMonitorMethods.evmonSPSupport(java.lang.String,java.lang.String[],java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		setParams(new CommandParameter[] { 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.evmonSPSupport_7fc79900_1ab0_475f_bda1_9122ba48e74b.alias.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.evmonSPSupport_7fc79900_1ab0_475f_bda1_9122ba48e74b.evmon.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.evmonSPSupport_7fc79900_1ab0_475f_bda1_9122ba48e74b.op.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.evmonSPSupport_7fc79900_1ab0_475f_bda1_9122ba48e74b.evmonUser.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.evmonSPSupport_7fc79900_1ab0_475f_bda1_9122ba48e74b.simulate.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.evmonSPSupport_7fc79900_1ab0_475f_bda1_9122ba48e74b._ui.CommandParameter(this)});
	}
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate(activity);
		// Positions 0 to 5 follow the parameter array order. Index 1 is cast to String[] and index
		// 4 is unboxed, so a null simulate value throws NullPointerException. Index 5 is passed as
		// the IProcessUserInterface object itself.
		DB2EventMonitorMethods.evmonSPSupport((String) pi[0].getValue(),(String[]) pi[1].getValue(),(String) pi[2].getValue(),(String) pi[3].getValue(),((Boolean) pi[4].getValue()).booleanValue(),(IAppHumanInterface.IProcessUserInterface) pi[5].getValue());
		LogMethod.info("End command");
	}
}
