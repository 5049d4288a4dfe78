package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.alias;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * 
 * Parameter for command
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
    /**
     * Serial version uid 
     */
    private static final long serialVersionUID = -1L;

    /**
     * Constructor for command parameter
     * @param cmd the command the parameter is for
     * @throws ApplicationHIException an action caused an error on the command
     */
    public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
    {
        super();
        setCommand(cmd);
        setName("alias"); 
        // Ordinal 0 is the lowest of this command's parameters listed here.
        setOrdinal(0);
        setArray(false);
        setOutput(false);
        setSimpleType(true);
        setSetter(false);
        setNumDimenssions(0);
        setParameterClass(String.class);
        // initialize() is called last, after every property has been set. Any new setter call
        // belongs above this line, not after it.
        initialize();
    }
}
