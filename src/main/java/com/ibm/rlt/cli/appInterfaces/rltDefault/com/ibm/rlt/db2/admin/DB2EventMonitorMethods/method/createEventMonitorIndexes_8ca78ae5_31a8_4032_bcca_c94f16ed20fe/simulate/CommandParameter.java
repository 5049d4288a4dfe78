/*
 * Describes the simulate flag of createEventMonitorIndexes as a single Boolean argument at ordinal
 * 2. Setters run first and initialize() runs last.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createEventMonitorIndexes_8ca78ae5_31a8_4032_bcca_c94f16ed20fe.simulate;

import com.ibm.rlt.cli.IAppHumanInterface;

/** A parameter instance.  */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {
	private static final long serialVersionUID = -1;
		
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("simulate"); 
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		// The wrapper Boolean class is declared rather than primitive boolean.
		setParameterClass(java.lang.Boolean.class);
		initialize();
	}
}
