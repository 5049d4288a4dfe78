/*
 * Describes the toCond argument of getWorkloadStatistics as one plain String input bound to its
 * command, with all properties set before initialize runs.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.toCond;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter{
	private static final long serialVersionUID = -1L;
	
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd)throws IAppHumanInterface.ApplicationHIException { 
		super();
		setCommand(cmd);
		setName("toCond");
		// Zero-based ordinal 3 makes this the fourth argument of the command.
		setOrdinal(3);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.String.class);
		initialize();
	}
}
