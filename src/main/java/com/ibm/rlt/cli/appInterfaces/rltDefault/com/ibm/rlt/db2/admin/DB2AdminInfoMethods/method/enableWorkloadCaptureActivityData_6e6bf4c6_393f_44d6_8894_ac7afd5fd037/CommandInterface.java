/*
 * Exposes DB2AdminInfoMethods.enableWorkloadCaptureActivityData as a command. The constructor
 * records the target's signature and builds its ten parameter descriptors, each given this command
 * as owner. executeCommand later reads the activity's parameter values by position, unboxes or
 * casts them, and passes them straight to the static method. Values are matched by position alone,
 * so the order of the descriptor array and the indexes read in executeCommand must line up.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.enableWorkloadCaptureActivityData_6e6bf4c6_393f_44d6_8894_ac7afd5fd037;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.DB2AdminInfoMethods;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {

		setApp(app);

		// The signature lists the same ten argument types, in the same order, as the parameter
		// array and the call in executeCommand; keep all three in step when changing any one of
		// them.
		setSignature("public static void com.ibm.rlt.db2.admin.DB2AdminInfoMethods.enableWorkloadCaptureActivityData(java.lang.String,boolean,boolean,boolean,boolean,java.io.File,boolean,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException");

		// Array positions match the ordinals set by the shown descriptors: alias is element 0 with
		// ordinal 0, coordinatorOnly is element 2 with ordinal 2, and _ui is element 9 with
		// ordinal 9.
		setParams(new CommandParameter[] { 
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.enableWorkloadCaptureActivityData_6e6bf4c6_393f_44d6_8894_ac7afd5fd037.alias.CommandParameter(this),				
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.enableWorkloadCaptureActivityData_6e6bf4c6_393f_44d6_8894_ac7afd5fd037.enable.CommandParameter(this),				
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.enableWorkloadCaptureActivityData_6e6bf4c6_393f_44d6_8894_ac7afd5fd037.coordinatorOnly.CommandParameter(this),				
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.enableWorkloadCaptureActivityData_6e6bf4c6_393f_44d6_8894_ac7afd5fd037.includeMetrics.CommandParameter(this),				
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.enableWorkloadCaptureActivityData_6e6bf4c6_393f_44d6_8894_ac7afd5fd037.includeActuals.CommandParameter(this),				
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.enableWorkloadCaptureActivityData_6e6bf4c6_393f_44d6_8894_ac7afd5fd037.scriptFolder.CommandParameter(this),				
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.enableWorkloadCaptureActivityData_6e6bf4c6_393f_44d6_8894_ac7afd5fd037.forceDisableCapture.CommandParameter(this),				
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.enableWorkloadCaptureActivityData_6e6bf4c6_393f_44d6_8894_ac7afd5fd037.workloadNameFilter.CommandParameter(this),				
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.enableWorkloadCaptureActivityData_6e6bf4c6_393f_44d6_8894_ac7afd5fd037.simulate.CommandParameter(this),				
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.enableWorkloadCaptureActivityData_6e6bf4c6_393f_44d6_8894_ac7afd5fd037._ui.CommandParameter(this),				
		});
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {

		LogMethod.info("Start command");

		IAppHumanInterface.IParameterInstance pi[] = activity.getParameters();

		this.initialize();

		// The target method runs only if validate returns normally; an exception here skips both
		// the call and the closing log line.
		this.validate(activity);

		// The values at indexes 1–4, 6 and 8 are unboxed with booleanValue(), so a null there
		// throws NullPointerException, and a value of the wrong type throws ClassCastException.
		// pi[5] is cast to File to match the java.io.File sixth argument. Exceptions from the call
		// propagate, so "End command" is logged only on success.
		DB2AdminInfoMethods.enableWorkloadCaptureActivityData((java.lang.String) pi[0].getValue(), ((Boolean) pi[1].getValue()).booleanValue(), ((Boolean) pi[2].getValue()).booleanValue(), ((Boolean) pi[3].getValue()).booleanValue(), ((Boolean) pi[4].getValue()).booleanValue(), (File) pi[5].getValue(), ((Boolean) pi[6].getValue()).booleanValue(), (java.lang.String) pi[7].getValue(), ((Boolean) pi[8].getValue()).booleanValue(), (IAppHumanInterface.IProcessUserInterface) pi[9].getValue());

		LogMethod.info("End command");

	} // void com.ibm.rlt.db2.admin.DB2AdminInfoMethods.enableWorkloadCaptureActivityData(java.lang.String,boolean,boolean,boolean,boolean,java.io.File,boolean,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException
}
