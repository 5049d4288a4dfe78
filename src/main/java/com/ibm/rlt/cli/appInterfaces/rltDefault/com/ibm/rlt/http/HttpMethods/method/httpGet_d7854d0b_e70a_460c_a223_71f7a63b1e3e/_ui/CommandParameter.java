/*
 * Declares the _ui argument of httpGet at ordinal 2: a single, non-output IProcessUserInterface
 * value, handled by the RLTUIComponent base type rather than a plain value parameter.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.http.HttpMethods.method.httpGet_d7854d0b_e70a_460c_a223_71f7a63b1e3e._ui;

public class CommandParameter  extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
{

	
	private static final long serialVersionUID = -1;
	


    public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd)	throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException
	{
		super();
		this.setCommand(cmd);
		this.setName("_ui");
		this.setOrdinal(2);
		this.setArray(false);
		this.setOutput(false);
		// Unlike urlAlias and log, this parameter is marked as not a simple type.
		this.setSimpleType(false);
		this.setSetter(false);
		this.setNumDimenssions(0);
		this.setParameterClass(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class);
		this.initialize();
	}

}
