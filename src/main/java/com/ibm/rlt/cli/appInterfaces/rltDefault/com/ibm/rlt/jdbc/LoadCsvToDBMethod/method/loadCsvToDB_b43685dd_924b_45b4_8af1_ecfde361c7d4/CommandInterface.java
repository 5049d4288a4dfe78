/*
 * Exposes the static LoadCsvToDBMethod.loadCsvToDB operation as a CLI command. The constructor
 * attaches the application, records the target method's full signature and builds fifteen
 * parameter descriptors, each from its own package, in argument order. executeCommand reads the
 * activity's parameter instances, calls initialize() and validate(activity), then passes each
 * instance value, cast by position, straight to loadCsvToDB, logging before and after. A
 * descriptor's array index, its ordinal and the index read from the activity must all match the
 * argument's position in the signature.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.LoadCsvToDBMethod;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app)
			throws IAppHumanInterface.ApplicationHIException {
		setApp(app);

		// The signature lists 15 arguments: three Strings, six ints, five Strings and the
		// user-interface object. The descriptor array and the casts below follow this same layout.
		String signature = "public static void com.ibm.rlt.jdbc.LoadCsvToDBMethod.loadCsvToDB(java.lang.String,java.lang.String,java.lang.String,int,int,int,int,int,int,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception";
		setSignature(signature);

		// The array size of 15 equals the argument count. A slot left unassigned would stay null
		// in the array passed to setParams.
		CommandParameter[] paramList = new CommandParameter[15];
		// Every descriptor is constructed with this command, which its constructor passes to
		// setCommand.
		IAppHumanInterface.ICommandInterface cmd = this;
		paramList[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.src.CommandParameter(
				cmd);
		paramList[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.dstAlias.CommandParameter(
				cmd);
		paramList[2] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.tableFQN.CommandParameter(
				cmd);
		paramList[3] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.rowStart.CommandParameter(
				cmd);
		paramList[4] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.rowCount.CommandParameter(
				cmd);
		paramList[5] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.headerRowCount.CommandParameter(
				cmd);
		paramList[6] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.columnNamesRowPos.CommandParameter(
				cmd);
		paramList[7] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.typesRowPos.CommandParameter(
				cmd);
		paramList[8] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.batchSize.CommandParameter(
				cmd);
		paramList[9] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.nullValue.CommandParameter(
				cmd);
		paramList[10] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.dateFormat.CommandParameter(
				cmd);
		paramList[11] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.timeFormat.CommandParameter(
				cmd);
		paramList[12] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.timestampFormat.CommandParameter(
				cmd);
		paramList[13] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.encoding.CommandParameter(
				cmd);
		paramList[14] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4._ui.CommandParameter(
				cmd);
		setParams(paramList);

	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();

		// initialize() and validate(activity) run after the parameter instances are read but
		// before any value is cast or used.
		initialize();

		validate(activity);

		// Values are cast by position. Slots 3 to 8 are cast to Integer and auto-unboxed into int
		// arguments, so a null there throws NullPointerException and a value of another type
		// throws ClassCastException, both before loadCsvToDB runs. For example, pi[8] supplies
		// batchSize and pi[6] supplies columnNamesRowPos.
		LoadCsvToDBMethod
				.loadCsvToDB((String) 
						pi[0].getValue(),
						(String) 
						pi[1].getValue(),
						(String) 
						pi[2].getValue(),
						(Integer) 
						pi[3].getValue(),
						(Integer) 
						pi[4].getValue(),
						(Integer) 
						pi[5].getValue(),
						(Integer) 
						pi[6].getValue(),
						(Integer) 
						pi[7].getValue(),
						(Integer) 
						pi[8].getValue(),
						(String) 
						pi[9].getValue(),
						(String) 
						pi[10].getValue(),
						(String) 
						pi[11].getValue(),
						(String) 
						pi[12].getValue(),
						(String) 
						pi[13].getValue(),
						(IAppHumanInterface.IProcessUserInterface) 
						pi[14].getValue());
		// Reached only when loadCsvToDB returns normally; any exception it throws leaves
		// executeCommand without this log line.
		LogMethod.info("End command");
		}

}
