package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStopJettyHttpServer_affc3cab_061e_4c31_92b5_7ba2ac2a45ee.port;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * This object is an implementation of a processing method parameter
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter {
	private static final long serialVersionUID = -1L;


	/**
	 * Instantiate all the objects referenced by the command parameter. 
	 * @throws ApplicationHIException
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException 
	{
		setCommand(cmd);
		setName("port");
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Integer.class);

		// initialize() runs last, after every property above is set, so it sees the final name,
		// ordinal and class.
		initialize();
	}

}
