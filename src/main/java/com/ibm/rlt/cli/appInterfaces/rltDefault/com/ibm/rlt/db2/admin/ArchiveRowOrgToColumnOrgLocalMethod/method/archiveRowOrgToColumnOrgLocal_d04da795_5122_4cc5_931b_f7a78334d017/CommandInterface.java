/*
 * Binds a command-line activity to the static archiveRowOrgToColumnOrgLocal method and hands its
 * result back to the user interface. The constructor records the target signature and registers
 * twenty-four descriptors: twenty-three method arguments followed by a _return slot.
 * executeCommand reads the activity's values by position and casts each to the type in the
 * signature. It then calls the method, stores the returned object in the return slot and asks the
 * activity's UI to report it. Descriptor order, signature order and the pi indexes in the call
 * must stay aligned.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod;
import com.ibm.rlt.logging.LogMethod;

import java.sql.Timestamp;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{
	private static final long serialVersionUID = -1l;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		// The argument types in order are three String, String[], String, String[], four String,
		// two Timestamp, two int, eight boolean and the process UI. The call casts pi[0] to pi[22]
		// to exactly these types.
		setSignature("public static java.lang.Object com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.archiveRowOrgToColumnOrgLocal(java.lang.String,java.lang.String,java.lang.String,java.lang.String[],java.lang.String,java.lang.String[],java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.sql.Timestamp,java.sql.Timestamp,int,int,boolean,boolean,boolean,boolean,boolean,boolean,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,com.ibm.rlt.java.ISerializable$InitException,java.io.IOException");
		// Positions here become the pi indexes. For example, tableName at index 1 arrives as
		// pi[1], keyColumns at 3 as a String[], and lowLimit and highLimit at 10 and 11 as
		// Timestamps. The boolean simulate at 21 comes just before _ui at 22, and _return comes
		// last and is not passed to the method.
		setParams(new CommandParameter[]{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.alias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.tableName.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.tsColumn.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.keyColumns.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.mainTable.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.excludeColumns.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.unionViewName.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.archSegRootName.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.tsSegTruncate.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.firstUnionViewQuery.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.lowLimit.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.highLimit.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.defaultArchRetentionDays.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.lowRowcountThreshold.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.includeTsColumn.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.clobStoreLines.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.allowReadAccess.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.excludeMostRecentSegment.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.noUnionView.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.forceUnionView.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.forceLoad.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.simulate.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017._ui.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017._return.CommandParameter(this)
		});
	}

	/**
	 * The target returns a value, so two steps follow the call: storing the result in the activity
	 * and reporting it through activity.getUI().
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
	{
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		// After this the values are cast. Positions 12 and 13 are unboxed with intValue and 14 to
		// 21 with booleanValue, so a null in any of those slots throws NullPointerException before
		// the method runs. Null Strings, arrays and Timestamps are passed through unchanged.
		validate(activity);
	
		// execute method
		Object result = ArchiveRowOrgToColumnOrgLocalMethod.archiveRowOrgToColumnOrgLocal(
			(String) pi[0].getValue(),(String) pi[1].getValue(),(String) pi[2].getValue(),(String[]) pi[3].getValue(),(String) pi[4].getValue(),(String[]) pi[5].getValue(),(String) pi[6].getValue(),(String) pi[7].getValue(),(String) pi[8].getValue(),(String) pi[9].getValue(),(Timestamp) pi[10].getValue(),(Timestamp) pi[11].getValue(),((Integer) pi[12].getValue()).intValue(),((Integer) pi[13].getValue()).intValue(),((Boolean) pi[14].getValue()).booleanValue(),((Boolean) pi[15].getValue()).booleanValue(),((Boolean) pi[16].getValue()).booleanValue(),((Boolean) pi[17].getValue()).booleanValue(),((Boolean) pi[18].getValue()).booleanValue(),((Boolean) pi[19].getValue()).booleanValue(),((Boolean) pi[20].getValue()).booleanValue(),((Boolean) pi[21].getValue()).booleanValue(),(IAppHumanInterface.IProcessUserInterface) pi[22].getValue()		);
		// The result goes into the slot reported by getReturnParameterIndex, not into any of pi[0]
		// to pi[22] read above. The object is stored as returned, with no cast.
		pi[getReturnParameterIndex()].setValue(result);
		
		// Reporting comes after setValue, so the activity already carries the result when the UI
		// is handed it.
		activity.getUI().returnCommandResult(activity);
		LogMethod.info("End command");
	}
}
