/*
 * Defines the _ui argument of listRLTCommandCronJobs, at ordinal 2, as an IProcessUserInterface
 * object; executeCommand reads it as pi[2] and passes it as the third argument.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.listRLTCommandCronJobs_1287b26d_c881_47ed_a99c_d1778dcf92fd._ui;

import com.ibm.rlt.cli.CommandParameter.RLTUIComponent;
import com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface;
import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;

public class CommandParameter extends RLTUIComponent
	{

	private static final long serialVersionUID=-1;
	
	public CommandParameter(ICommandInterface cmd) throws ApplicationHIException
		{
		super();
		setCommand(cmd);
		setName("_ui");
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		// Marked non-simple, unlike the String and Boolean parameters, because its value is an
		// interface object.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IProcessUserInterface.class);
		initialize();
		}

	}
