/*
 * Describes the output side of the setEnvProperty command: a single String result named "_return"
 * at ordinal 3, after the key, value and encrypt inputs. The constructor fills in the inherited
 * attributes and then calls initialize().
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.setEnvProperty_4e543adc_d6de_4b4d_8862_e9abb64a4e28._return;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * A command parameter for RLTEnv.setEnvProperty 
 * 
 */
@SuppressWarnings("all")
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{

	private static final long serialVersionUID = -1L;

	
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		super();
		setCommand(cmd);
		setName("_return");
		setOrdinal(3);
		setArray(false);
		setOutput(true);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		// initialize() comes after every setter, so it runs with the name, ordinal, output flag
		// and class already in place.
		initialize();
	}

}
