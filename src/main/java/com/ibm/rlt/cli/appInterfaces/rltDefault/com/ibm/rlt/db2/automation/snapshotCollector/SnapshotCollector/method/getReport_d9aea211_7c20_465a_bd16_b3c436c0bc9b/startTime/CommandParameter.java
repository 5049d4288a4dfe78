/*
 * Declares the startTime argument of getReport as a single String input at ordinal 3. The value is
 * typed as String, not as a date or time class.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.getReport_d9aea211_7c20_465a_bd16_b3c436c0bc9b.startTime;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter  {

	private static final long serialVersionUID = -1L;
	
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		this.setCommand(cmd);
		this.setName("startTime");
		this.setOrdinal(3);
		this.setArray(false);
		this.setOutput(false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		// The parameter class is String, so any time format is carried as text. Interpreting it is
		// left to the consumer.
		this.setParameterClass(String.class);
		initialize();
	}
}
