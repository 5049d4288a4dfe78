/*
 * Describes the second argument of the setup command, ordinal 1, a single String input that
 * executeCommand casts and passes as containerName.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTRESTSvcInstallMethod.method.setupRLTHTTPService_3eddfdbf_51cc_4bf7_a89a_fb41e088389e.containerName;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	
	private static final long serialVersionUID = -1L;

	
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("containerName");
		// The ordinal matches index 1 in the command's params array, so the two must change
		// together.
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.String.class);
		initialize();
	}

}
