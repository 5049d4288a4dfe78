/*
 * Describes the alias argument of getLogUsedPercent as a single String at ordinal 0, matching
 * params[0] in that command and the String cast applied to pi[0] when it executes.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.logspace.DB2TransactionLogActiveMonitor.method.getLogUsedPercent_0ffcc9e2_35cd_4d72_b609_18081b290452.alias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
    private static final long serialVersionUID = -1;

    public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
        setCommand(cmd);

        setName("alias");
        setOrdinal(0);
        setArray(false);
        setOutput(false);
        setSimpleType(true);
        setSetter(false);
        setNumDimenssions(0);
        setParameterClass(String.class);

        // initialize() is called only after the name, ordinal and type are set.
        initialize();
    }
}
