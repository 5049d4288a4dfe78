/*
 * Declares "loadClientPath" as a single File input rather than an array, so its number of
 * dimensions is 0, unlike the one-dimensional array inputs beside it.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.loadClientPath;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.io.File;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.FileParameter {

	private static final long serialVersionUID = -1;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException   {
		
		setCommand(cmd);	
	
		setName("loadClientPath");
		// Ordinal 13 comes just before loadServerPath at 14. This path is held as a File, while
		// loadServerPath is held as a String.
		setOrdinal(13);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		
		setParameterClass(File.class);
		initialize();
	}
}
