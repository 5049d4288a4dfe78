package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.installRLTCommandCronJob_79496898_6eac_4db3_8e7d_68c57ac5da60._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * <code>CommandParameter</code> is a wrapper class for the rlt default component service parameter _ui <code>com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface</code>.  
 * This is a special wrapper command to detect the types associated with implementers of the <code>com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface</code> interface..
 *
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {
	
	private static final long serialVersionUID = -1L;

	/**
	 * <code>CommandParameter</code> constructor
	 * @param cmd - the cmd this parameter will be associated with.
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException { 
		super();	

		setCommand(cmd);
		setName("_ui");
		// Ordinal 4 matches pi[4], the last of the five parameters of installRLTCommandCronJob.
		setOrdinal(4);
		setArray(false);
		setOutput(false);
		// The value is an interface implementation, not a simple type.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);

		initialize();
	}

}
