/*
 * Binds the static DB2EvmonStreamParser.parseEventMonitorData method to the command framework. The
 * constructor records the method signature and registers fourteen parameter descriptors: the
 * thirteen arguments followed by the return slot. executeCommand then validates the activity,
 * reads its parameter values by position and casts each one to the matching argument type. It
 * calls the parser, stores the long result and hands the activity to the UI for output. The
 * descriptor order, the signature and the pi indices in executeCommand must all stay in step.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f;

import com.ibm.rlt.cli.CommandParameter;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1L;

	public CommandInterface(com.ibm.rlt.cli.IAppHumanInterface app) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		// The signature lists the thirteen argument types in the same order as the params array
		// and the pi indices used below. For example, the two int arguments are readTimeoutMS and
		// bufferSize at positions 9 and 10.
		setSignature("public static long com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.parseEventMonitorData(java.io.File,java.io.File,java.lang.String,java.lang.String,boolean,boolean,java.lang.String,java.lang.String[],java.io.File,int,int,long,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException,com.ibm.rlt.java.ISerializable$InitException,com.ibm.rlt.db2.evmon.DB2EvmException");
		// Entry i of this array is read back as pi[i] in executeCommand, and each descriptor's
		// ordinal equals its position (bufferSize 10, _ui 12, _return 13). Reordering one entry
		// without the others shifts every cast after it.
		CommandParameter[] params = {
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f.src.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f.outputFile.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f.outputType.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f.includeXpath.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f.isHeader.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f.useMemMap.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f.startFrom.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f.options.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f.sqlmon_h.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f.readTimeoutMS.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f.bufferSize.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f.flushTimeMS.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f._ui.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f._return.CommandParameter(this)
		};
		// Registering the descriptors here is what lets the framework build the parameter
		// instances that executeCommand later reads by index.
		setParams(params);
	}

	public void executeCommand(com.ibm.rlt.cli.IAppHumanInterface.IActivity activity) throws java.lang.Exception {
		com.ibm.rlt.logging.LogMethod.info("Start command");
		// pi is indexed positionally, so pi[0] through pi[12] are the parser arguments in
		// signature order.
		com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		// initialize and validate run before any value is read or cast, so the parser is reached
		// only if validation returns normally.
		validate(activity);
		// The Boolean, Integer and Long values are unboxed into the parser's primitive parameters.
		// A null in pi[4], pi[5], pi[9], pi[10] or pi[11] therefore throws NullPointerException
		// before parsing starts. The returned long is boxed and stored in the slot given by
		// getReturnParameterIndex. Any exception from the parser leaves executeCommand without
		// reaching returnCommandResult or the end log.
		pi[getReturnParameterIndex()].setValue(com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.parseEventMonitorData((java.io.File) pi[0].getValue(),(java.io.File) pi[1].getValue(),(java.lang.String) pi[2].getValue(),(java.lang.String) pi[3].getValue(),(java.lang.Boolean) pi[4].getValue(),(java.lang.Boolean) pi[5].getValue(),(java.lang.String) pi[6].getValue(),(java.lang.String[]) pi[7].getValue(),(java.io.File) pi[8].getValue(),(java.lang.Integer) pi[9].getValue(),(java.lang.Integer) pi[10].getValue(),(java.lang.Long) pi[11].getValue(),(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface) pi[12].getValue()));
		// The result is reported only after it has been stored in the activity's return slot.
		activity.getUI().returnCommandResult(activity);
		com.ibm.rlt.logging.LogMethod.info("End command");
	}

}
