/*
 * Describes _ui, the tenth argument at ordinal 9, as a non-simple value typed
 * IAppHumanInterface.IProcessUserInterface and built on RLTUIComponent. executeCommand casts it
 * from pi[9] and passes it as the last argument.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.enableWorkloadCaptureActivityData_6e6bf4c6_393f_44d6_8894_ac7afd5fd037._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {

		setCommand(cmd);

		setName("_ui");
		setOrdinal(9);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);

		initialize();
	}
}
