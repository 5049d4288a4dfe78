/*
 * Defines the keyStoreMgrPassword parameter as one String input at ordinal 7, the highest of the
 * eight ordinals.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStartJettyHttpServer_4c0a12f7_a4e2_4be2_a781_f4eb629a0335.keyStoreMgrPassword;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(final com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException {

		setCommand(cmd);
		setName("keyStoreMgrPassword");
		// Ordinal 7 follows keyStorePassword at 6; each ordinal from 0 to 7 belongs to exactly one
		// of these parameter classes.
		setOrdinal(7);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.String.class);
		initialize();

	} // constructor

} // class
