/*
 * Binds a command to DB2EventMonitorMethods.createActivitiesEvmonStoreInFilesCmd. The constructor
 * records the target signature and nine parameter descriptors. executeCommand reads the activity's
 * parameter values, runs initialize and validate, then casts each value by position and calls the
 * static method, logging start and end. Values are read by index, so the descriptor order in
 * setParams must match the argument order of the signature.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFilesCmd_2ce0bd39_b990_4d04_b561_9b2851405f38;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException{
		setApp(app);
		setSignature("public static void com.ibm.rlt.db2.admin.DB2EventMonitorMethods.createActivitiesEvmonStoreInFilesCmd("
				+ "java.lang.String,"
				+ "java.lang.String,"
				+ "java.io.File,"
				+ "boolean,"
				+ "int,"
				+ "int,"
				+ "boolean,"
				+ "boolean,"
				+ "boolean"
				+ ") throws java.sql.SQLException");
		// The order here is the argument order: index 0 is alias, 2 is storageLocation (a File), 4
		// and 5 are the two ints and 8 is simulate; executeCommand reads parameters[i] by the same
		// index.
		setParams(new CommandParameter [] {
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFilesCmd_2ce0bd39_b990_4d04_b561_9b2851405f38.alias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFilesCmd_2ce0bd39_b990_4d04_b561_9b2851405f38.evmon.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFilesCmd_2ce0bd39_b990_4d04_b561_9b2851405f38.storageLocation.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFilesCmd_2ce0bd39_b990_4d04_b561_9b2851405f38.createStdFolder.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFilesCmd_2ce0bd39_b990_4d04_b561_9b2851405f38.maxFiles.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFilesCmd_2ce0bd39_b990_4d04_b561_9b2851405f38.maxFileSizePages.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFilesCmd_2ce0bd39_b990_4d04_b561_9b2851405f38.enabled.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFilesCmd_2ce0bd39_b990_4d04_b561_9b2851405f38.autostart.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFilesCmd_2ce0bd39_b990_4d04_b561_9b2851405f38.simulate.CommandParameter(this),
		});
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance [] parameters = activity.getParameters();
		initialize();
		// validate runs before the call, so an exception from it stops the command before the DB2
		// method is reached.
		validate(activity);
		// The signature takes primitive boolean and int, so the Boolean and Integer casts are
		// auto-unboxed, and those values must be non-null here or unboxing throws
		// NullPointerException.
		com.ibm.rlt.db2.admin.DB2EventMonitorMethods.createActivitiesEvmonStoreInFilesCmd(
		(java.lang.String) parameters[0].getValue(),
		(java.lang.String) parameters[1].getValue(),
		(java.io.File) parameters[2].getValue(),
		(java.lang.Boolean) parameters[3].getValue(),
		(java.lang.Integer) parameters[4].getValue(),
		(java.lang.Integer) parameters[5].getValue(),
		(java.lang.Boolean) parameters[6].getValue(),
		(java.lang.Boolean) parameters[7].getValue(),
		(java.lang.Boolean) parameters[8].getValue());
		// Logged only when the call returns normally; an exception propagates past it.
		LogMethod.info("End command");
	}
}
