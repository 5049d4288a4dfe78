/*
 * Defines the loadParams input of a command as a single String value that is not an array, bound
 * to the command given to the constructor and placed at position 5.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.registerLoadCommandCmd_fd1f4c57_5e11_4ba6_9272_6a03da7bce55.loadParams;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
    /** Uniquely identifies this class in the event it needs to be serialized. */
    private static final long serialVersionUID = -1L;

    public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
            throws IAppHumanInterface.ApplicationHIException
    {
        setCommand(cmd);

        setName("loadParams");
        // Position 5 among the command's parameters; in the sibling classes, targetTable takes 2,
        // rootName 6 and tsName 7.
        setOrdinal(5);
        setArray(false);
        setOutput(false);
        setSimpleType(true);
        setSetter(false);
        setNumDimenssions(0);
        setParameterClass(String.class);

        // initialize is called last, after the command, name, position and type flags have all
        // been set on this parameter.
        initialize();
    }

}
