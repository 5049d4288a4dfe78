/*
 * Exposes ReplayWorkloadJDBCMethod.replayWorkloadJDBC as an application command. The constructor
 * records the method signature and builds three String parameter descriptors, srcAlias, cfgFQNR
 * and uuid. executeCommand then takes the values an activity supplies, runs the inherited checks
 * and passes the three values to the replay method in that order, logging before and after. The
 * constructor must have run so the parameter list exists before any activity is executed.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.replayWorkloadJDBC_e4dec83e_e9de_4ae6_bb46_c55d0792e33b;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.test.ReplayWorkloadJDBCMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface{

    /** Uniquely identifies this class in the event it needs to be serialized. */
    private static final long serialVersionUID = -1L;

    public CommandInterface(IAppHumanInterface app)
			throws IAppHumanInterface.ApplicationHIException {
		setApp(app);

		setSignature("public static void com.ibm.rlt.test.ReplayWorkloadJDBCMethod.replayWorkloadJDBC(java.lang.String,java.lang.String,java.lang.String) throws java.lang.Exception");
		// Each slot in this array matches the parameter's ordinal: srcAlias at 0, cfgFQNR at 1 and
		// uuid at 2.
		CommandParameter[] params = new CommandParameter[3];
		params[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.replayWorkloadJDBC_e4dec83e_e9de_4ae6_bb46_c55d0792e33b.srcAlias.CommandParameter(this);
		params[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.replayWorkloadJDBC_e4dec83e_e9de_4ae6_bb46_c55d0792e33b.cfgFQNR.CommandParameter(this);
		params[2] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.replayWorkloadJDBC_e4dec83e_e9de_4ae6_bb46_c55d0792e33b.uuid.CommandParameter(this);
		setParams(params);
	}

    /*
	 * Execute the Command...
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {

		LogMethod.info("Start command");
		
		// Values are read from this array by index below; indexes 0, 1 and 2 line up with the
		// ordinals of srcAlias, cfgFQNR and uuid.
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		
		// If validate throws, the command stops before the replay method is reached.
		validate(activity); 
		
		// Each value is cast to String before the call. An exception from the replay method
		// propagates to the caller, and the End command line is then not logged.
		ReplayWorkloadJDBCMethod.replayWorkloadJDBC(
			(java.lang.String) pi[0].getValue(),
			(java.lang.String) pi[1].getValue(),
			(java.lang.String) pi[2].getValue());
		 
		LogMethod.info("End command");
		
	}

}
