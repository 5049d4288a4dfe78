/*
 * Exposes the static ArchiveDB2WorkloadMethod.archiveDB2WorkloadDropObjects as a command. The
 * constructor records the target's signature and builds five parameter descriptors in argument
 * order. When executeCommand runs, it initializes and validates against the activity, then passes
 * the activity's parameter values to the target by position. Each value is cast to the type that
 * the signature lists, and log lines mark the start and end of the call.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2WorkloadDropObjects_0bb3dc1f_7e01_4f24_8c43_bb4cf9a667db;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

import java.sql.Timestamp;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{

	private static final long	serialVersionUID	= -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
	{
		super();

		setApp(app);

		// The signature lists the argument types in the same order as the descriptor array below,
		// so any change to one must be matched in the other.
		setSignature("public static void com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.archiveDB2WorkloadDropObjects(java.lang.String,java.lang.String,java.sql.Timestamp,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException");

		// Each slot in this array is the position executeCommand reads from pi; the alias and _ui
		// descriptors declare ordinals 0 and 4, which match their slots.
		setParams(new CommandParameter[]
		{
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2WorkloadDropObjects_0bb3dc1f_7e01_4f24_8c43_bb4cf9a667db.alias.CommandParameter(this),
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2WorkloadDropObjects_0bb3dc1f_7e01_4f24_8c43_bb4cf9a667db.rootName.CommandParameter(this),
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2WorkloadDropObjects_0bb3dc1f_7e01_4f24_8c43_bb4cf9a667db.olderThan.CommandParameter(this),
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2WorkloadDropObjects_0bb3dc1f_7e01_4f24_8c43_bb4cf9a667db.simulate.CommandParameter(this),
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2WorkloadDropObjects_0bb3dc1f_7e01_4f24_8c43_bb4cf9a667db._ui.CommandParameter(this)
		});
	}

	/**
	 * Reads pi before initialize and validate run, then passes pi[0] to pi[4] to the target. A
	 * value of the wrong type throws ClassCastException before the call, and a null in pi[3]
	 * throws NullPointerException when it is unboxed into the boolean argument.
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
	{
		// Start
		LogMethod.info("Start command");

		// Get the input parameters of the activity
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();

		// Initialization
		initialize();

		// validate the parameters
		validate(activity);

		// Call the target method
		com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.archiveDB2WorkloadDropObjects((String) pi[0].getValue(), (String) pi[1].getValue(), (Timestamp) pi[2].getValue(), (Boolean) pi[3].getValue(), (IAppHumanInterface.IProcessUserInterface) pi[4].getValue());

		// End
		LogMethod.info("End command");
	}
}
