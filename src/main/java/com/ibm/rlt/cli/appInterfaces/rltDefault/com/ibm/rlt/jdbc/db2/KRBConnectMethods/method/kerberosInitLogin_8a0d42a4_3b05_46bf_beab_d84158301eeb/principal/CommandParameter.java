/*
 * Describes the "principal" option of the command passed in as one non-array, input-only String
 * parameter at ordinal 2, with every property set in the constructor.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.principal;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
    private static final long serialVersionUID = -1;

    public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException 
    {
        // The owning command is set before initialize() runs at the end of the constructor.
        setCommand(cmd);
        setName("principal");
        setOrdinal(2);
        setArray(false);
        setOutput(false);
        setSimpleType(true);
        setSetter(false);
        setNumDimenssions(0);
        setParameterClass(String.class);
        initialize();
    }
}
