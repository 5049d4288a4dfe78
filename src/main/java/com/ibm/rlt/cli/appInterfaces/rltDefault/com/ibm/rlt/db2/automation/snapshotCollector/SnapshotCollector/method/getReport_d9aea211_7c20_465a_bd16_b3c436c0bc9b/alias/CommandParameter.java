/*
 * Describes the alias text parameter of getReport at ordinal 0, which executeCommand reads as
 * pi[0] and passes as the first argument.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.getReport_d9aea211_7c20_465a_bd16_b3c436c0bc9b.alias;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter{
	
	private static final long serialVersionUID = -1;
			
	public CommandParameter(
	com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd)
	throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException{
		setCommand(cmd);
		setName("alias");
		// Stays 0 to agree with its first place in the command's parameter array.
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.String.class);
		initialize();
	}
}
