/*
 * Describes the _ui argument of getLogUsedPercent, an IProcessUserInterface value at ordinal 1,
 * which matches params[1] in that command and the pi[1] cast in its executeCommand.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.logspace.DB2TransactionLogActiveMonitor.method.getLogUsedPercent_0ffcc9e2_35cd_4d72_b609_18081b290452._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {
    private static final long serialVersionUID = -1;

    public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
        setCommand(cmd);

        setName("_ui");
        setOrdinal(1);
        setArray(false);
        setOutput(false);
        // Marked not simple because its class is an interface type rather than a String or Boolean
        // like the plain parameters.
        setSimpleType(false);
        setSetter(false);
        setNumDimenssions(0);
        setParameterClass(IAppHumanInterface.IProcessUserInterface.class);

        initialize();
    }
}
