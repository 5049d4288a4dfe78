/*
 * Configures the inherited IntegerParameter as the scalar "peekInterval" input in slot 1, between
 * f in slot 0 and peekSize in slot 2.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.MemoryMappedFileMethods.method.mappedFileReadPerfTest_606089fe_c4f1_45fa_9cac_62d843d7fc51.peekInterval;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter {
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("peekInterval");
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		// Declared as java.lang.Integer, a narrower type than the Long used by fromByte and
		// length.
		setParameterClass(java.lang.Integer.class);
		initialize();
	}
}
