/*
 * Declares continueAfterErrors as a Boolean input argument at position 7, the second boolean of
 * executeSQLStmtUI, which executeCommand unboxes from pi[7].
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLStmtUI_d1a07f1e_1529_4566_89e3_a3a046157cf6.continueAfterErrors;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter
{
    
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
    {
        super();

        this.setCommand(cmd);
        this.setName("continueAfterErrors");
        // Position 7 sits between autocommit at 6 and simulate at 8; changing it without moving
        // the array slot and cast would swap boolean flags silently.
        this.setOrdinal(7);  // Zero based
        this.setArray(false);
        this.setOutput(false);
        this.setSimpleType(true);
        this.setSetter(false);
        this.setNumDimenssions(0);
        this.setParameterClass(Boolean.class);
        this.initialize();
    }
}
