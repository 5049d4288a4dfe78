/*
 * Exposes the static DB2EventMonitorMethods.createConnectionsEvmonStoreInFilesCmd method as a
 * command. The constructor records the application, a text signature of the target, and nine
 * parameter descriptors listed in the signature's order. executeCommand reads the activity's
 * values, runs initialize() and validate(activity), casts each value by position to the boxed form
 * of its signature type, and invokes the target. Start and end are logged around the call.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createConnectionsEvmonStoreInFilesCmd_7426b681_26b1_4ac8_b31d_1455de89792d;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	/**
	 * Construction order is app first, then the signature, then the descriptors. Each descriptor
	 * is constructed with this command instance as its argument.
	 */
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException{
		setApp(app);
		// The nine types listed here line up with the casts in executeCommand: String, String,
		// File, then boolean/Boolean, int/Integer, int/Integer and three booleans.
		setSignature("public static void com.ibm.rlt.db2.admin.DB2EventMonitorMethods.createConnectionsEvmonStoreInFilesCmd("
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
		// The descriptors follow the signature positions: alias and evmon for the two Strings,
		// storageLocation for the File, createStdFolder for the first boolean, maxFiles and
		// maxFileSizePages for the two ints, then enabled, autostart and simulate.
		setParams(new CommandParameter [] {
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createConnectionsEvmonStoreInFilesCmd_7426b681_26b1_4ac8_b31d_1455de89792d.alias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createConnectionsEvmonStoreInFilesCmd_7426b681_26b1_4ac8_b31d_1455de89792d.evmon.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createConnectionsEvmonStoreInFilesCmd_7426b681_26b1_4ac8_b31d_1455de89792d.storageLocation.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createConnectionsEvmonStoreInFilesCmd_7426b681_26b1_4ac8_b31d_1455de89792d.createStdFolder.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createConnectionsEvmonStoreInFilesCmd_7426b681_26b1_4ac8_b31d_1455de89792d.maxFiles.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createConnectionsEvmonStoreInFilesCmd_7426b681_26b1_4ac8_b31d_1455de89792d.maxFileSizePages.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createConnectionsEvmonStoreInFilesCmd_7426b681_26b1_4ac8_b31d_1455de89792d.enabled.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createConnectionsEvmonStoreInFilesCmd_7426b681_26b1_4ac8_b31d_1455de89792d.autostart.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createConnectionsEvmonStoreInFilesCmd_7426b681_26b1_4ac8_b31d_1455de89792d.simulate.CommandParameter(this),
		});
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		// The values are fetched before initialize() and validate() run. The array must hold at
		// least nine entries, or the indexing below throws ArrayIndexOutOfBoundsException.
		IAppHumanInterface.IParameterInstance [] parameters = activity.getParameters();
		initialize();
		validate(activity);
		// Each value is cast by its index. A value of another class throws ClassCastException,
		// while a null passes through the cast unchanged.
		com.ibm.rlt.db2.admin.DB2EventMonitorMethods.createConnectionsEvmonStoreInFilesCmd(
		(java.lang.String) parameters[0].getValue(),
		(java.lang.String) parameters[1].getValue(),
		(java.io.File) parameters[2].getValue(),
		(java.lang.Boolean) parameters[3].getValue(),
		(java.lang.Integer) parameters[4].getValue(),
		(java.lang.Integer) parameters[5].getValue(),
		(java.lang.Boolean) parameters[6].getValue(),
		(java.lang.Boolean) parameters[7].getValue(),
		(java.lang.Boolean) parameters[8].getValue());
		// "End command" is logged only when the call returns normally. An exception from validate
		// or from the target method skips this line and propagates to the caller.
		LogMethod.info("End command");
	}
}
