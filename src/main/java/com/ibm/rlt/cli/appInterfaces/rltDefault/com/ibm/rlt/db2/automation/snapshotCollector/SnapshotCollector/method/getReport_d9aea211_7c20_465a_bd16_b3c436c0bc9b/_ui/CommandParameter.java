/*
 * Describes the _ui parameter, the last argument of getReport at ordinal 7, typed as
 * IProcessUserInterface and extending RLTUIComponent instead of a string parameter.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.getReport_d9aea211_7c20_465a_bd16_b3c436c0bc9b._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter  extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent{
	
	private static final long serialVersionUID = -1;
			
	public CommandParameter(
	com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd)
	throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException{
		setCommand(cmd);
		setName("_ui");
		setOrdinal(7);
		setArray(false);
		setOutput(false);
		// Unlike the String parameters it is flagged non-simple, which matches its
		// interface-object type.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}
}
