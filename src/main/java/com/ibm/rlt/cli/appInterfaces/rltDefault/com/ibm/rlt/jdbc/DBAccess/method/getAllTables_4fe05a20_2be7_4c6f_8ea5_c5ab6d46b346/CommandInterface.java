/*
 * Exposes DBAccess.getAllTables as a command. The constructor records the method signature and
 * four parameter descriptors. executeCommand reads the activity's values, calls the method and
 * hands the result to the UI. The descriptors are listed in ordinal order: three String inputs at
 * 0 to 2, then the String array output at 3. Positions in the activity's parameter array therefore
 * match the call's arguments.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getAllTables_4fe05a20_2be7_4c6f_8ea5_c5ab6d46b346;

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
		setSignature("public static java.lang.String[] com.ibm.rlt.jdbc.DBAccess.getAllTables(java.lang.String,java.lang.String,java.lang.String) throws java.sql.SQLException");
		// Array order must match each descriptor's ordinal, since executeCommand reads values by
		// position.
		setParams(new CommandParameter[] 
		{ 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getAllTables_4fe05a20_2be7_4c6f_8ea5_c5ab6d46b346.dbname.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getAllTables_4fe05a20_2be7_4c6f_8ea5_c5ab6d46b346.filter.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getAllTables_4fe05a20_2be7_4c6f_8ea5_c5ab6d46b346.objectType.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getAllTables_4fe05a20_2be7_4c6f_8ea5_c5ab6d46b346._return.CommandParameter(this)
		});
	}
	
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
	{
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		// initialize and validate run on every call, before any parameter value is read.
		initialize();
		validate(activity);
		// Values at indexes 0, 1 and 2 are cast to String and become dbname, filter and
		// objectType. A SQLException from getAllTables propagates, so no result is returned to the
		// UI.
		pi[this.getReturnParameterIndex()].setValue(DBAccess.getAllTables((String) pi[0].getValue() , (String) pi[1].getValue() , (String) pi[2].getValue()));
		activity.getUI().returnCommandResult(activity);
		LogMethod.info("End command");
	}
}
