/*
 * Describes rootName, a scalar String input of importWorkload, registered with the command passed
 * to the constructor.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.importWorkload_ce3820d2_4757_4125_af79_d67dffdd5245.rootName;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter{
	private static final long serialVersionUID = -1L;
	
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd)throws IAppHumanInterface.ApplicationHIException { 
		super();
		setCommand(cmd);
		setName("rootName");
		// Ordinal 2 lines up with the third slot of the setParams array and with pi[2] in
		// executeCommand.
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.String.class);
		initialize();
	}
}
