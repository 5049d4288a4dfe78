/*
 * Describes the evmonAct argument of the checkWLPCaptureConfiguration command as one simple String
 * input, built on StringParameter.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed.evmonAct;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 *	CommandParameter for evmonAct type java.lang.String
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

 	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("evmonAct");
		// Ordinal 2 matches the third slot, which executeCommand reads as parameters[2] and casts
		// to String.
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
 		setParameterClass(String.class);
		initialize();
	}
 			
}
