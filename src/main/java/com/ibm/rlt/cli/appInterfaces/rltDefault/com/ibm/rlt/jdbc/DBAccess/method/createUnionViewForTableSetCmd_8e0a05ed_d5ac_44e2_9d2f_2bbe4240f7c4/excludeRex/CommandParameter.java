/*
 * Declares excludeRex as one String argument of its command that is input only, not an array and
 * not a setter, then calls initialize after every property is set.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createUnionViewForTableSetCmd_8e0a05ed_d5ac_44e2_9d2f_2bbe4240f7c4.excludeRex;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
    
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
    {
        super();

        this.setCommand(cmd);
        this.setName("excludeRex");
        // Position 3 is the fourth argument, after rootName at 2 and before simulate at 4.
        this.setOrdinal(3);  // Zero based
        this.setArray(false);
        this.setOutput(false);
        this.setSimpleType(true);
        this.setSetter(false);
        this.setNumDimenssions(0);
        this.setParameterClass(String.class);
        this.initialize();
    }
}
