/*
 * Binds a CLI command to the static CheckDatabaseConnectivityMethod.checkDatabaseConnectivity. The
 * constructor records the app, the target signature and two parameter descriptors, alias and _ui.
 * executeCommand reads the activity's values, applies defaults, validates them, and then passes
 * them by position to that method. The order of the setParams array must match the indexes and
 * casts used in executeCommand.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CheckDatabaseConnectivityMethod.method.checkDatabaseConnectivity_265ab09e_601a_4f4c_b317_1e3090936d68;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface{
	
	private static final long serialVersionUID = -1L;

	public CommandInterface( IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		
		setApp(app);
		// The signature's argument types, String[] and IProcessUserInterface, match the casts
		// applied to params[0] and params[1].
		setSignature("public static void com.ibm.rlt.jdbc.CheckDatabaseConnectivityMethod.checkDatabaseConnectivity(java.lang.String[],com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException");
		//IParameter alias
		//IParameter _ui
		// parameters
		setParams( new CommandParameter[] {new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CheckDatabaseConnectivityMethod.method.checkDatabaseConnectivity_265ab09e_601a_4f4c_b317_1e3090936d68.alias.CommandParameter( this) ,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CheckDatabaseConnectivityMethod.method.checkDatabaseConnectivity_265ab09e_601a_4f4c_b317_1e3090936d68._ui.CommandParameter( this)});

	}
				

	/**
	 * Defaults are applied before validate, so validation sees the filled-in values. Any
	 * SQLException from the delegated method propagates to the caller, which means "End command"
	 * is logged only when the method returns normally.
	 */
	@Override
	public void executeCommand( IAppHumanInterface.IActivity activity) throws Exception {
		//start command (InvokeTestPoint = checkDatabaseConnectivity_265ab09e_601a_4f4c_b317_1e3090936d68, method = com.ibm.rlt.jdbc.CheckDatabaseConnectivityMethod.checkDatabaseConnectivity)
		com.ibm.rlt.logging.LogMethod.info("Start command");
		
		// get the parameters
		IAppHumanInterface.IParameterInstance[] params = activity.getParameters();

		// set defaults
		initialize();

		// validate the parameters (of course after setting the defaults)
		validate( activity);
		
		// delegate to code in API method
		com.ibm.rlt.jdbc.CheckDatabaseConnectivityMethod.checkDatabaseConnectivity( (java.lang.String[])params[0].getValue(),(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)params[1].getValue());	
		com.ibm.rlt.logging.LogMethod.info("End command");
  	//end command
	}
	
}
