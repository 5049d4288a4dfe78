/*
 * Exposes the static DB2WorkloadExtractionHander.importWorkload method as a CLI command. The
 * constructor records the target signature and builds four parameter descriptors in the same order
 * as that signature. executeCommand reads the activity's parameter values by those positions,
 * validates them and passes them to importWorkload, logging the start and end of the call.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.importWorkload_ce3820d2_4757_4125_af79_d67dffdd5245;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface{
	private static final long serialVersionUID = -1L;
	
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException{ 
		super();
		setApp(app);
		setSignature("public static void com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.importWorkload(java.lang.String,java.lang.String,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		// Array order must match the ordinals 0 to 3 set in each descriptor and the casts in
		// executeCommand; reordering either one breaks the String and IProcessUserInterface casts.
		setParams(new CommandParameter[]{new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.importWorkload_ce3820d2_4757_4125_af79_d67dffdd5245.src.CommandParameter(this),
				 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.importWorkload_ce3820d2_4757_4125_af79_d67dffdd5245.dstAlias.CommandParameter(this),
				 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.importWorkload_ce3820d2_4757_4125_af79_d67dffdd5245.rootName.CommandParameter(this),
				 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.importWorkload_ce3820d2_4757_4125_af79_d67dffdd5245._ui.CommandParameter(this)});

	}
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception { 
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		// The values in pi are read only after validate(activity), so importWorkload is reached
		// only when validation returns normally.
		initialize();
		validate(activity);
		DB2WorkloadExtractionHander.importWorkload(
		(String)pi[0].getValue(),
		(String)pi[1].getValue(),
		(String)pi[2].getValue(),
		(IAppHumanInterface.IProcessUserInterface)pi[3].getValue());
		// This line is logged only if importWorkload returns without throwing.
		LogMethod.info("End command");
	}
}
