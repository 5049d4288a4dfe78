/*
 * Exposes the static DB2EventMonitorMethods.createActivitiesEvmonStoreInFormatedTables method as a
 * CLI command. The constructor records the application, the target signature and nine parameter
 * descriptors in argument order. executeCommand then reads the activity's parameter instances,
 * runs initialize and validate, casts each value by position, and calls the target method, logging
 * before and after.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFormatedTables_8b803bc1_eb86_44c4_b998_c0e6d93816e9;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.DB2EventMonitorMethods;
import com.ibm.rlt.logging.LogMethod;

/**
 * Command interface for DB2EventMonitorMethods.createActivitiesEvmonStoreInFormatedTables.
 */
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
    
	private static final long serialVersionUID = -1L;

    /**
     * Constructor
     * @param app reference to the application.
     * @throws ApplicationHIException for application class defined errors.
     */
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		// The signature names nine argument types, and the descriptor array below supplies one
		// descriptor for each, in the same order.
		setSignature("public static void com.ibm.rlt.db2.admin.DB2EventMonitorMethods.createActivitiesEvmonStoreInFormatedTables(java.lang.String,java.lang.String,java.lang.String,boolean,boolean,java.lang.String,java.lang.String[],boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException");
		// Array order must match the signature: alias, name, rootName, autostart, enabled, tsName,
		// logicalGroups, simulate, _ui. executeCommand casts pi[0] to pi[8] by this position, so
		// reordering would send values to the wrong arguments or fail the casts.
		CommandParameter [] params = {
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFormatedTables_8b803bc1_eb86_44c4_b998_c0e6d93816e9.alias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFormatedTables_8b803bc1_eb86_44c4_b998_c0e6d93816e9.name.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFormatedTables_8b803bc1_eb86_44c4_b998_c0e6d93816e9.rootName.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFormatedTables_8b803bc1_eb86_44c4_b998_c0e6d93816e9.autostart.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFormatedTables_8b803bc1_eb86_44c4_b998_c0e6d93816e9.enabled.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFormatedTables_8b803bc1_eb86_44c4_b998_c0e6d93816e9.tsName.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFormatedTables_8b803bc1_eb86_44c4_b998_c0e6d93816e9.logicalGroups.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFormatedTables_8b803bc1_eb86_44c4_b998_c0e6d93816e9.simulate.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFormatedTables_8b803bc1_eb86_44c4_b998_c0e6d93816e9._ui.CommandParameter(this)
		};
		setParams(params);
	}

	/**
	 * Implemented Execute Method
	 * Passes the parameter values to the target method.
	 * @param sdActivity Activity Data Structure containing all the CLI Activity and parameter information.
	 * @throws Exception general exception.
     * @see com.ibm.rlt.cli.CommandInterface#executeCommand(com.ibm.rlt.cli.IAppHumanInterface.IActivity)
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity sdActivity) throws Exception {
		LogMethod.info("Start command");
    	// The call below reads indices 0 through 8, so the activity is expected to carry nine
    	// parameter instances in the same order as the descriptors.
    	IAppHumanInterface.IParameterInstance pi[] = sdActivity.getParameters();
    	initialize();
    	// validate runs before the target method, so that method is reached only if validate
    	// returns normally.
    	validate(sdActivity);
		    	
				// Indices 3, 4 and 7 are unboxed with booleanValue, which throws
				// NullPointerException if their value is null. Index 6 is passed as a String array
				// and index 8 as the process user interface. Any SQLException from the target
				// method propagates out of executeCommand.
				DB2EventMonitorMethods.createActivitiesEvmonStoreInFormatedTables(
			    	(String) pi[0].getValue(),		    	(String) pi[1].getValue(),		    	(String) pi[2].getValue(),		    	((Boolean)pi[3].getValue()).booleanValue(),		    	((Boolean)pi[4].getValue()).booleanValue(),		    	(String) pi[5].getValue(),		    	(String[]) pi[6].getValue(),		    	((Boolean)pi[7].getValue()).booleanValue(),		    	(IAppHumanInterface.IProcessUserInterface) pi[8].getValue()		    );
		// Reached only when the target method returns without throwing, so a failed run logs no
		// end line.
		LogMethod.info("End command");
	}

}
