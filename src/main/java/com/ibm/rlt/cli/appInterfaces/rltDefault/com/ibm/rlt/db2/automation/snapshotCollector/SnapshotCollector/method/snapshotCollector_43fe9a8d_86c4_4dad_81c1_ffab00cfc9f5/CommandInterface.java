package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollector_43fe9a8d_86c4_4dad_81c1_ffab00cfc9f5;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector;
import com.ibm.rlt.logging.LogMethod;

/**
 * <h1>Command declaration</h1>
 * <p>Core method to perform a timeline snapshot among the sample period specified.<br>
During the segment different recordings are active to assess and add&nbsp; db2 snapshot entries. </p>
 * <p>Timeline snapshot will be based on values obtained by Database Options which will store increment instead of integral values and live snapshot operations.</p>
 * <p>At the end of each interval the accumulator will be rotated and old values decremented from the previous values.</p>
 * <p>At end of period the result is collected in a single row and sent as input to core method timelineSnapshot.</p>
 * <p>If value is negative (counter rotation) the difference will be stored as is.</p>
 * <p>Execute following steps generating a unique sampleId starting the snapshot cycle.&nbsp;</p>
 * <ol>
 * <li>Call LocalDateAndTimeSnapshot.snapshotAllWithDatabase(sampleId, alias, false)</li>
 * <li>Set the following Database options for real-time snapshots
 * <ul>
 * <li>Call db2 update monitor switches using lock on</li>
 * <li>Call db2 update monitor switches using bufferpool on</li>
 * <li>Call db2 update monitor switches using sort on</li>
 * <li>Call db2 update monitor switches using statement on</li>
 * <li>Call db2 update monitor switches using uow on</li>
 * <li>Call update database configuration using section_actuals base</li>
 * </ul>
 * </li>
 * </ol>
 * <ol>
 * <li>Repeat the following steps <b>maxExecMin</b> minutes<b> </b>
 * <ol>
 * <li>Release active logical units of work using commit (by default they are all connected with implicit commit for autocomit)</li>
 * <li>Wait for timeRecording</li>
 * <li>Call LiveDBSnapshot.snapshotAllWithDatabase(sampleID, alias, incremental, ignoreExceptionOnSnapshot)</li>
 * <li>Call TableSnapshot.snapshotDb2TableFunctionsWithDatabase (sampleID, alias, ignoreOnException)</li>
 * </ol>
 * </li>
 * <li>At the end of the session<br>
 * Returns Database settings to their default states:
 * <ul>
 * <li>Call db2 update monitor switches using lock off</li>
 * <li>Call db2 update monitor switches using bufferpool off</li>
 * <li>Call db2 update monitor switches using sort off</li>
 * <li>Call db2 update monitor switches using statement off</li>
 * <li>Call db2 update monitor switches using uow off</li>
 * <li>Call db2 update database configuration using section_actuals none</li>
 * </ul>
 * </li>
 * </ol>
 */
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	
	/** Serial ID */
	private static final long serialVersionUID = -1;
	
	/**
	 * Constructor of the object creating parameters
	 */
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		this.setApp(app);
		// The parameter types in this signature must match, in order, the array built below and
		// the casts in executeCommand: String, String, int, String, int, boolean.
		this.setSignature("public static void com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.snapshotCollector(java.lang.String,java.lang.String,int,java.lang.String,int,boolean) throws java.sql.SQLException,com.ibm.rlt.java.ISerializable$InitException,java.io.IOException");
		// The array order fixes the positions read as pi[0] to pi[5]. Reordering entries without
		// changing the casts passes values to the wrong arguments.
		this.setParams(new CommandParameter[] {
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollector_43fe9a8d_86c4_4dad_81c1_ffab00cfc9f5.srcAlias.CommandParameter(this),  
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollector_43fe9a8d_86c4_4dad_81c1_ffab00cfc9f5.dstAlias.CommandParameter(this),  
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollector_43fe9a8d_86c4_4dad_81c1_ffab00cfc9f5.maxExecMin.CommandParameter(this),  
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollector_43fe9a8d_86c4_4dad_81c1_ffab00cfc9f5.cfgProfileAlias.CommandParameter(this),  
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollector_43fe9a8d_86c4_4dad_81c1_ffab00cfc9f5.verbose.CommandParameter(this),  
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollector_43fe9a8d_86c4_4dad_81c1_ffab00cfc9f5.simulate.CommandParameter(this)
		});

	}
	
	/**
	 * Core method implementation
	 */ 
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		// No finally block is used, so when the call throws, "End command" is never logged.
		LogMethod.info("Start command");
		// pi is read by position: 0 srcAlias, 1 dstAlias, 2 maxExecMin, 3 cfgProfileAlias, 4
		// verbose, 5 simulate. The Integer and Boolean values are unboxed into int and boolean
		// arguments, so a null maxExecMin, verbose or simulate throws NullPointerException.
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		
		// Initialization of the method
		initialize();
		
		// Validation of the method
		validate(activity);
		
		// Execution of the method
		SnapshotCollector.snapshotCollector(
		(String)pi[0].getValue(), (String)pi[1].getValue(), (Integer)pi[2].getValue(), (String)pi[3].getValue(), (Integer)pi[4].getValue(), (Boolean)pi[5].getValue());

		LogMethod.info("End command");
	}
}
