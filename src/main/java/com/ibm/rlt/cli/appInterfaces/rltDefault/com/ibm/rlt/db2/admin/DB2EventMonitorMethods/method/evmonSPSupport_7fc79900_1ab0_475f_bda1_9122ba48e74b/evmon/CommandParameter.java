package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.evmonSPSupport_7fc79900_1ab0_475f_bda1_9122ba48e74b.evmon;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Contains the descriptor for the Parameter 
 * evmon (State=inactive) 
 * Name(s) of the event monitor(s)<br>
 * of type class java.lang.String<br>
 * (1 array)
 * 1 dimenssion(s)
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
        setName("evmon");
        setOrdinal(1);
        // This is the only array parameter of this command. It is paired with one dimension below,
        // so evmon can carry several event monitor names.
        setArray(true);
        setOutput(false);
        setSimpleType(true);
        setSetter(false);
        setNumDimenssions(1);
        setParameterClass(String.class);
        initialize();
    }
}
