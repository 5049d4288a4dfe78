package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.evmonSPSupport_7fc79900_1ab0_475f_bda1_9122ba48e74b._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Contains the descriptor for the Parameter 
 * _ui<br>
 * of type interface com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface<br>
 * 
 */

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {
    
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
        setName("_ui");
        // Ordinal 5 places _ui after alias (0), evmon (1), op (2), evmonUser (3) and simulate (4)
        // in this command.
        setOrdinal(5);
        setArray(false);
        setOutput(false);
        // This is the only parameter of this command that is not a simple type, since its class is
        // an interface rather than String or Boolean.
        setSimpleType(false);
        setSetter(false);
        setNumDimenssions(0);
        setParameterClass(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class);
        initialize();
    }
}
