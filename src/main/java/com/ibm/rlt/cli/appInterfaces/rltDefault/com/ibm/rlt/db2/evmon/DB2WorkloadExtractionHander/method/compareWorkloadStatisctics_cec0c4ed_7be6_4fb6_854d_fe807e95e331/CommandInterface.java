/*
 * Binds a command to the static method DB2WorkloadExtractionHander.compareWorkloadStatisctics. The
 * constructor records the target signature and builds one parameter descriptor per argument.
 * executeCommand reads the activity's values by index, casts them to the argument types and passes
 * them straight to the handler. The handler is reached only after initialize and validate return.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.compareWorkloadStatisctics_cec0c4ed_7be6_4fb6_854d_fe807e95e331;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface{
	
	private static final long serialVersionUID = -1L;
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {

	
		setApp(app);
		// This signature names eight String arguments followed by one process user interface, and
		// it has to stay in step with both the descriptor array below and the call in
		// executeCommand.
		setSignature("public static void com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.compareWorkloadStatisctics(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException");
		// Slot i holds the descriptor for argument i, because executeCommand casts values 0 to 7
		// to String and value 8 to IProcessUserInterface by the same positions.
		CommandParameter[] pars = new CommandParameter[9];
		pars[0] =  new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.compareWorkloadStatisctics_cec0c4ed_7be6_4fb6_854d_fe807e95e331.wldbAlias.CommandParameter(this);
		pars[1] =  new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.compareWorkloadStatisctics_cec0c4ed_7be6_4fb6_854d_fe807e95e331.reportType.CommandParameter(this);
		pars[2] =  new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.compareWorkloadStatisctics_cec0c4ed_7be6_4fb6_854d_fe807e95e331.sessionMapRootName.CommandParameter(this);
		pars[3] =  new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.compareWorkloadStatisctics_cec0c4ed_7be6_4fb6_854d_fe807e95e331.srcWlStartKey.CommandParameter(this);
		pars[4] =  new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.compareWorkloadStatisctics_cec0c4ed_7be6_4fb6_854d_fe807e95e331.srcWlEndKey.CommandParameter(this);
		pars[5] =  new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.compareWorkloadStatisctics_cec0c4ed_7be6_4fb6_854d_fe807e95e331.reportDestLocation.CommandParameter(this);
		pars[6] =  new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.compareWorkloadStatisctics_cec0c4ed_7be6_4fb6_854d_fe807e95e331.srcRootName.CommandParameter(this);
		pars[7] =  new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.compareWorkloadStatisctics_cec0c4ed_7be6_4fb6_854d_fe807e95e331.dstRootName.CommandParameter(this);
		pars[8] =  new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.compareWorkloadStatisctics_cec0c4ed_7be6_4fb6_854d_fe807e95e331._ui.CommandParameter(this);
		setParams(pars);
	}
		@Override
		public void executeCommand(IAppHumanInterface.IActivity activity)  throws Exception {
			LogMethod.info("Start command");
			IAppHumanInterface.IParameterInstance[] parameterInstances = activity.getParameters();
			// Validation runs before the handler call, so a failure thrown here stops the command
			// before any database work.
			initialize();
			validate(activity);
		
					// Nothing is caught here, so an SQLException from the handler, or a
					// ClassCastException from a value of the wrong type, propagates to the caller
					// and the End command line is not logged. A null value passes the casts and
					// reaches the handler as null.
					DB2WorkloadExtractionHander.compareWorkloadStatisctics(  (String) parameterInstances[0].getValue()  ,   (String) parameterInstances[1].getValue()  ,   (String) parameterInstances[2].getValue()  ,   (String) parameterInstances[3].getValue()  ,   (String) parameterInstances[4].getValue()  ,   (String) parameterInstances[5].getValue()  ,   (String) parameterInstances[6].getValue()  ,   (String) parameterInstances[7].getValue()  ,   (IAppHumanInterface.IProcessUserInterface) parameterInstances[8].getValue() );
		LogMethod.info("End command");

	}

}
