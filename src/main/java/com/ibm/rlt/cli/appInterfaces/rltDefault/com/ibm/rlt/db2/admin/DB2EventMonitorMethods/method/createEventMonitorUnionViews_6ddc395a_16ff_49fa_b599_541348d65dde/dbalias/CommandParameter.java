/*
 * Describes the dbalias argument of createEventMonitorUnionViews as one String. The constructor
 * sets every attribute and then calls initialize().
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createEventMonitorUnionViews_6ddc395a_16ff_49fa_b599_541348d65dde.dbalias;

import com.ibm.rlt.cli.IAppHumanInterface;

/** A parameter instance.  */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	private static final long serialVersionUID = -1;
		
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("dbalias"); 
		// Ordinal 0 matches pi[0], which executeCommand casts to String.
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
