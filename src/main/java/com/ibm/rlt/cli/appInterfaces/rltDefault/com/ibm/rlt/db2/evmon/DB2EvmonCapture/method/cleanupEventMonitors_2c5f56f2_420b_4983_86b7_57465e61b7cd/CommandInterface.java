/*
 * Binds a command-line command to the static DB2EvmonCapture.cleanupEventMonitors method. The
 * constructor records the target signature and builds the four argument descriptors in ordinal
 * order. executeCommand reads the supplied values by position, validates them, casts each to the
 * type the method expects, and calls it between two log lines.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonCapture.method.cleanupEventMonitors_2c5f56f2_420b_4983_86b7_57465e61b7cd;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface{
	private static final long serialVersionUID = -1L;
	public CommandInterface ( IAppHumanInterface app ) 
	throws IAppHumanInterface.ApplicationHIException
	{
		setApp( app );
		// The signature text lists String, String, boolean and IProcessUserInterface, the same
		// types and order that executeCommand casts pi[0] to pi[3] into.
		setSignature("public static void com.ibm.rlt.db2.evmon.DB2EvmonCapture.cleanupEventMonitors(java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException");
		
		// Array order matches each descriptor's ordinal (database 0, evmon 1, simulate 2, _ui 3),
		// which is the index executeCommand relies on.
		setParams(	new CommandParameter[] {
					 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonCapture.method.cleanupEventMonitors_2c5f56f2_420b_4983_86b7_57465e61b7cd.database.CommandParameter(this)
					,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonCapture.method.cleanupEventMonitors_2c5f56f2_420b_4983_86b7_57465e61b7cd.evmon.CommandParameter(this)
					,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonCapture.method.cleanupEventMonitors_2c5f56f2_420b_4983_86b7_57465e61b7cd.simulate.CommandParameter(this)
					,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonCapture.method.cleanupEventMonitors_2c5f56f2_420b_4983_86b7_57465e61b7cd._ui.CommandParameter(this)
					 } );
	}
	
	public void executeCommand( IAppHumanInterface.IActivity activity ) throws Exception
	{
		com.ibm.rlt.logging.LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		// Validation runs before the call, so a rejected activity never reaches
		// cleanupEventMonitors.
		validate(activity);

	    // A null simulate value fails on booleanValue() with a NullPointerException, and a value
	    // of the wrong type fails its cast with a ClassCastException.
	    com.ibm.rlt.db2.evmon.DB2EvmonCapture.cleanupEventMonitors(
			(String)pi[0].getValue()
			,(String)pi[1].getValue()
			,((Boolean)pi[2].getValue()).booleanValue()
			,(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)pi[3].getValue()
		);
		// Any exception from the call, including SQLException, propagates out of executeCommand,
		// so this line is logged only on success.
		com.ibm.rlt.logging.LogMethod.info("End command");
	}
}
