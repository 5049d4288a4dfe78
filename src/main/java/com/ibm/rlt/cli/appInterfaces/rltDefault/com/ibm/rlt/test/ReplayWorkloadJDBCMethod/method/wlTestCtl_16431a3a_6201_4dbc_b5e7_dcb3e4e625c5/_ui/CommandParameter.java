/*
 * Sets up the _ui parameter of a command: the constructor binds it to its command, fills in name,
 * ordinal, flags and type through inherited setters, then calls initialize last, after every value
 * is in place.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Models the behavior of the parameter named:_ui
 */
public class CommandParameter extends
com.ibm.rlt.cli.CommandParameter.RLTUIComponent {

	private static final long serialVersionUID = -1;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		// ======================================================================
		// Name & Basic
		setName("_ui");
		setOrdinal(34) ;
		setArray(false);
		setOutput(false);
		// Unlike every other parameter in this group, _ui is marked not simple, and its type is
		// the IProcessUserInterface interface rather than String, Boolean, Integer, File or
		// Timestamp.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		// ======================================================================
		// Human Interface Class
		setParameterClass(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class);
		// ======================================================================
		initialize();
		// ======================================================================
	}

}
