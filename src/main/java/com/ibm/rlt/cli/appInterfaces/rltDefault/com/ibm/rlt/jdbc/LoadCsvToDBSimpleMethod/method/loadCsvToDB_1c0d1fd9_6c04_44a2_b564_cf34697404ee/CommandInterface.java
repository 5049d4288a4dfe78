/*
 * Exposes the static LoadCsvToDBSimpleMethod.loadCsvToDB method as a command. The constructor
 * records the method's signature and builds one parameter object per argument, plus one for the
 * returned Map. executeCommand then reads the activity's values by position, casts them, calls the
 * method, stores the Map in the return slot and hands the activity back to the UI. The position of
 * each parameter in the constructor's array, its ordinal and the index cast in executeCommand must
 * all agree. If they drift, a cast fails or a value reaches the wrong argument.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface{
	private static final long serialVersionUID = -1L;

	/**
	 * The signature string is the reflective form of the wrapped method: fifteen plain arguments
	 * and the UI argument, returning Map. The array lists src through _ui in argument order, then
	 * _return, so the ordinals run 0 to 16. For example, columnNamesRowPos is ordinal 6, batchSize
	 * 8, dateFormat 11, _ui 15 and _return 16.
	 */
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		setSignature("public static java.util.Map com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.loadCsvToDB(java.lang.String,java.lang.String,java.lang.String,int,int,int,int,int,int,boolean,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		setParams(new com.ibm.rlt.cli.CommandParameter[]{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.src.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.dstAlias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.tableFQN.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.rowStart.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.rowCount.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.headerRowCount.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.columnNamesRowPos.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.typesRowPos.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.batchSize.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.usePreparedStmt.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.nullValue.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.dateFormat.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.timeFormat.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.timestampFormat.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.encoding.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee._ui.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee._return.CommandParameter(this)
		});
	}


	/**
	 * Runs in a fixed order: log, fetch the parameter instances, initialize, validate, invoke,
	 * then return the result. Both initialize and validate run before any getValue call. Any
	 * exception from loadCsvToDB propagates out, so returnCommandResult and the closing log line
	 * are then skipped.
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance [] pi = activity.getParameters();
		initialize();
		validate(activity);
		// The casts mirror the signature. Positions 3 to 8 are unboxed from Integer into int
		// arguments and position 9 from Boolean into boolean, so a null value in any of them
		// throws NullPointerException before the call. A value of the wrong type throws
		// ClassCastException. The returned Map goes into the slot given by
		// getReturnParameterIndex.
		pi[getReturnParameterIndex()].setValue(
			LoadCsvToDBSimpleMethod.loadCsvToDB(
				(String)pi[0].getValue() /*src*/, 
				(String)pi[1].getValue() /*dstAlias*/, 
				(String)pi[2].getValue() /*tableFQN*/, 
				(Integer)pi[3].getValue() /*rowStart*/, 
				(Integer)pi[4].getValue() /*rowCount*/, 
				(Integer)pi[5].getValue() /*headerRowCount*/, 
				(Integer)pi[6].getValue() /*columnNamesRowPos*/, 
				(Integer)pi[7].getValue() /*typesRowPos*/, 
				(Integer)pi[8].getValue() /*batchSize*/, 
				(Boolean)pi[9].getValue() /*usePreparedStmt*/, 
				(String)pi[10].getValue() /*nullValue*/, 
				(String)pi[11].getValue() /*dateFormat*/, 
				(String)pi[12].getValue() /*timeFormat*/, 
				(String)pi[13].getValue() /*timestampFormat*/, 
				(String)pi[14].getValue() /*encoding*/, 
				(IAppHumanInterface.IProcessUserInterface)pi[15].getValue() /*_ui*/));
		// Reached only after the return slot has been filled, so the UI receives the activity with
		// the method's result already set.
		activity.getUI().returnCommandResult(activity);
		LogMethod.info("End command");
	}


}
