/*
 * Exposes ExportDatabaseMetadataMethod.getDatabaseMetadataParameters as a command taking a
 * database alias and a process user interface object. executeCommand reads the activity's
 * parameters and runs initialize and validate. It then passes pi[0] as String and pi[1] as
 * IProcessUserInterface, logging before and after.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportDatabaseMetadataMethod.method.getDatabaseMetadataParameters_8f0754de_2960_4dc8_8662_06c090703f48;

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
		setSignature("public static void com.ibm.rlt.jdbc.ExportDatabaseMetadataMethod.getDatabaseMetadataParameters(java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.lang.SecurityException,java.lang.NoSuchMethodException");
		// Array order matches the ordinals: dbAlias comes first, then _ui at ordinal 1.
		setParams(new com.ibm.rlt.cli.CommandParameter[] {
new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportDatabaseMetadataMethod.method.getDatabaseMetadataParameters_8f0754de_2960_4dc8_8662_06c090703f48.dbAlias.CommandParameter(this)
,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportDatabaseMetadataMethod.method.getDatabaseMetadataParameters_8f0754de_2960_4dc8_8662_06c090703f48._ui.CommandParameter(this)});
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);
		// A wrongly typed value in either slot fails with ClassCastException before the target
		// runs. If the target throws, "End command" is not logged.
		com.ibm.rlt.jdbc.ExportDatabaseMetadataMethod.getDatabaseMetadataParameters((String)pi[0].getValue(),(IAppHumanInterface.IProcessUserInterface)pi[1].getValue());
		LogMethod.info("End command");
	}
}
