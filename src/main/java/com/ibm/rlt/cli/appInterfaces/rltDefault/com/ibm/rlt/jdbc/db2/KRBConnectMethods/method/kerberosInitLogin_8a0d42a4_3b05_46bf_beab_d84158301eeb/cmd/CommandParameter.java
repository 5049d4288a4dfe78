/*
 * Describes the first kerberosInitLogin argument, cmd, as a single String input.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.cmd;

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
		setName("cmd");
		// Ordinal 0 matches params[0] in the owning command and pi[0] in executeCommand.
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.String.class);
		// initialize is called only after all the properties above are set.
		initialize();
	}
}
