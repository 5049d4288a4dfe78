/*
 * Binds a command to the static method DBContinousPurgeMethod.purgeTruncateDB2EvmonTables. The
 * constructor records the target's signature text and an ordered array of thirteen parameter
 * descriptors, one per argument. executeCommand later reads the activity's values by those same
 * positions, casts each one to its argument type and makes the call. The descriptor order, the
 * signature order and the indexes used in executeCommand must stay in step, or the casts fail.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1;

	public CommandInterface(com.ibm.rlt.cli.IAppHumanInterface app)
			throws IAppHumanInterface.ApplicationHIException {

		setApp(app);
		// The thirteen arguments listed here set the order that the params array and indexes 0 to
		// 12 follow. For example, the third argument, an int, is archiveRetentionDays and is read
		// from index 2, and the eleventh, also an int, is workerCount at index 10.
		setSignature("public static void com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.purgeTruncateDB2EvmonTables(java.lang.String,java.lang.String[],int,int,java.lang.String,boolean,boolean,boolean,java.lang.String,java.lang.String,int,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		// Each descriptor is built with this command as its owner and placed in argument order.
		// _ui comes last with ordinal 12, matching the final IProcessUserInterface argument.
		setParams(new CommandParameter[]{new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8.alias.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8.evmonNames.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8.archiveRetentionDays.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8.rowColumnOrgThreshold.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8.tsSegExpr.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8.archiveData.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8.purgeData.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8.forceUnionView.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8.archiveWorkload.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8.archSchema.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8.workerCount.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8.simulate.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8._ui.CommandParameter(this)});
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		// Values are read by position, so the element at index n must be the value for the n-th
		// entry of the params array.
		com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance[] parameterInstances = activity.getParameters();
		initialize();
		validate(activity);
		
		// The Integer and Boolean values are auto-unboxed into int and boolean arguments, so a
		// null in slot 2, 3, 5, 6, 7, 10 or 11 throws NullPointerException before the method runs.
		// A value of the wrong type throws ClassCastException.
		com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.purgeTruncateDB2EvmonTables(
				(java.lang.String)parameterInstances[0].getValue(),
				(java.lang.String[])parameterInstances[1].getValue(),
				(java.lang.Integer)parameterInstances[2].getValue(),
				(java.lang.Integer)parameterInstances[3].getValue(),
				(java.lang.String)parameterInstances[4].getValue(),
				(java.lang.Boolean)parameterInstances[5].getValue(),
				(java.lang.Boolean)parameterInstances[6].getValue(),
				(java.lang.Boolean)parameterInstances[7].getValue(),
				(java.lang.String)parameterInstances[8].getValue(),
				(java.lang.String)parameterInstances[9].getValue(),
				(java.lang.Integer)parameterInstances[10].getValue(),
				(java.lang.Boolean)parameterInstances[11].getValue(),
				(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)parameterInstances[12].getValue()
				);
		
		// This line is reached only when the purge returns normally. Any exception from validate
		// or from the purge propagates out of executeCommand and skips it.
		LogMethod.info("End command");
	}

}
