/*
 * Declares _ui as the tenth argument, at position 9, whose value is an
 * IAppHumanInterface.IProcessUserInterface object, as the last argument in the executeSQLStmtUI
 * signature requires.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLStmtUI_d1a07f1e_1529_4566_89e3_a3a046157cf6._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
{
    
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
    {
        super();

        this.setCommand(cmd);
        this.setName("_ui");
        this.setOrdinal(9);  // Zero based
        this.setArray(false);
        this.setOutput(false);
        // Marked non-simple, unlike the String and Boolean descriptors beside it, because its
        // value is an interface object and not a plain value.
        this.setSimpleType(false);
        this.setSetter(false);
        this.setNumDimenssions(0);
        this.setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
        this.initialize();
    }
}
