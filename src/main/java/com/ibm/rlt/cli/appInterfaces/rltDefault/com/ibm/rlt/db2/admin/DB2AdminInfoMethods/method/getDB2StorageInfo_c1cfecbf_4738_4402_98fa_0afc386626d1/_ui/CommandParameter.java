/*
 * Describes _ui, a non-simple argument of getDB2StorageInfo that holds an IProcessUserInterface,
 * and attaches it to the given command.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.getDB2StorageInfo_c1cfecbf_4738_4402_98fa_0afc386626d1._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {
	private static final long serialVersionUID = -1;
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("_ui");
		// Ordinal 4 matches slot params[4] and pi[4], where executeCommand casts the value to
		// IProcessUserInterface.
		setOrdinal(4);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();
    }
}
