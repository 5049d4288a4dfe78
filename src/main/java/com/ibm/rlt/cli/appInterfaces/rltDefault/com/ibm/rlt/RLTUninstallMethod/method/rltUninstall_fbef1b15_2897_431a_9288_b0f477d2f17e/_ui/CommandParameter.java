/*
 * Describes _ui, the second argument (ordinal 1) of the uninstall command, as an
 * IProcessUserInterface object rather than a typed user value, built on the RLTUIComponent
 * parameter base.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTUninstallMethod.method.rltUninstall_fbef1b15_2897_431a_9288_b0f477d2f17e._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Parameter "_ui" of type IProcessUserInterface and non-simple type
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent  {
	
	/** Serial Version UID. */
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {							
		super();													
		setCommand(cmd);									
		setName("_ui");					
		setOrdinal(1);							
		setArray(false);								
		setOutput(false);								
		// It is the only parameter in these files marked non-simple; its class is an interface
		// type rather than Boolean, Integer or File.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);	
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();										
	}
											
}
