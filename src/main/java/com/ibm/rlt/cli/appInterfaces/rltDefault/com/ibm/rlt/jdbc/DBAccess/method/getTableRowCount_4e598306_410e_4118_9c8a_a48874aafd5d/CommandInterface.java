/*
 * Exposes DBAccess.getTableRowCount as a CLI command. The constructor binds the app, records the
 * wrapped method's signature and registers four parameter descriptors. executeCommand takes the
 * activity's parameter values, resets and validates, calls the wrapped method and stores the long
 * result in the return slot. It then hands the activity back to the UI.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableRowCount_4e598306_410e_4118_9c8a_a48874aafd5d;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

		private static final long serialVersionUID = -1L;
		// signature of the wrapped method
		private final static String SIGNATURE = "public static long com.ibm.rlt.jdbc.DBAccess.getTableRowCount(java.lang.String,java.lang.String,boolean) throws java.sql.SQLException";

		// constructor
		public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
			setApp(app);
			setSignature(SIGNATURE);
			// Descriptors are listed in ordinal order 0 to 3. executeCommand reads pi[0] and pi[1]
			// as String and pi[2] as Boolean, so this order lines up with those casts.
			setParams(new CommandParameter[] {
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableRowCount_4e598306_410e_4118_9c8a_a48874aafd5d.dbAlias.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableRowCount_4e598306_410e_4118_9c8a_a48874aafd5d.name.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableRowCount_4e598306_410e_4118_9c8a_a48874aafd5d.exact.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableRowCount_4e598306_410e_4118_9c8a_a48874aafd5d._return.CommandParameter(this) });
		}

		/**
		 * An SQLException from getTableRowCount propagates out of this method. In that case
		 * returnCommandResult is never reached and "End command" is not logged.
		 */
		@Override
		public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
			LogMethod.info("Start command");
			// get the parameters
			IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();

			// reset the parameters to default values
			initialize();

			// validate the parameters
			validate(activity);

			// process command
			pi[getReturnParameterIndex()].setValue(DBAccess.getTableRowCount((java.lang.String)pi[0].getValue(),(java.lang.String)pi[1].getValue(),((java.lang.Boolean)pi[2].getValue()).booleanValue()));

			// return the results to the app
			activity.getUI().returnCommandResult(activity);

			LogMethod.info("End command");
		}
	}
