/*
 * Connects the loadDataFromCsv command to the static SnapshotCollector.loadDataFromCsv method. The
 * constructor records the target signature and registers five parameter descriptors, with ordinals
 * 0 to 4 in array order. executeCommand reads the activity's parameter instances, calls initialize
 * and validate, then casts each value by fixed index to the type in the signature and invokes the
 * method. It logs start and end around the call.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.loadDataFromCsv_ebc584d0_55b9_4eec_a12b_b227beac907e;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;
	
	
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		this.setApp(app);
		this.setSignature("public static void com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.loadDataFromCsv(java.lang.String,java.io.File,java.lang.String,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface)");
		// Array position, each descriptor's ordinal and the signature's argument order all agree:
		// alias, source, logTableRootName, segTrunc, _ui. executeCommand casts parameters[0] to
		// parameters[4] in exactly this order, so changing one without the others breaks the
		// casts.
		this.setParams(new CommandParameter[] {
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.loadDataFromCsv_ebc584d0_55b9_4eec_a12b_b227beac907e.alias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.loadDataFromCsv_ebc584d0_55b9_4eec_a12b_b227beac907e.source.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.loadDataFromCsv_ebc584d0_55b9_4eec_a12b_b227beac907e.logTableRootName.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.loadDataFromCsv_ebc584d0_55b9_4eec_a12b_b227beac907e.segTrunc.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.loadDataFromCsv_ebc584d0_55b9_4eec_a12b_b227beac907e._ui.CommandParameter(this)});
	}
	
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] parameters = activity.getParameters();
		// If validate throws, the exception propagates before loadDataFromCsv is reached, and "End
		// command" is not logged.
		initialize();
		this.validate(activity);
		// A null value passes through these casts unchanged, so any null handling lies in validate
		// or in loadDataFromCsv. A value of the wrong type raises ClassCastException here.
		SnapshotCollector.loadDataFromCsv(
			(java.lang.String) parameters[0].getValue(),
			(java.io.File) parameters[1].getValue(),
			(java.lang.String) parameters[2].getValue(),
			(java.lang.String) parameters[3].getValue(),
			(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface) parameters[4].getValue());
		// Reached only when loadDataFromCsv returns normally. Any exception from it skips this log
		// line.
		LogMethod.info("End command");
	}
	
}
