/*
 * Configures the inherited StringParameter as the scalar "include" input of fileTree, typed as
 * java.lang.String.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.scanners.FileTreeMethod.method.fileTree_5146db75_880d_4122_9f48_943514fc480c.include;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("include");
		// Slot 2 sits between exclude in slot 1 and the int maxDepth in slot 3, matching the order
		// of the fileTree signature.
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.String.class);
		initialize();
	}
}
