/*
 * Defines the String input parameter "dateFormat" for the csvStats command with ordinal 16, not an
 * array, not an output and with the setter flag off.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.dateFormat;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{

    private static final long serialVersionUID = -1;

    public CommandParameter (com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException
    {
        setCommand (cmd);
        setName ("dateFormat");
        setOrdinal (16);
        setArray (false);
        setOutput (false);
        setSimpleType (true);
        setSetter (false);
        setNumDimenssions (0);

        setParameterClass (java.lang.String.class);

        // Called last, so the inherited logic sees the completed descriptor.
        initialize ();
    }

}
