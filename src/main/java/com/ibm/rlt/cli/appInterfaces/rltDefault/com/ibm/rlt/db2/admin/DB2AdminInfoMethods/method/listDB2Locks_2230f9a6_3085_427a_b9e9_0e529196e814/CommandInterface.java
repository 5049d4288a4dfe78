/*
 * Exposes DB2AdminInfoMethods.listDB2Locks as a command: the constructor records the target
 * signature and builds nine parameter descriptors, each bound back to this command, and
 * executeCommand pulls the activity's values, initializes and validates, then calls listDB2Locks
 * with the values in order. A descriptor's position in the array, its ordinal and the index read
 * at execution must all line up with the target's argument list. The start and end of each run are
 * logged.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Locks_2230f9a6_3085_427a_b9e9_0e529196e814;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.DB2AdminInfoMethods;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1;

	/**
	 * Create an instance for this class.
	 * @throws ApplicationHIException
	 */
	public CommandInterface(IAppHumanInterface app)
			throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		// The signature names nine arguments, matching the nine descriptors and the nine values
		// passed below; the target declares SQLException, IOException and TransformerException,
		// and executeCommand lets them propagate.
		setSignature("public static void com.ibm.rlt.db2.admin.DB2AdminInfoMethods.listDB2Locks(java.lang.String,boolean,boolean,boolean,int,int,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException,com.ibm.rlt.ui.IToText$TransformerException");

		CommandParameter[] parameters = new CommandParameter[] {
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Locks_2230f9a6_3085_427a_b9e9_0e529196e814.alias.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Locks_2230f9a6_3085_427a_b9e9_0e529196e814.waitOnly.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Locks_2230f9a6_3085_427a_b9e9_0e529196e814.allColumns.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Locks_2230f9a6_3085_427a_b9e9_0e529196e814.includeSystemApps.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Locks_2230f9a6_3085_427a_b9e9_0e529196e814.app_handle.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Locks_2230f9a6_3085_427a_b9e9_0e529196e814.olderThanSec.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Locks_2230f9a6_3085_427a_b9e9_0e529196e814.outputFormat.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Locks_2230f9a6_3085_427a_b9e9_0e529196e814.vertical.CommandParameter(
					this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Locks_2230f9a6_3085_427a_b9e9_0e529196e814._ui.CommandParameter(
					this)};
		// Descriptors are stored in array order, alias first and _ui last.
		setParams(parameters);
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command"); //$NON-NLS-1$
		IAppHumanInterface.IParameterInstance[] parameterInstances = activity.getParameters();
		initialize();
		// If validate throws, listDB2Locks is never reached.
		validate(activity);
		// Each value is cast to the boxed type of its slot. For the six primitive boolean and int
		// slots, a null value fails on unboxing with NullPointerException, and a value of the
		// wrong type fails with ClassCastException. Example: app_handle has ordinal 4, so
		// parameterInstances[4] must hold an Integer.
		DB2AdminInfoMethods.listDB2Locks((String) parameterInstances[0]
				.getValue(), (Boolean) parameterInstances[1].getValue(),
				(Boolean) parameterInstances[2].getValue(),
				(Boolean) parameterInstances[3].getValue(),
				(Integer) parameterInstances[4].getValue(),
				(Integer) parameterInstances[5].getValue(),
				(String) parameterInstances[6].getValue(),
				(Boolean) parameterInstances[7].getValue(),
				(IAppHumanInterface.IProcessUserInterface) parameterInstances[8].getValue());
		// Logged only when listDB2Locks returns normally.
		LogMethod.info("End command"); //$NON-NLS-1$
	}
}
