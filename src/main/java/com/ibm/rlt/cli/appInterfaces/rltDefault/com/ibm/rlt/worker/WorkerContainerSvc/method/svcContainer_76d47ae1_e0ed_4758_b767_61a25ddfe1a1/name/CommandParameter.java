/*
 * Describes a single string parameter called name for one command, at position 0, as a plain
 * scalar input rather than an array, output or setter, with String as its value class; the
 * constructor sets each property on the inherited parameter and then calls initialize.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.worker.WorkerContainerSvc.method.svcContainer_76d47ae1_e0ed_4758_b767_61a25ddfe1a1.name;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter 
{
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("name");
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		
		setParameterClass(String.class);
		
		
		initialize();
		
	}
}
