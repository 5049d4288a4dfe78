/*
 * Declares the delim input of the executeSQLToFormatedTextUI command as a scalar String.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLToFormatedTextUI_8c422f29_0f06_48d5_b997_d771a7826553.delim;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	private static final long serialVersionUID = -1L;
	
	/**
	* Create a parameter
	*/
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("delim");
		// Slot 2 follows dbname (0) and sql (1), and each ordinal from 0 to 7 is used by exactly
		// one sibling class.
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
	}
}
