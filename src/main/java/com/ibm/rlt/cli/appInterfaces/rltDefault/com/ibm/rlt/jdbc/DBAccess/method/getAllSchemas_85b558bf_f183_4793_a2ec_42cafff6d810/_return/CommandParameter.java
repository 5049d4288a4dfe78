package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getAllSchemas_85b558bf_f183_4793_a2ec_42cafff6d810._return;

import com.ibm.rlt.cli.IAppHumanInterface;

/** 
 * This parameter is used to return the result of the method from the application invocation of the command.
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	private static final long serialVersionUID = -1L;
	
	/**
	* Create a parameter
	*/
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("_return");
		setOrdinal(1);
		// An array with one dimension matches the String[] return type. setOutput(true) marks this
		// as the slot that receives the result rather than an argument.
		setArray(true);
		setOutput(true);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(1);
		setParameterClass(String.class);
		initialize();
	}
}
