package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.rootName;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 *  
 *  Constructor Parameters for : getWorkloadStatistics (qualifiedname : com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.getWorkloadStatistics)
 *  <br>
 *  CLI Constructor for parameter rootName.
 *  <br>
 *     parameter type : String 
 *
 **/

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	/**
	 * To be serializeable version id
	 */
	private static final long serialVersionUID = -1L;

	/**
	 *  Client side command interface
	 * @param c client side command interface
	 * @throws ApplicationHIException exception occured defining the parameter
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface c) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(c);
		setName("rootName");
		// Ordinal 8 places rootName before dstRootName at 9.
		setOrdinal(8);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		// No parameter of this method is a setter. All are passed as method arguments by ordinal.
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
	}

}
