/*
 * Binds the static method DB2WorkloadExtractionHander.checkWLPCaptureConfiguration to a command.
 * The constructor records the owning app, the method's full signature and ten argument
 * descriptors. executeCommand then reads the activity's parameter values, runs initialize and
 * validate, and passes each value by position into the static call, with log lines at the start
 * and end. Each argument is picked by array index, so the order of the descriptors, their ordinals
 * and the casts in the call line up one to one.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander;
import com.ibm.rlt.logging.LogMethod;

/**
 *	CommandInterface for method checkWLPCaptureConfiguration
 */
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

 	private static final long serialVersionUID = -1L;

	public CommandInterface(final IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		// The signature gives IProcessUserInterface in its binary form with a dollar sign and
		// lists the SQLException the target can throw.
		setSignature("public static void com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.checkWLPCaptureConfiguration(java.lang.String,java.lang.String,java.lang.String,int,int,java.lang.String,java.lang.String,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException");
		// Each descriptor is its argument's own CommandParameter subclass, given this command, and
		// sits at the index equal to its ordinal; for example, evmonAct sets ordinal 2 and is
		// third here.
		setParams(new CommandParameter[]{
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed.wldAlias.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed.srcAlias.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed.evmonAct.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed.maxRetries.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed.retryIntervalSec.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed.rootNameAct.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed.checkQuery.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed.skipCheck.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed.simulate.CommandParameter(this),
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.checkWLPCaptureConfiguration_7a8b1370_c0d2_4579_aef4_a0802de994ed._ui.CommandParameter(this),

		});
	}

	/**
	 *  Execute checkWLPCaptureConfiguration command
	 */
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception{
		LogMethod.info("Start command");
		// Values are used by index below, so parameters[0] feeds the first String argument and
		// parameters[9] the user interface.
		final IAppHumanInterface.IParameterInstance[] parameters = activity.getParameters();
		// initialize and then validate run on every execution, before any value reaches the target
		// method.
		initialize();
		validate(activity);
		// Numeric and flag values are cast to Integer or Boolean and then unboxed; a null at index
		// 3, 4, 7 or 8 would raise a NullPointerException during unboxing.
		DB2WorkloadExtractionHander.checkWLPCaptureConfiguration (
			(java.lang.String)parameters[0].getValue(),
			(java.lang.String)parameters[1].getValue(),
			(java.lang.String)parameters[2].getValue(),
			(int)((Integer)parameters[3].getValue()),
			(int)((Integer)parameters[4].getValue()),
			(java.lang.String)parameters[5].getValue(),
			(java.lang.String)parameters[6].getValue(),
			(boolean)((Boolean)parameters[7].getValue()),
			(boolean)((Boolean)parameters[8].getValue()),
			(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)parameters[9].getValue()

		);
		// Logged only when the call returns normally; an exception from validate or the target
		// skips this line and leaves executeCommand.
		LogMethod.info("End command");
	}
}
