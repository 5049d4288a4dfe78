/*
 * Declares the _return parameter of getTemplateEnvProperties at ordinal 0 as the command's only
 * parameter. It is a single String marked as output, so it carries the method's result back
 * instead of supplying an input.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.java.GetEnvProperties.method.getTemplateEnvProperties_257e8195_d29d_4bb6_8119_8eea40ca93f3._return;

public class CommandParameter  extends com.ibm.rlt.cli.CommandParameter.StringParameter
{

	
	private static final long serialVersionUID = -1;
	


    public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd)	throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException
	{
		super();
		this.setCommand(cmd);
		this.setName("_return");
		this.setOrdinal(0);
		this.setArray(false);
		this.setOutput(true);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		this.setParameterClass(java.lang.String.class);
		this.initialize();
	}

}
