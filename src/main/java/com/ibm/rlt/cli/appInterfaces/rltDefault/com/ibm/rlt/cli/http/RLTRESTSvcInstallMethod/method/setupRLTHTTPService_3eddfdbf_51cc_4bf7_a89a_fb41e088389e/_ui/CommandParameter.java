/*
 * Describes the third argument of the setup command, ordinal 2, whose value executeCommand casts
 * and passes to setupRLTHTTPService as its IProcessUserInterface.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTRESTSvcInstallMethod.method.setupRLTHTTPService_3eddfdbf_51cc_4bf7_a89a_fb41e088389e._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {
	
	private static final long serialVersionUID = -1L;

	
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("_ui");
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		// It is the only input of this command flagged as not a simple type, and its class is an
		// interface rather than String.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}

}
