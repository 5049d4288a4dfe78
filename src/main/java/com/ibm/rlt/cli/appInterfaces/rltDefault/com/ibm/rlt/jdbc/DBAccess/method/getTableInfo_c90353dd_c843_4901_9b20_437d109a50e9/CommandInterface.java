/*
 * Exposes DBAccess.getTableInfo as a command, in the same way as the other command classes. The
 * constructor records the signature and six parameter descriptors. executeCommand validates the
 * activity, calls the method with five String arguments and passes the result to the UI. Five
 * inputs, alias, tableFQN, level, objectType and details, are listed in argument order. They are
 * followed by _return, which receives the single String that getTableInfo returns.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableInfo_c90353dd_c843_4901_9b20_437d109a50e9;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface 
{
	private static final long serialVersionUID = -1;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException 
	{
		super();
		setApp(app);
		setSignature("public static java.lang.String com.ibm.rlt.jdbc.DBAccess.getTableInfo(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String) throws java.sql.SQLException");
		// The order here must follow argument order, because executeCommand maps indexes 0 to 4
		// directly onto getTableInfo's parameters.
		setParams(new CommandParameter[] 
		{ 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableInfo_c90353dd_c843_4901_9b20_437d109a50e9.alias.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableInfo_c90353dd_c843_4901_9b20_437d109a50e9.tableFQN.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableInfo_c90353dd_c843_4901_9b20_437d109a50e9.level.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableInfo_c90353dd_c843_4901_9b20_437d109a50e9.objectType.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableInfo_c90353dd_c843_4901_9b20_437d109a50e9.details.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableInfo_c90353dd_c843_4901_9b20_437d109a50e9._return.CommandParameter(this)
		});
	}
	
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
	{
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		// initialize and validate run before any value is read, so bad input stops the command
		// before the database call.
		initialize();
		validate(activity);
		// The five values are cast to String in positional order. The returned String is stored at
		// the return parameter's index. A SQLException stops the method before
		// returnCommandResult.
		pi[this.getReturnParameterIndex()].setValue(DBAccess.getTableInfo((String) pi[0].getValue() , (String) pi[1].getValue() , (String) pi[2].getValue() , (String) pi[3].getValue() , (String) pi[4].getValue()));
		activity.getUI().returnCommandResult(activity);
		LogMethod.info("End command");
	}
}
