package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.FindProcessMethod.method.listProcesses_ab8f5dd7_05a3_4046_9a2a_637a432d8acc.rltOnly;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * <code>CommandParameter</code> is a wrapper class for the Boolean service parameter rltOnly <code>java.lang.Boolean</code>.  
 *
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {

	private static final long serialVersionUID = -1L;

	/**
	 * <code>CommandParameter</code> constructor
	 * @param cmd - the cmd this parameter will be associated with.
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException { 
		super();	

		setCommand(cmd);
		setName("rltOnly");
		// Ordinal 1 matches pi[1], which is passed as the boolean argument of listProcesses.
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		// This is the boxed Boolean, although listProcesses takes a primitive boolean. The command
		// unboxes the value, so it must not be null when the call runs.
		setParameterClass(Boolean.class);

		initialize();
	}

}
