/*
 * Declares alias as the single String argument at ordinal 0. CommandInterface reads it as pi[0]
 * and passes it first to DBAccess.createUnionViewForTableSetCmd.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createUnionViewForTableSetCmd_8e0a05ed_d5ac_44e2_9d2f_2bbe4240f7c4.alias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	/**
	 *  The serial version UID. 
	 */
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException{
		super();
		setCommand(cmd);
		setName("alias");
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
