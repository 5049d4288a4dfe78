/*
 * Declares the start argument of the fileTree command: a single, non-output java.io.File value
 * handled by the FileParameter base type and tied to the command given to the constructor.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.scanners.FileTreeMethod.method.fileTree_5146db75_880d_4122_9f48_943514fc480c.start;

public class CommandParameter  extends com.ibm.rlt.cli.CommandParameter.FileParameter 
{

	
	private static final long serialVersionUID = -1;
	


    public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd)	throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException
	{
		super();
		this.setCommand(cmd);
		this.setName("start");
		// Ordinal 0 makes this the first argument, ahead of maxDepth at 3.
		this.setOrdinal(0);
		this.setArray(false);
		this.setOutput(false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		this.setParameterClass(java.io.File.class);
		this.initialize();
	}

}
