/*
 * Declares the segTrunc argument of loadDataFromCsv as a scalar String input at ordinal 3, the
 * method's fourth argument.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.loadDataFromCsv_ebc584d0_55b9_4eec_a12b_b227beac907e.segTrunc;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter  {

	private static final long serialVersionUID = -1L;
	
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		this.setCommand(cmd);
		this.setName("segTrunc");
		this.setOrdinal(3);
		this.setArray(false);
		this.setOutput(false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		// Stays String.class because executeCommand casts parameters[3] to java.lang.String.
		this.setParameterClass(String.class);
		initialize();
	}
}
