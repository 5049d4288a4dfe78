/*
 * Bridges a CLI command to the static DBAccess.executeSQLToFormatedTextUI method. The constructor
 * records the owning app, the target method's signature text and nine parameter descriptors in
 * argument order. executeCommand then reads the activity's parameter values, runs initialize and
 * validate, casts each value by position to the matching argument type and makes the call between
 * a start and an end log line. The positions used in executeCommand, the descriptor order and the
 * signature order must stay in step.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLToFormatedTextUI_8c422f29_0f06_48d5_b997_d771a7826553;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;

/*
 * Command wrapper that exposes DBAccess.executeSQLToFormatedTextUI to the CLI
 */
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface pApp)
			throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(pApp);
		// Lists nine arguments in the order executeCommand casts them: three strings, int, long,
		// string, File, boolean, then the process user interface.
		String lSignature = "public static void com.ibm.rlt.jdbc.DBAccess.executeSQLToFormatedTextUI(java.lang.String,java.lang.String,java.lang.String,int,long,java.lang.String,java.io.File,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception";
		setSignature(lSignature);
		// Descriptor order mirrors the signature; the _ui descriptor declares ordinal 8, which is
		// the last index executeCommand reads.
		setParams(new com.ibm.rlt.cli.CommandParameter[] {
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLToFormatedTextUI_8c422f29_0f06_48d5_b997_d771a7826553.dbname.CommandParameter(
						this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLToFormatedTextUI_8c422f29_0f06_48d5_b997_d771a7826553.sql.CommandParameter(
						this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLToFormatedTextUI_8c422f29_0f06_48d5_b997_d771a7826553.delim.CommandParameter(
						this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLToFormatedTextUI_8c422f29_0f06_48d5_b997_d771a7826553.repeat.CommandParameter(
						this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLToFormatedTextUI_8c422f29_0f06_48d5_b997_d771a7826553.execTimeIntervalMS.CommandParameter(
						this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLToFormatedTextUI_8c422f29_0f06_48d5_b997_d771a7826553.outputFormat.CommandParameter(
						this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLToFormatedTextUI_8c422f29_0f06_48d5_b997_d771a7826553.outputLocation.CommandParameter(
						this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLToFormatedTextUI_8c422f29_0f06_48d5_b997_d771a7826553.vertical.CommandParameter(
						this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLToFormatedTextUI_8c422f29_0f06_48d5_b997_d771a7826553._ui.CommandParameter(
						this) });
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity parm1) throws Exception {
		LogMethod.info("Start command");
		// The array is fetched before validate(parm1); if validate throws, the DBAccess call is
		// never made and "End command" is not logged.
		IAppHumanInterface.IParameterInstance lParams[] = parm1.getParameters();

		initialize();
		validate(parm1);

		// Indexes 3, 4 and 7 are cast to Integer, Long and Boolean and then auto-unboxed into int,
		// long and boolean, so a null value at any of them throws NullPointerException. A value of
		// another type at any index throws ClassCastException.
		DBAccess.executeSQLToFormatedTextUI(
				(java.lang.String) lParams[0].getValue(),
				(java.lang.String) lParams[1].getValue(),
				(java.lang.String) lParams[2].getValue(),
				(java.lang.Integer) lParams[3].getValue(),
				(java.lang.Long) lParams[4].getValue(),
				(java.lang.String) lParams[5].getValue(),
				(java.io.File) lParams[6].getValue(),
				(java.lang.Boolean) lParams[7].getValue(),
				(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface) lParams[8]
						.getValue()
		);
		// Reached only when the call returns normally; exceptions from validate or DBAccess
		// propagate to the caller past this line.
		LogMethod.info("End command");
	}

}
