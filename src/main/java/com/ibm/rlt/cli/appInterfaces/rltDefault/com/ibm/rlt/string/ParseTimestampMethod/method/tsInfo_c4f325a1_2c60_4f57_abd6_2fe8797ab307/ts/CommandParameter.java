package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.string.ParseTimestampMethod.method.tsInfo_c4f325a1_2c60_4f57_abd6_2fe8797ab307.ts;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * <code>CommandParameter</code> is a wrapper class for the String service parameter ts <code>java.lang.String</code>.  
 *
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	private static final long serialVersionUID = -1L;

	/**
	 * <code>CommandParameter</code> constructor
	 * @param cmd - the cmd this parameter will be associated with.
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException { 
		super();	

		setCommand(cmd);
		setName("ts");
		// Ordinal 0 makes ts the first parameter of the command.
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);

		// Called after the setters, so initialization sees the final name, ordinal and class.
		initialize();
	}

}
