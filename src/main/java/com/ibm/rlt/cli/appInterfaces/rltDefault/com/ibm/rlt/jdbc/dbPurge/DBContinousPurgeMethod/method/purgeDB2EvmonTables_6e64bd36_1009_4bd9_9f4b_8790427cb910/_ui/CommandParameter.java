/*
 * Describes the parameter named _ui for its command: one non-array input whose value has the
 * interface type IProcessUserInterface.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {

	/**
	 * Fixed at -1L, so the serialization ID does not change when the class is edited.
	 */
	private static final long serialVersionUID = -1L;
	
	public CommandParameter( IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException{

		setCommand(cmd);
		setName("_ui");
		setOrdinal(26);
		setArray(false);
		setOutput(false);
		// Unlike the String, Boolean and Timestamp parameters beside it, this one is marked not
		// simple, in line with its interface-typed value.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}

}
