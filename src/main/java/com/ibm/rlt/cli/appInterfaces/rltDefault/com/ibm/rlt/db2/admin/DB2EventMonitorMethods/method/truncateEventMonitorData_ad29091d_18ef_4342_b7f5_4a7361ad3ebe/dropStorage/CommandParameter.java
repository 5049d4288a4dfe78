package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.truncateEventMonitorData_ad29091d_18ef_4342_b7f5_4a7361ad3ebe.dropStorage;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Contains the descriptor for the Parameter 
 * dropStorage (State=inactive) 
 * True if the storage should be dropped, False otherwise<br>
 * of type class java.lang.Boolean<br>
 * (1 rqd)
 * 
 */

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {
    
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
        setName("dropStorage");
        // Ordinal 2 must match pi[2] in executeCommand, which casts the value to Boolean and
        // unboxes it into the boolean argument.
        setOrdinal(2);
        setArray(false);
        setOutput(false);
        setSimpleType(true);
        setSetter(false);
        setNumDimenssions(0);
        setParameterClass(Boolean.class);
        initialize();
    }
}
