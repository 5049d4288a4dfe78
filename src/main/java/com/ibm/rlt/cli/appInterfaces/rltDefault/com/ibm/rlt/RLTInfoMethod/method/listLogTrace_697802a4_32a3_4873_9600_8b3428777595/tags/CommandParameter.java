/*
 * Describes the tags argument of a command as a one-dimensional array of String values, in the
 * second position, at ordinal 1.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.listLogTrace_697802a4_32a3_4873_9600_8b3428777595.tags;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
	private static final long serialVersionUID = -1l;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException 
	{
		super();
		this.setCommand(cmd);

		this.setName("tags");
		this.setOrdinal(1);
		// The array flag together with one dimension marks the value as a flat list of strings
		// rather than a single string.
		this.setArray(true);
		this.setOutput(false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(1);
		this.setParameterClass(String.class);
		this.initialize();
	}

}
