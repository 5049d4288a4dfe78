/*
 * Defines the srcAlias input of the replay command as a single String parameter at position 0,
 * attached to the supplied command.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.replayWorkloadJDBC_e4dec83e_e9de_4ae6_bb46_c55d0792e33b.srcAlias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
    /** Uniquely identifies this class in the event it needs to be serialized. */
    private static final long serialVersionUID = -1L;

    public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
            throws IAppHumanInterface.ApplicationHIException
    {
        setCommand(cmd);

        setName("srcAlias");
        // Ordinal 0 matches pi[0], the first argument given to replayWorkloadJDBC.
        setOrdinal(0);
        setArray(false);
        setOutput(false);
        setSimpleType(true);
        setSetter(false);
        setNumDimenssions(0);
        setParameterClass(String.class);

        // Called last so that initialize works with the name, position and type already set.
        initialize();
    }

}
