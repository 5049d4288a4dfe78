/*
 * Configures the inherited RLTUIComponent as the "_ui" argument in slot 5, the
 * IProcessUserInterface passed last to fileTree.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.scanners.FileTreeMethod.method.fileTree_5146db75_880d_4122_9f48_943514fc480c._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("_ui");
		setOrdinal(5);
		setArray(false);
		setOutput(false);
		// This is the only parameter shown that sets simple type to false, and its class is the
		// IProcessUserInterface interface rather than a String, number or File.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}
}
