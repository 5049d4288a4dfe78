/*
 * Describes the boolean parameter complete, the first argument (ordinal 0) of the uninstall
 * command, declared as Boolean.class so executeCommand can cast it to Boolean before unboxing.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTUninstallMethod.method.rltUninstall_fbef1b15_2897_431a_9288_b0f477d2f17e.complete;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Parameter "complete" of type boolean and simple type
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter  {
	
	/** Serial Version UID. */
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {							
		super();													
		setCommand(cmd);									
		setName("complete");					
		setOrdinal(0);							
		setArray(false);								
		setOutput(false);								
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);	
		setParameterClass(Boolean.class);
		initialize();										
	}
											
}
