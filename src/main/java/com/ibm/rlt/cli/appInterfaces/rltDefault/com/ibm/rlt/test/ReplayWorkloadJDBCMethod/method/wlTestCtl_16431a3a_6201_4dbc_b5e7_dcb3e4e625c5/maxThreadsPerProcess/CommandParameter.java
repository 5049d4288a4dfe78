/*
 * Sets up the maxThreadsPerProcess parameter of a command as one Integer input, the only
 * Integer-typed parameter in this group, configured in the constructor.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.maxThreadsPerProcess;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Models the behavior of the parameter named:maxThreadsPerProcess
 */
public class CommandParameter extends
com.ibm.rlt.cli.CommandParameter.IntegerParameter {

	private static final long serialVersionUID = -1;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		// ======================================================================
		// Name & Basic
		setName("maxThreadsPerProcess");
		setOrdinal(19) ;
		setArray(false);
		setOutput(false);
		// Nothing in this constructor bounds the value, so zero or negative thread counts are not
		// rejected here.
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		// ======================================================================
		// Human Interface Class
		setParameterClass(Integer.class);
		// ======================================================================
		initialize();
		// ======================================================================
	}

}
