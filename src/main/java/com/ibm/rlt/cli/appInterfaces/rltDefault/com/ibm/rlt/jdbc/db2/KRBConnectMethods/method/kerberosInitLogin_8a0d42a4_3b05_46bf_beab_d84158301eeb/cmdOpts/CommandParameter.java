/*
 * Describes cmdOpts as a one-dimensional String array input at ordinal 1, which the owning command
 * casts to String[] before passing it on.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.cmdOpts;

import com.ibm.rlt.cli.IAppHumanInterface;

@SuppressWarnings("all")
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	
	private static final long serialVersionUID = -1L;
	
	/**
	 * Instances of this must be created by a Command Interface
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException{
		super();
		setCommand(cmd);
		setName("cmdOpts");
		setOrdinal(1);
		// setArray(true) goes with one dimension here. The parameter class names the element type
		// String, not String[].
		setArray(true);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(1);
		setParameterClass(java.lang.String.class);
		initialize();
	}
}
