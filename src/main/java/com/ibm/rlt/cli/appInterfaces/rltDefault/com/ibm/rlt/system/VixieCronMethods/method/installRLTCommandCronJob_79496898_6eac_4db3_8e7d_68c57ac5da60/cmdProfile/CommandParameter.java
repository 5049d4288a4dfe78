/*
 * Defines the cmdProfile argument of installRLTCommandCronJob as a scalar String input at ordinal
 * 0, the first position among that method's parameter classes, with every property fixed in the
 * constructor before initialize runs.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.installRLTCommandCronJob_79496898_6eac_4db3_8e7d_68c57ac5da60.cmdProfile;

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
		setName("cmdProfile");
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
		}

	}
