package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.registerLoadCommandCmd_fd1f4c57_5e11_4ba6_9272_6a03da7bce55.fromTS;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Defines the parameter fromTS on the operation registerLoadCommandCmd
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	private static final long serialVersionUID = -1L;

	/**
	 * Constructor for the class used to define a parameter which will be an argument to 
	 * the com.ibm.rlt.test.ReplayWorkloadJDBCMethod.registerLoadCommandCmd operation
	 *
	 * @param cmd the operation that this parameter needs to be added to
	 * @throws ApplicationHIException thrown when the parameter cannot be created
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("fromTS");
		// Fourth argument, passed to registerLoadCommandCmd as a plain String through pi[3]; any
		// parsing of the text happens inside that method.
		setOrdinal(3);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.String.class);
		// Runs after every setter, so it sees the final name, ordinal and class.
		initialize();
	}

}
