/*
 * Describes the key input of setEnvPasswordProperty as a single String at ordinal 0, the value
 * executeCommand takes from pi[0] as the first argument; initialize is called only after every
 * property is set.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.setEnvPasswordProperty_9171ccd3_097c_4fa8_9c6e_716343c27094.key;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	private static final long serialVersionUID = (long) -1;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("key");
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.String.class);
		initialize();
	}
}
