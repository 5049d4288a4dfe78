/*
 * Describes the user-interface argument of the explain command, named _ui, with ordinal 11. It is
 * not a simple type, and its class is IProcessUserInterface, which matches the cast applied to
 * pi[11] in the command.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent{

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
		throws IAppHumanInterface.ApplicationHIException {
	super();
	setCommand(cmd);
	setName("_ui");
	setOrdinal(11);
	setArray(false);
	setOutput(false);
	setSimpleType(false);
	setSetter(false);
		setNumDimenssions(0);
		setParameterClass(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}

}
