/*
 * Describes the whereExpr argument of the listSessions command as a single, non-array String input
 * at ordinal 1, bound to the given command.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.listSessions_cfe20d0a_083d_48e8_8017_9ac9d5005479.whereExpr;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
    private static final long serialVersionUID = -1;

    public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
        setCommand(cmd);

        setName("whereExpr");
        setOrdinal(1);
        setArray(false);
        setOutput(false);
        setSimpleType(true);
        setSetter(false);
        setNumDimenssions(0);
        setParameterClass(String.class);

        // initialize() comes after all the setters, so it sees the complete description rather
        // than a partly filled one.
        initialize();
    }
}
