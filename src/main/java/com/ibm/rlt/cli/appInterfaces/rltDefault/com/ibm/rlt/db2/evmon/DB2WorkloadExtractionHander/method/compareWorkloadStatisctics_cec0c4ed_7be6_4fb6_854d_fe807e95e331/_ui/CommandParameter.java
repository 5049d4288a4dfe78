/*
 * Describes the final argument, _ui, of the compareWorkloadStatisctics command. It is a process
 * user interface object rather than a scalar value.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.compareWorkloadStatisctics_cec0c4ed_7be6_4fb6_854d_fe807e95e331._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent{

	private static final long serialVersionUID = -1L;
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd)  throws IAppHumanInterface.ApplicationHIException  {
		
		
		setCommand(cmd);
		setName("_ui");
		setOrdinal(8);
		setArray(false);
		setOutput(false);
		// Marked non-simple because its value is an interface object. Ordinal 8 matches slot 8 of
		// the command's descriptor array.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}
}
