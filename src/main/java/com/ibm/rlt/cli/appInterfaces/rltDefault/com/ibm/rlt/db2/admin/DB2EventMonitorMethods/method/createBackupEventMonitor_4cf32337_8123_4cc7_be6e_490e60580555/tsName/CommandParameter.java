/*
 * Describes the scalar String input "tsName" at ordinal 9, configured through setters and then
 * initialize().
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.tsName;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	private static final long serialVersionUID = -1L;
	
	public CommandParameter (com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException{
		setCommand(cmd);
		// The name string is the key that identifies this input. It must differ from the names of
		// the sibling descriptors.
		setName("tsName");
		setOrdinal(9);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
	}	
}
