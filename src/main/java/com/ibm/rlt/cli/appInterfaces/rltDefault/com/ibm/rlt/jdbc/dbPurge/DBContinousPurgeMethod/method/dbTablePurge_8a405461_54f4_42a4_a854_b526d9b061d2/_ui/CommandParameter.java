/*
 * Describes the eighth dbTablePurge argument (ordinal 7) as a single, non-output, non-simple input
 * whose declared value class is IProcessUserInterface.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.dbTablePurge_8a405461_54f4_42a4_a854_b526d9b061d2._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter
	extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent{


    private static final long serialVersionUID = -1L; 
    public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException{
       
        setCommand(cmd);
        setName("_ui"); 
        setOrdinal(7);
        setArray(false);
        setOutput(false);
        setSimpleType(false);
        setSetter(false);
        setNumDimenssions(0);
        setParameterClass( IAppHumanInterface.IProcessUserInterface.class );   
        // Called last, so every property set above is already in place when it runs.
        initialize();
    }


}
