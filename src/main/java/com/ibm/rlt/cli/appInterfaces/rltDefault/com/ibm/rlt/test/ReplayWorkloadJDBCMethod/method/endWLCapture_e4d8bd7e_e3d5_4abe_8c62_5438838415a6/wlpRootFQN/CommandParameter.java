package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6.wlpRootFQN;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Defines the parameter wlpRootFQN on the operation endWLCapture
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	/**
	 * One class per parameter of one operation; each class fixes the name, position and Java type
	 * of a single argument.
	 */
	private static final long serialVersionUID = -1L;

	/**
	 * Constructor for the class used to define a parameter which will be an argument to 
	 * the com.ibm.rlt.test.ReplayWorkloadJDBCMethod.endWLCapture operation
	 *
	 * @param cmd the operation that this parameter needs to be added to
	 * @throws ApplicationHIException thrown when the parameter cannot be created
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("wlpRootFQN");
		// Ordinal places this value among the endWLCapture arguments. It must stay distinct from
		// the sibling wlpTgtRootFQN, which takes 9.
		setOrdinal(8);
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
