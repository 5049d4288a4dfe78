package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.string.ParseTimestampMethod.method.tsInfo_c4f325a1_2c60_4f57_abd6_2fe8797ab307._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * <code>CommandParameter</code> is a wrapper class for the rlt defaut component service parameter _ui <code>com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface</code>.  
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
		// Ordinal 1 puts this parameter in the slot right after ts, which takes ordinal 0.
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		// The value is an IProcessUserInterface implementation, so it is not flagged as a simple
		// type.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);

		// Called after every setter, so any setup it does sees the final name, ordinal and
		// parameter class.
		initialize();
	}

}
