/*
 * Describes the File parameter pwd, the first argument (ordinal 0) of the kill command, as a
 * single non-output value bound to the command passed to the constructor.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSysCommands.method.kill_10f8dbe4_00b3_4bd2_b9af_5470b194f70f.pwd;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.io.File;

/**
 * Parameter "pwd" of type File and simple type
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.FileParameter  {
	
	/** Serial Version UID. */
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {							
		super();													
		setCommand(cmd);									
		setName("pwd");					
		setOrdinal(0);							
		setArray(false);								
		setOutput(false);								
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);	
		setParameterClass(File.class);
		initialize();										
	}
											
}
