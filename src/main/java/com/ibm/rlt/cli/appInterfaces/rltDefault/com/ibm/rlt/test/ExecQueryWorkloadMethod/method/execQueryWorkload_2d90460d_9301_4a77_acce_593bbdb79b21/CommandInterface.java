/*
 * Exposes ExecQueryWorkloadMethod.execQueryWorkload as a CLI command with nine arguments: an
 * alias, a folder, worker and execution counts, a report file with compression and segment-row
 * settings, a simulate flag and a process UI handle. The constructor records the target signature
 * and registers one parameter object per argument, in declaration order. executeCommand fetches
 * the activity's parameter instances, runs initialize() and validate(activity), then casts each
 * value to its declared type and makes a single call. No result is passed back through the
 * activity's UI.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.execQueryWorkload_2d90460d_9301_4a77_acce_593bbdb79b21;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.test.ExecQueryWorkloadMethod;

/**
 * Lead command interface. non-setter.
 */
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;
	
	/**
	 * Instance constructor.
	 * 
	 * @param app
	 * @throws ApplicationHIException
	 */
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		setSignature("public static void com.ibm.rlt.test.ExecQueryWorkloadMethod.execQueryWorkload(java.lang.String,java.io.File,int,int,java.io.File,boolean,int,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		// Array order is the contract with executeCommand, which reads pi[0] through pi[8] by
		// position: alias, folder, maxWorkers, execCount, reportFile, compressReport,
		// maxReportSegmentRows, simulate, _ui. Reordering or inserting an entry here means
		// shifting those indexes and casts as well.
		setParams(new CommandParameter[]{new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.execQueryWorkload_2d90460d_9301_4a77_acce_593bbdb79b21.alias.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.execQueryWorkload_2d90460d_9301_4a77_acce_593bbdb79b21.folder.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.execQueryWorkload_2d90460d_9301_4a77_acce_593bbdb79b21.maxWorkers.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.execQueryWorkload_2d90460d_9301_4a77_acce_593bbdb79b21.execCount.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.execQueryWorkload_2d90460d_9301_4a77_acce_593bbdb79b21.reportFile.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.execQueryWorkload_2d90460d_9301_4a77_acce_593bbdb79b21.compressReport.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.execQueryWorkload_2d90460d_9301_4a77_acce_593bbdb79b21.maxReportSegmentRows.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.execQueryWorkload_2d90460d_9301_4a77_acce_593bbdb79b21.simulate.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.execQueryWorkload_2d90460d_9301_4a77_acce_593bbdb79b21._ui.CommandParameter(this)});
	}

	/**
	 * Triggers method execution.
	 * 
	 * @param activity
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		// get java parameters
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		// initialize framework's parameters references
		initialize();
		// validate framework parameters
		validate(activity);
		// The signature takes int and boolean primitives, so the Integer values at pi[2], pi[3]
		// and pi[6] and the Boolean values at pi[5] and pi[7] are unboxed. A null in any of them
		// throws NullPointerException before the workload starts, and a wrong runtime type throws
		// ClassCastException.
		ExecQueryWorkloadMethod.execQueryWorkload((java.lang.String)pi[0].getValue(),(java.io.File)pi[1].getValue(),(java.lang.Integer)pi[2].getValue(),(java.lang.Integer)pi[3].getValue(),(java.io.File)pi[4].getValue(),(java.lang.Boolean)pi[5].getValue(),(java.lang.Integer)pi[6].getValue(),(java.lang.Boolean)pi[7].getValue(),(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)pi[8].getValue());
		// log event
		LogMethod.info("End command");
	}

}
