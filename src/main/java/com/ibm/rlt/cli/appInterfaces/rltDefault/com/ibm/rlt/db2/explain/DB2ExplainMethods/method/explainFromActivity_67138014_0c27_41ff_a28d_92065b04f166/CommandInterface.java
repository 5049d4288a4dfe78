/*
 * Exposes DB2ExplainMethods.explainFromActivity as a command. The constructor records the target
 * signature and builds twelve parameter descriptors. executeCommand then reads the activity's
 * values, calls initialize and validate, and passes the values to the static method by position.
 * That position links three things: each descriptor's slot in the array, the pi index read for it,
 * and the cast applied to it. The ordinals shown here match their slots, 6 for
 * activitiesEventMonitor and 11 for _ui. Reordering any one of these without the others sends a
 * value to the wrong argument or throws ClassCastException.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {


	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app)
		throws IAppHumanInterface.ApplicationHIException {
	super();
	setApp(app);
	// The signature lists twelve argument types in the same order as the descriptors below and the
	// casts in executeCommand, with a primitive long in third place and two primitive booleans in
	// eighth and ninth place.
	setSignature("public static void com.ibm.rlt.db2.explain.DB2ExplainMethods.explainFromActivity(java.lang.String,java.lang.String,long,java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,boolean,java.lang.String,java.io.File,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException");
	// Each descriptor receives this command as its owner, and its position in the array is the
	// argument position it stands for.
	setParams(new CommandParameter[]{
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166.alias.CommandParameter(this), 
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166.sqlSelector.CommandParameter(this), 
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166.maxRunningTimeSec.CommandParameter(this), 
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166.outputFormat.CommandParameter(this), 
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166.applicationHandle.CommandParameter(this), 
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166.explainSchema.CommandParameter(this), 
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166.activitiesEventMonitor.CommandParameter(this), 
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166.createMonitor.CommandParameter(this), 
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166.keepMonitor.CommandParameter(this), 
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166.evmonTablespace.CommandParameter(this), 
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166.db2ExfmtPath.CommandParameter(this), 
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166._ui.CommandParameter(this)});
	}

		@Override
	public void executeCommand(IAppHumanInterface.IActivity activity)
		throws Exception {
		LogMethod.info("Start command");
		// The values are then read by index, so pi[0] holds alias and pi[11] holds the
		// user-interface object.
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		// The explain call runs only if validate returns normally; any exception it throws
		// propagates out of executeCommand, and "End command" is not logged.
		validate(activity);
		// The Long and Boolean casts are auto-unboxed to long and boolean, so a null at pi[2],
		// pi[7] or pi[8] throws NullPointerException before the method starts; for example, a Long
		// of 30 at pi[2] arrives as 30L.
		com.ibm.rlt.db2.explain.DB2ExplainMethods.explainFromActivity((java.lang.String) pi[0].getValue(),(java.lang.String) pi[1].getValue(),(java.lang.Long) pi[2].getValue(),(java.lang.String) pi[3].getValue(),(java.lang.String) pi[4].getValue(),(java.lang.String) pi[5].getValue(),(java.lang.String) pi[6].getValue(),(java.lang.Boolean) pi[7].getValue(),(java.lang.Boolean) pi[8].getValue(),(java.lang.String) pi[9].getValue(),(java.io.File) pi[10].getValue(),(IAppHumanInterface.IProcessUserInterface) pi[11].getValue());		
		LogMethod.info("End command");
	}

}
