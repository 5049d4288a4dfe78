/*
 * Binds a command to the static DBAccess.printAllKnownDatabaseAliases method. The constructor
 * records its signature and five parameter objects, and executeCommand casts the activity's
 * parameter values in order and calls that method.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.printAllKnownDatabaseAliases_74000f8f_9c54_4077_9063_1b564f9e7015;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1L;
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		setSignature("public static void com.ibm.rlt.jdbc.DBAccess.printAllKnownDatabaseAliases(java.lang.String,boolean,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException,java.sql.SQLException");
		// Order here follows the signature: a string, three booleans, then the user interface.
		// executeCommand casts parameters[0] to String, parameters[1] to parameters[3] to Boolean
		// and parameters[4] to IProcessUserInterface, so each position must keep its type.
		setParams(new CommandParameter[] {
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.printAllKnownDatabaseAliases_74000f8f_9c54_4077_9063_1b564f9e7015.name.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.printAllKnownDatabaseAliases_74000f8f_9c54_4077_9063_1b564f9e7015.secure.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.printAllKnownDatabaseAliases_74000f8f_9c54_4077_9063_1b564f9e7015.nameOnly.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.printAllKnownDatabaseAliases_74000f8f_9c54_4077_9063_1b564f9e7015.active.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.printAllKnownDatabaseAliases_74000f8f_9c54_4077_9063_1b564f9e7015._ui.CommandParameter(this),
		});

	}	
	/**
	 * Logs the start, fetches the parameter array, calls initialize() then validate(activity), and
	 * only then reads each value and calls DBAccess. Any exception from these steps propagates out
	 * of the method before End command is logged.
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		
		// Get the parameters
		IAppHumanInterface.IParameterInstance[] parameters = activity.getParameters();
		
		// Any initialization
		initialize();
		
		// Any validation
		validate(activity);		
		
		// Call the method
		DBAccess.printAllKnownDatabaseAliases(( String ) parameters[0].getValue(),( Boolean ) parameters[1].getValue(),( Boolean ) parameters[2].getValue(),( Boolean ) parameters[3].getValue(),( IAppHumanInterface.IProcessUserInterface ) parameters[4].getValue());		
		LogMethod.info("End command");
	}
}
