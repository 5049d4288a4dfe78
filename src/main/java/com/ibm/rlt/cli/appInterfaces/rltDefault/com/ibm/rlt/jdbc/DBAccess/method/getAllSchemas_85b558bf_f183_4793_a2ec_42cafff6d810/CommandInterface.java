package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getAllSchemas_85b558bf_f183_4793_a2ec_42cafff6d810;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;

/** 
 * This command allows you to invoke the following: 
 * <br />public static java.lang.String[] com.ibm.rlt.jdbc.DBAccess.getAllSchemas(java.lang.String) throws java.sql.SQLException
 */
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1L;
	/**
	* Create the command.  Instantiate any parameters.
	*/
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		setSignature("public static java.lang.String[] com.ibm.rlt.jdbc.DBAccess.getAllSchemas(java.lang.String) throws java.sql.SQLException");
		// The array order matches the ordinals: dbname is 0 and _return is 1. executeCommand
		// relies on this when it reads pi[0] as the database name.
		setParams(new CommandParameter[]{new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getAllSchemas_85b558bf_f183_4793_a2ec_42cafff6d810.dbname.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getAllSchemas_85b558bf_f183_4793_a2ec_42cafff6d810._return.CommandParameter(this)});
	}
	
	/**
	* Execute the command.
	*/
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		//1. Prepare parameters, apply defaults.
		IAppHumanInterface.IParameterInstance[] pi =	activity.getParameters();
		initialize();
		//2. Validate the parameters and the process.  Provide warnings, etc.
		validate(activity);

		//3. Invoke the application.
		pi[getReturnParameterIndex()].setValue(DBAccess.getAllSchemas((String)pi[0].getValue()));
		
		//4. Show the user the results of the command.
		activity.getUI().returnCommandResult(activity);

		LogMethod.info("End command");
	}
}
