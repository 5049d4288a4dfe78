/*
 * Exposes DBAccess.createUnionViewForTableSetCmd as a command. The constructor records the target
 * method's signature and builds one parameter descriptor per argument. executeCommand then takes
 * the activity's values by position, casts them to the signature's types and calls the static
 * method between a start log line and an end log line.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createUnionViewForTableSetCmd_8e0a05ed_d5ac_44e2_9d2f_2bbe4240f7c4;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	/**
	 *  The serial version UID. 
	 */
	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException{
		setApp(app);
		setSignature("public static void com.ibm.rlt.jdbc.DBAccess.createUnionViewForTableSetCmd(java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException");
		// The array order must follow the signature's argument order, with alias (ordinal 0) first
		// and _ui (ordinal 5) last, because executeCommand reads pi purely by index.
		setParams(new CommandParameter[] {new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createUnionViewForTableSetCmd_8e0a05ed_d5ac_44e2_9d2f_2bbe4240f7c4.alias.CommandParameter(this)
			, new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createUnionViewForTableSetCmd_8e0a05ed_d5ac_44e2_9d2f_2bbe4240f7c4.viewName.CommandParameter(this)
			, new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createUnionViewForTableSetCmd_8e0a05ed_d5ac_44e2_9d2f_2bbe4240f7c4.rootName.CommandParameter(this)
			, new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createUnionViewForTableSetCmd_8e0a05ed_d5ac_44e2_9d2f_2bbe4240f7c4.excludeRex.CommandParameter(this)
			, new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createUnionViewForTableSetCmd_8e0a05ed_d5ac_44e2_9d2f_2bbe4240f7c4.simulate.CommandParameter(this)
			, new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createUnionViewForTableSetCmd_8e0a05ed_d5ac_44e2_9d2f_2bbe4240f7c4._ui.CommandParameter(this)
		});
	}

	@Override
	public void executeCommand (IAppHumanInterface.IActivity activity) throws java.lang.Exception{
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		// initialize() and validate(activity) run before any value is cast or passed on, so every
		// check happens before DBAccess is reached.
		initialize();
		validate(activity);
		// The casts mirror the signature: four Strings, a Boolean unboxed to boolean, and the UI
		// handle. A null at pi[4] would throw NullPointerException here, and any SQLException from
		// DBAccess propagates out, so "End command" is not logged.
		DBAccess.createUnionViewForTableSetCmd((String) pi[0].getValue(), (String) pi[1].getValue(), (String) pi[2].getValue(), (String) pi[3].getValue(), ((Boolean) pi[4].getValue()).booleanValue(), (IAppHumanInterface.IProcessUserInterface) pi[5].getValue());
		LogMethod.info("End command");
	}
}
