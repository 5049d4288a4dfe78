/*
 * Describes the maxRetries argument of the checkWLPCaptureConfiguration command as one simple
 * integer input, built on IntegerParameter.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed.maxRetries;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 *	CommandParameter for maxRetries type int
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter {

 	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("maxRetries");
		// Ordinal 3 makes this the fourth argument, read as parameters[3] in executeCommand.
		setOrdinal(3);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
 		// The class is the wrapper Integer rather than int, which fits executeCommand casting the
 		// value to Integer before unboxing it.
 		setParameterClass(Integer.class);
		initialize();
	}
 		
 	
}
