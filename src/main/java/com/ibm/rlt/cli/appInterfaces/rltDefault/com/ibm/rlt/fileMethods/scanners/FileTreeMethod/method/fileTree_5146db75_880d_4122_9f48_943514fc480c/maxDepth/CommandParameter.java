/*
 * Declares the maxDepth argument of a fileTree command: a single, non-output Integer that is not a
 * setter, bound to the owning command passed into the constructor.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.scanners.FileTreeMethod.method.fileTree_5146db75_880d_4122_9f48_943514fc480c.maxDepth;

public class CommandParameter  extends com.ibm.rlt.cli.CommandParameter.IntegerParameter
{

	
	private static final long serialVersionUID = -1;
	


    public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd)	throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException
	{
		super();
		this.setCommand(cmd);
		this.setName("maxDepth");
		// Ordinals count from 0, as the start argument uses 0, so 3 places this as the fourth
		// argument.
		this.setOrdinal(3);
		this.setArray(false);
		this.setOutput(false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		this.setParameterClass(java.lang.Integer.class);
		this.initialize();
	}

}
