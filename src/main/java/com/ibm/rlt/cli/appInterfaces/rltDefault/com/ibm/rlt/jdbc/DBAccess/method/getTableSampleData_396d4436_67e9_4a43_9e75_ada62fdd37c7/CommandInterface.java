/*
 * Binds a command to the static DBAccess.getTableSampleData method. The constructor records the
 * target signature and six parameter objects, and executeCommand takes the activity's parameter
 * values and passes them, cast in order, to that method.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableSampleData_396d4436_67e9_4a43_9e75_ada62fdd37c7;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1L;
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		setSignature("public static void com.ibm.rlt.jdbc.DBAccess.getTableSampleData(java.lang.String,java.lang.String,int,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		// The array order matches the ordinals 0 to 5 set in each parameter class and the argument
		// order in the signature. executeCommand casts parameters[i] by this same order, so
		// reordering one side alone would send a value to the wrong argument or raise a
		// ClassCastException.
		setParams(new CommandParameter[] {
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableSampleData_396d4436_67e9_4a43_9e75_ada62fdd37c7.dbAlias.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableSampleData_396d4436_67e9_4a43_9e75_ada62fdd37c7.name.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableSampleData_396d4436_67e9_4a43_9e75_ada62fdd37c7.maxrows.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableSampleData_396d4436_67e9_4a43_9e75_ada62fdd37c7.outputFormat.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableSampleData_396d4436_67e9_4a43_9e75_ada62fdd37c7.vertical.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableSampleData_396d4436_67e9_4a43_9e75_ada62fdd37c7._ui.CommandParameter(this),
		});

	}	
	/**
	 * Logs the start, fetches the parameter array, then calls initialize() and validate(activity)
	 * before reading any value with getValue(). For example, the maxrows value at index 2 is cast
	 * to Integer and passed as the third argument. An exception from validate or from DBAccess
	 * leaves the method before End command is logged, since nothing here catches it.
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		
		// Get the parameters
		IAppHumanInterface.IParameterInstance[] parameters = activity.getParameters();
		
		// Any initialization
		initialize();
		
		// Any validation
		validate(activity);		
		
		// Call the method
		DBAccess.getTableSampleData(( String ) parameters[0].getValue(),( String ) parameters[1].getValue(),( Integer ) parameters[2].getValue(),( String ) parameters[3].getValue(),( Boolean ) parameters[4].getValue(),( IAppHumanInterface.IProcessUserInterface ) parameters[5].getValue());		
		LogMethod.info("End command");
	}
}
