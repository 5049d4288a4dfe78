package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.evmonSPSupport_7fc79900_1ab0_475f_bda1_9122ba48e74b.simulate;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Contains the descriptor for the Parameter 
 * simulate (State=inactive) 
 * Specifies whether the procedure will simulate and output the commands that would be executed or run and show the progress status<br>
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
        setName("simulate");
        // Ordinal 4 places simulate between evmonUser (3) and _ui (5).
        setOrdinal(4);
        setArray(false);
        setOutput(false);
        setSimpleType(true);
        setSetter(false);
        setNumDimenssions(0);
        // This uses the wrapper class Boolean, not primitive boolean, which matches the
        // BooleanParameter base class.
        setParameterClass(Boolean.class);
        initialize();
    }
}
