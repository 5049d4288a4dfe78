/*
 * Describes the string argument wldAlias of a generated command by setting its name, position,
 * shape and value type on the command interface passed in.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed.wldAlias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter{

	private static final long serialVersionUID = -1L;
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd)  throws IAppHumanInterface.ApplicationHIException  {
		
		
		setCommand(cmd);
		setName("wldAlias");
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		// Runs after every property above is set, so the base class sees the complete description.
		initialize();
	}
}
