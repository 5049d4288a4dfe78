/*
 * Declares the useMerge parameter as a one-dimensional String array input at ordinal 7, then calls
 * initialize() after all attributes are set.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.useMerge;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	private static final long serialVersionUID = -1L;
	
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		
		setCommand(cmd);
		setName("useMerge");
		// Ordinal 7 must stay distinct from the sibling parameters, which use 6, 8, 9 and 12.
		setOrdinal(7);
		setArray(true);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(1);
		setParameterClass(String.class);
		
		initialize();

	}

}
