package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.crypto.MessageDigestMethod.method.checkMessageDigestAlgorithm_515bc61d_7d66_42dd_943a_7dd3fb0bbf02.algorithm;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * This object is an implementation of a processing method parameter
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	private static final long serialVersionUID = -1L;


	/**
	 * Instantiate all the objects referenced by the command parameter. 
	 * @throws ApplicationHIException
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException 
	{
		setCommand(cmd);
		setName("algorithm");
		// Ordinal 0 is why executeCommand reads the algorithm from pi[0].
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		// Must agree with the String cast applied to pi[0] in executeCommand.
		setParameterClass(String.class);

		initialize();
	}

}
