/*
 * Declares the "db2ExfmtPath" input parameter at ordinal 10 as a single File value with zero
 * dimensions, using the file parameter base.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166.db2ExfmtPath;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.io.File;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.FileParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("db2ExfmtPath");
		setOrdinal(10);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(File.class);
		// Called only after the name, ordinal, flags and File class are set.
		initialize();
	}
}
