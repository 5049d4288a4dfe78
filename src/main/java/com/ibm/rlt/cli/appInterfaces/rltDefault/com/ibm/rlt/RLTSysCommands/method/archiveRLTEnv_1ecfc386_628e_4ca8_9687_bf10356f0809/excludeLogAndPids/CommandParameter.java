/*
 * Describes the Boolean input parameter excludeLogAndPids at ordinal 1, a scalar with no
 * dimensions, and ties it to the owning command given to the constructor.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSysCommands.method.archiveRLTEnv_1ecfc386_628e_4ca8_9687_bf10356f0809.excludeLogAndPids;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Parameter "excludeLogAndPids" of type Boolean and simple type
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter  {
	
	/** Serial Version UID. */
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {							
		super();													
		setCommand(cmd);									
		setName("excludeLogAndPids");					
		// Ordinal 1 places it between excludecodebase at 0 and archive at 2 among the same archive
		// command's parameters.
		setOrdinal(1);							
		setArray(false);								
		setOutput(false);								
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);	
		setParameterClass(Boolean.class);
		initialize();										
	}
											
}
