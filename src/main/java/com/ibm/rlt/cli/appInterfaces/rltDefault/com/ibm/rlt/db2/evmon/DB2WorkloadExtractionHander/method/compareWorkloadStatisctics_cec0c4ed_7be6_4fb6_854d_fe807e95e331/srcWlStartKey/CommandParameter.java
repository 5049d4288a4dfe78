/*
 * Declares srcWlStartKey as a single String input of compareWorkloadStatisctics; apart from its
 * name and ordinal, its settings match the other parameters of this command.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.compareWorkloadStatisctics_cec0c4ed_7be6_4fb6_854d_fe807e95e331.srcWlStartKey;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter 
  {
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException 
    {
        setCommand(cmd);
        setName("srcWlStartKey");  
        // Ordinal 3 is one below srcWlEndKey at 4.
        setOrdinal(3);
        //set flags  
        setArray(false);
        setOutput(false);
        setSimpleType(true);
        setSetter(false);
        // Zero dimensions agrees with setArray(false) above.
        setNumDimenssions(0); 
        //initialize parameter class reference
        setParameterClass(String.class);
        initialize();
    }
}
