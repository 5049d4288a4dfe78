/*
 * Describes the boolean parameter named restricted for a long-running SQL monitor command; the
 * constructor binds it to the owning command, sets its metadata and then calls initialize().
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.restricted;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter{
	
	private static final long serialVersionUID = -1;
			
	public CommandParameter(
	com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd)
	throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException{
		setCommand(cmd);
		setName("restricted");
		setOrdinal(5);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		// The Boolean class agrees with the BooleanParameter base class, unlike the String-typed
		// parameters beside it.
		setParameterClass(java.lang.Boolean.class);
		initialize();
	}
}
