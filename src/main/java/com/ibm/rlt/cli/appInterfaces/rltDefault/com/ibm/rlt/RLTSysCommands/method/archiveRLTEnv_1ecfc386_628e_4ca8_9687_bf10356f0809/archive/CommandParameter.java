/*
 * Describes the single, non-array input parameter named archive, a File at ordinal 2, and
 * registers it with the command passed to the constructor so that command can describe and convert
 * it.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSysCommands.method.archiveRLTEnv_1ecfc386_628e_4ca8_9687_bf10356f0809.archive;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.io.File;

/**
 * Parameter "archive" of type File and simple type
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.FileParameter  {
	
	/** Serial Version UID. */
	private static final long serialVersionUID = -1L;

	/**
	 * initialize() is called last, after every property has been set, so it sees the finished
	 * description.
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {							
		super();													
		setCommand(cmd);									
		setName("archive");					
		setOrdinal(2);							
		setArray(false);								
		setOutput(false);								
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);	
		setParameterClass(File.class);
		initialize();										
	}
											
}
