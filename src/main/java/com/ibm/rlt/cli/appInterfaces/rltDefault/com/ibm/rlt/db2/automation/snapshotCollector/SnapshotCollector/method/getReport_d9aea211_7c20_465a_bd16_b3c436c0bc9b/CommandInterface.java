/*
 * Binds the command-line layer to SnapshotCollector.getReport: the constructor records the owning
 * app, the target method signature and eight parameter descriptors, and executeCommand reads the
 * activity's parameter values and passes them on by position. The order of the descriptor array is
 * the contract, because executeCommand indexes the values by number, so element 0 is alias and
 * element 7 is the _ui user interface object. Each run logs a start line, then initializes and
 * validates before the call, and it logs the end line only if validation and getReport complete
 * without throwing.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.getReport_d9aea211_7c20_465a_bd16_b3c436c0bc9b;

import com.ibm.rlt.cli.CommandParameter;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface{
	
	private static final long serialVersionUID = -1;
	
	public CommandInterface(com.ibm.rlt.cli.IAppHumanInterface app)
	throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException{
		setApp(app);
		setSignature("public static void com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.getReport(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		// The order must match both the signature and the casts in executeCommand: seven String
		// parameters at indexes 0 to 6, then the IProcessUserInterface at index 7.
		setParams(new CommandParameter[]{new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.getReport_d9aea211_7c20_465a_bd16_b3c436c0bc9b.alias.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.getReport_d9aea211_7c20_465a_bd16_b3c436c0bc9b.dimName.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.getReport_d9aea211_7c20_465a_bd16_b3c436c0bc9b.ent_id.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.getReport_d9aea211_7c20_465a_bd16_b3c436c0bc9b.startTime.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.getReport_d9aea211_7c20_465a_bd16_b3c436c0bc9b.endTime.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.getReport_d9aea211_7c20_465a_bd16_b3c436c0bc9b.logTableRootName.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.getReport_d9aea211_7c20_465a_bd16_b3c436c0bc9b.format.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.getReport_d9aea211_7c20_465a_bd16_b3c436c0bc9b._ui.CommandParameter(this)});
	}
	
	public void executeCommand(com.ibm.rlt.cli.IAppHumanInterface.IActivity activity)
	throws java.lang.Exception{
		com.ibm.rlt.logging.LogMethod.info("Start command");
		com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate(activity);
			// Each value is cast to the type in the signature, so pi[4] is the endTime String and
			// pi[7] is the user interface; a value of another type would raise ClassCastException
			// here.
			com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.getReport((java.lang.String)pi[0].getValue(), (java.lang.String)pi[1].getValue(), (java.lang.String)pi[2].getValue(), (java.lang.String)pi[3].getValue(), (java.lang.String)pi[4].getValue(), (java.lang.String)pi[5].getValue(), (java.lang.String)pi[6].getValue(), (com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)pi[7].getValue());
			
		com.ibm.rlt.logging.LogMethod.info("End command");
	}
}
