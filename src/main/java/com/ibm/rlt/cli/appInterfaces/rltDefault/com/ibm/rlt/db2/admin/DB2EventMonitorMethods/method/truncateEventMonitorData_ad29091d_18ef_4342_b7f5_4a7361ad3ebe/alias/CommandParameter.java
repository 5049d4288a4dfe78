package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.truncateEventMonitorData_ad29091d_18ef_4342_b7f5_4a7361ad3ebe.alias;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Contains the descriptor for the Parameter 
 * alias (State=inactive) 
 * Alias name used to identify the database<br>
 * of type class java.lang.String<br>
 * (1 rqd)
 * 
 */

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
    
    /**
     * Force the serial version uid
     */
    private static final long serialVersionUID = -1;
    
    /**
     * @param cmd the cfmd
     * @throws ApplicationHIException if an exception occured
     */
    public CommandParameter(IAppHumanInterface.ICommandInterface cmd)  throws IAppHumanInterface.ApplicationHIException  {
        
        super();
        setCommand(cmd);
        setName("alias");
        // Ordinal 0 must match pi[0] in executeCommand, which passes this value as the alias
        // string.
        setOrdinal(0);
        setArray(false);
        setOutput(false);
        setSimpleType(true);
        setSetter(false);
        setNumDimenssions(0);
        setParameterClass(String.class);
        initialize();
    }
}
