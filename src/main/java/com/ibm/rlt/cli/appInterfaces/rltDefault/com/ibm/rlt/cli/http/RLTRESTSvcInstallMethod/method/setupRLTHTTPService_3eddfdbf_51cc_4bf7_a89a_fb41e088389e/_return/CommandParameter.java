/*
 * Describes the output slot of the setup command: a single, non-array String at ordinal 3 that
 * receives the value returned by setupRLTHTTPService.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTRESTSvcInstallMethod.method.setupRLTHTTPService_3eddfdbf_51cc_4bf7_a89a_fb41e088389e._return;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	
	private static final long serialVersionUID = -1L;

	
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("_return");
		setOrdinal(3);
		setArray(false);
		// Marked as output, so executeCommand fills this slot with the call's result.
		setOutput(true);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.String.class);
		initialize();
	}

}
