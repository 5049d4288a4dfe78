/*
 * Defines the info argument of listRLTCommandCronJobs as a scalar String input at ordinal 1, which
 * executeCommand reads as pi[1] and passes as the second argument.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.listRLTCommandCronJobs_1287b26d_c881_47ed_a99c_d1778dcf92fd.info;

import com.ibm.rlt.cli.CommandParameter.StringParameter;
import com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface;

public class CommandParameter extends StringParameter
	{

	private static final long serialVersionUID=-1;
	
	public CommandParameter(ICommandInterface cmd) throws ApplicationHIException
		{
		super();
		setCommand(cmd);
		setName("info");
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
		}

	}
