/*
 * Binds the static method
 * ArchiveRowOrgToColumnOrgLocalMethod.getArchivableSegmentNamesTimestampsAndLimit to a command.
 * The constructor records the app, the method's signature text and eleven parameter descriptors.
 * executeCommand later reads the activity's parameter values, validates them and calls the method
 * with them. The descriptors' array order, the ordinals they set and the pi indexes read in
 * executeCommand all run from 0 to 10 in the same sequence, so adding, removing or reordering a
 * parameter means changing all three together.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		// The signature lists eleven argument types, one for each descriptor below in the same
		// order; boolean and int here are primitives, which shapes the casts in executeCommand.
		setSignature("public static void com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.getArchivableSegmentNamesTimestampsAndLimit(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.sql.Timestamp,java.sql.Timestamp,boolean,boolean,int,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException");
		// Each descriptor receives this command in its own constructor, so setApp and setSignature
		// have already run when it is built; for example alias sets ordinal 0, archRootName 1 and
		// _ui 10, matching their places in this array.
		setParams(new CommandParameter[] { 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66.alias.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66.archRootName.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66.tableName.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66.tsColumn.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66.tsSegTruncate.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66.lowLimit.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66.highLimit.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66.excludeMostRecentSegment.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66.excludeEmpty.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66.minRowsPerPartSeg.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66._ui.CommandParameter(this)
		});
	}

	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception  {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		// initialize and validate come before the method call, so if validate throws, the
		// exception leaves executeCommand and the archive method is never called.
		initialize();
		//Do validate
   		validate(activity);
		// Each value is cast to its declared argument type. pi[7] and pi[8] are unboxed from
		// Boolean into boolean, and pi[9] from Integer into int, so a null in any of them raises
		// NullPointerException before the method runs; a value of another type raises
		// ClassCastException. The method returns void, so nothing comes back here, and the _ui
		// object from pi[10] is handed through unchanged.
		ArchiveRowOrgToColumnOrgLocalMethod.getArchivableSegmentNamesTimestampsAndLimit((String)(pi[0].getValue()), (String)(pi[1].getValue()), (String)(pi[2].getValue()), (String)(pi[3].getValue()), (String)(pi[4].getValue()), (java.sql.Timestamp)(pi[5].getValue()), (java.sql.Timestamp)(pi[6].getValue()), (Boolean)(pi[7].getValue()), (Boolean)(pi[8].getValue()), (Integer)(pi[9].getValue()), (IAppHumanInterface.IProcessUserInterface)(pi[10].getValue()));
		// Logged only when the call returns normally; any exception from the call propagates
		// without this line.
		LogMethod.info("End command");
	}
}
