/*
 * Declares the log argument of httpGet at ordinal 1, the second position: a single, non-output
 * java.io.File value handled by the FileParameter base type, which executeCommand casts to File
 * before the call.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.http.HttpMethods.method.httpGet_d7854d0b_e70a_460c_a223_71f7a63b1e3e.log;

public class CommandParameter  extends com.ibm.rlt.cli.CommandParameter.FileParameter 
{

	
	private static final long serialVersionUID = -1;
	


    public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd)	throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException
	{
		super();
		this.setCommand(cmd);
		this.setName("log");
		this.setOrdinal(1);
		this.setArray(false);
		this.setOutput(false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		this.setParameterClass(java.io.File.class);
		this.initialize();
	}

}
