/*
 * Connects a command to the static method DB2EventMonitorMethods.createBackupEventMonitor. The
 * constructor records the owning app, the method's signature text and 21 parameter descriptors in
 * argument order. Later, executeCommand takes the activity's parameter instances and runs
 * initialize and validate. It then casts or unboxes each value by its position, calls the method,
 * and logs the start and the end. The order of the setParams array, the order of types in the
 * signature and the indices used in executeCommand must stay in step, because values are matched
 * only by position.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.DB2EventMonitorMethods;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1;
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		// The signature lists 21 parameter types in the same order as the descriptor array and the
		// casts below. For example, its eleventh type, java.lang.String[], matches logicalGroups,
		// which executeCommand reads at index 10.
		setSignature("public static void com.ibm.rlt.db2.admin.DB2EventMonitorMethods.createBackupEventMonitor(java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,boolean,java.lang.String,boolean,boolean,java.lang.String,java.lang.String[],boolean,java.io.File,boolean,int,int,boolean,boolean,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException");
		// Each descriptor is constructed with this command. An entry's position in this array is
		// the index executeCommand reads, so inserting or reordering an entry shifts every later
		// argument.
		setParams(new CommandParameter[]{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.alias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.evmon.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.evmonBkp.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.archUser.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.createIndexes.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.createMainEvmon.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.rootName.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.autostart.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.enabled.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.tsName.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.logicalGroups.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.createFileEvmon.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.storageLocation.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.createStdFolder.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.maxFiles.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.maxFileSizePages.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.createArchiveService.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.useLoad.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.enableActivityCollection.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.simulate.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555._ui.CommandParameter(this)
		});
	}
	public void executeCommand(IAppHumanInterface.IActivity activity)  throws Exception {
		LogMethod.info("Start command");
		// The code reads this array by fixed indices 0 through 20, so it relies on it holding at
		// least 21 instances in descriptor order. A shorter array throws
		// ArrayIndexOutOfBoundsException during the call below.
		IAppHumanInterface.IParameterInstance[] parameters=activity.getParameters();
		// initialize and then validate run before any value is read from the parameters. An
		// exception from either one propagates out, so createBackupEventMonitor is not called.
		initialize();
		validate(activity);
		// Each value is cast to its declared type, and Boolean and Integer values are unboxed. A
		// null value in any primitive slot (4, 5, 7, 8, 11 and 13 to 19) therefore throws
		// NullPointerException, and a value of the wrong class throws ClassCastException. The
		// String, String[], File and user-interface slots pass null through unchanged.
		DB2EventMonitorMethods.createBackupEventMonitor(
			((java.lang.String)parameters[0].getValue()),
			((java.lang.String)parameters[1].getValue()),
			((java.lang.String)parameters[2].getValue()),
			((java.lang.String)parameters[3].getValue()),
			((java.lang.Boolean)parameters[4].getValue()).booleanValue(),
			((java.lang.Boolean)parameters[5].getValue()).booleanValue(),
			((java.lang.String)parameters[6].getValue()),
			((java.lang.Boolean)parameters[7].getValue()).booleanValue(),
			((java.lang.Boolean)parameters[8].getValue()).booleanValue(),
			((java.lang.String)parameters[9].getValue()),
			((java.lang.String[])parameters[10].getValue()),
			((java.lang.Boolean)parameters[11].getValue()).booleanValue(),
			((java.io.File)parameters[12].getValue()),
			((java.lang.Boolean)parameters[13].getValue()).booleanValue(),
			((java.lang.Integer)parameters[14].getValue()).intValue(),
			((java.lang.Integer)parameters[15].getValue()).intValue(),
			((java.lang.Boolean)parameters[16].getValue()).booleanValue(),
			((java.lang.Boolean)parameters[17].getValue()).booleanValue(),
			((java.lang.Boolean)parameters[18].getValue()).booleanValue(),
			((java.lang.Boolean)parameters[19].getValue()).booleanValue(),
			((com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)parameters[20].getValue())
		);
		// This line runs only when the call returns normally. An SQLException, IOException or
		// other exception skips it and leaves executeCommand.
		LogMethod.info("End command");
	}
}
