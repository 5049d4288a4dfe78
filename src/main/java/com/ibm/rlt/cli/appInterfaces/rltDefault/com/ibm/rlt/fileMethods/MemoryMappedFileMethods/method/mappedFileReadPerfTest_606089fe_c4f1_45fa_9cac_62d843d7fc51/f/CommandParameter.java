/*
 * Configures the inherited FileParameter as "f", slot 0 of mappedFileReadPerfTest, holding a
 * one-dimensional array of java.io.File inputs.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.MemoryMappedFileMethods.method.mappedFileReadPerfTest_606089fe_c4f1_45fa_9cac_62d843d7fc51.f;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.FileParameter {
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("f");
		setOrdinal(0);
		// The array flag goes with the single dimension set below, while the scalar sibling
		// parameters set false and 0.
		setArray(true);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(1);
		setParameterClass(java.io.File.class);
		initialize();
	}
}
