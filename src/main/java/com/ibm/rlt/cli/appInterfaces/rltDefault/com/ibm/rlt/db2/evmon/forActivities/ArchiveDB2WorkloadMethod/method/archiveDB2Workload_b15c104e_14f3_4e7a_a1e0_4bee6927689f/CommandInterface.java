/*
 * Binds a command-line command to the static ArchiveDB2WorkloadMethod.archiveDB2Workload call. The
 * constructor records the owner application, the target method's signature text and 26 parameter
 * descriptors in positional order. At run time, executeCommand takes the parameter instances from
 * the activity, runs the inherited initialize and validate steps, then casts each value by index
 * into the matching argument of the target method. The descriptor order, the signature and the
 * cast indices must stay in step: the value at pi[n] is passed as the method's n-th argument.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod;
import com.ibm.rlt.logging.LogMethod;

/**
 * <P>
 * <B>Command</B> interface for <tt>archiveDB2Workload</tt>
 * </P>
 * <B>Default</B>
 * </P>
 * 
 */
public class CommandInterface extends
		com.ibm.rlt.cli.CommandInterface {

	/** SerialVersionUID */
	private static final long serialVersionUID = -1L;

	/**
	 * Constructor
	 * 
	 * @param app
	 *            the owner application
	 * @throws IAppHumanInterface.ApplicationHIException
	 *             if anything goes wrong
	 */
	public CommandInterface(final IAppHumanInterface app)
			throws IAppHumanInterface.ApplicationHIException {
		// The owner application is stored before the parameter descriptors are built, because each
		// descriptor below receives this command as its owner.
		setApp(app);
		// The signature lists 26 argument types: 13 Strings, a String array, a String, three ints,
		// seven booleans and the process user interface. These types are the casts applied in
		// executeCommand, so adding, removing or reordering a parameter means changing this text,
		// the array below and the casts together.
		setSignature("public static void com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.archiveDB2Workload(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String[],java.lang.String,int,int,int,boolean,boolean,boolean,boolean,boolean,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException"); // NON-NLS-1
		// Each descriptor's position here is the index its value has in executeCommand. For
		// example, addColumns is 14th in the array, so its value is pi[13], cast to String[].
		// workerCount is 18th, so it is pi[17], unboxed to int. The final _ui entry is pi[25] and
		// becomes the IProcessUserInterface argument.
		setParams(new CommandParameter[] { 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.srcAlias.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.actEvmon.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.activitiesTableName.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.metricsTableName.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.statementsTableName.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.valuesTableName.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.dstAlias.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.tsName.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.tsSegTruncate.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.stmtTypes.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.wlArchRootName.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.wlArchQuery.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.wlValuesQuery.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.addColumns.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.bkpEvmon.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.minRowsPerPartSegment.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.maxRowsClobProcStep.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.workerCount.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.forceReload.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.archiveValues.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.cleanup.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.purgeEvmonTables.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.execSecondPass.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.truncateReuseStorage.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.simulate.CommandParameter(this), 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f._ui.CommandParameter(this)
			});
	}

	/** {@inheritDoc} */ 
	@Override
	public void executeCommand(final IAppHumanInterface.IActivity activity)
			throws Exception {
		// This start marker is logged before any parameter is read, so it appears even when
		// validation or the archive call fails.
		LogMethod.info("Start command"); // NON-NLS-1
		// The parameter instances come from the activity, not from the descriptors set in the
		// constructor, and are read by fixed position. The array must hold at least 26 entries, or
		// a later index such as pi[25] throws ArrayIndexOutOfBoundsException.
		final IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();		
		// The inherited initialize step runs on every execution, before validation and before the
		// values are read.
		initialize();
		// Validation gets the whole activity and runs before any value is cast. If it throws, the
		// archive method is never called and "End command" is not logged.
		validate(activity);
		// Indices 0 to 12 and 14 pass through as Strings, and index 13 as a String array, so null
		// values reach the method as they are. Indices 15 to 17 are unboxed from Integer and 18 to
		// 24 from Boolean, so each of them needs a non-null value, since unboxing a null throws
		// NullPointerException. A value of the wrong type at any index throws ClassCastException
		// before the call starts.
		ArchiveDB2WorkloadMethod.archiveDB2Workload(
				(java.lang.String)pi[0].getValue(), 
				(java.lang.String)pi[1].getValue(), 
				(java.lang.String)pi[2].getValue(), 
				(java.lang.String)pi[3].getValue(), 
				(java.lang.String)pi[4].getValue(), 
				(java.lang.String)pi[5].getValue(), 
				(java.lang.String)pi[6].getValue(), 
				(java.lang.String)pi[7].getValue(), 
				(java.lang.String)pi[8].getValue(), 
				(java.lang.String)pi[9].getValue(), 
				(java.lang.String)pi[10].getValue(), 
				(java.lang.String)pi[11].getValue(), 
				(java.lang.String)pi[12].getValue(), 
				(java.lang.String[])pi[13].getValue(), 
				(java.lang.String)pi[14].getValue(), 
				((java.lang.Integer)pi[15].getValue()).intValue(), 
				((java.lang.Integer)pi[16].getValue()).intValue(), 
				((java.lang.Integer)pi[17].getValue()).intValue(), 
				((java.lang.Boolean)pi[18].getValue()).booleanValue(), 
				((java.lang.Boolean)pi[19].getValue()).booleanValue(), 
				((java.lang.Boolean)pi[20].getValue()).booleanValue(), 
				((java.lang.Boolean)pi[21].getValue()).booleanValue(), 
				((java.lang.Boolean)pi[22].getValue()).booleanValue(), 
				((java.lang.Boolean)pi[23].getValue()).booleanValue(), 
				((java.lang.Boolean)pi[24].getValue()).booleanValue(), 
				(IAppHumanInterface.IProcessUserInterface)pi[25].getValue());
		// This is logged only if archiveDB2Workload returns normally. A SQLException or
		// IOException it declares, or any exception from the casts, leaves executeCommand without
		// this marker.
		LogMethod.info("End command"); // NON-NLS-1
	}

}
