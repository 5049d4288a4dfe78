/*
 * Builds the CLI command that wraps VixieCronMethods.installRLTCommandCronJob, so that user input
 * can be gathered for its five arguments and passed to it. The constructor records the owning
 * application, the target method's signature text and one parameter object per argument, in the
 * order cmdProfile, execInterval, container, overwrite, _ui. executeCommand then reads the
 * activity's parameter instances, re-initializes and validates, casts each value by its array
 * position and calls the static method.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.installRLTCommandCronJob_79496898_6eac_4db3_8e7d_68c57ac5da60;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.system.VixieCronMethods;

/**
 * <code>CommandInterface</code> is the CLI interface command for <code>com.ibm.rlt.system.VixieCronMethods.installRLTCommandCronJob(java.lang.String,java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface)</code>.
 *
 */
public class CommandInterface extends  com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L; 

	/** 
	 * <code>CommandInterface</code> constructor for building a wrapper to execute <code>com.ibm.rlt.system.VixieCronMethods.installRLTCommandCronJob(java.lang.String,java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface)</code>. 
	 * @param app - the application interfaces that owns this command.  
	 */
	public CommandInterface(IAppHumanInterface app)throws IAppHumanInterface.ApplicationHIException  { 
		// The base constructor runs first, so the setters below configure a fully built command.
		super();
		setApp(app);
		// The signature is stored as text; its throws java.lang.Exception matches executeCommand's
		// throws Exception, which lets any failure of the target method propagate.
		setSignature("public static void com.ibm.rlt.system.VixieCronMethods.installRLTCommandCronJob(java.lang.String,java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		// Array order must match the positions executeCommand reads: for example overwrite, the
		// fourth entry, is read as pi[3] and cast to Boolean, and the UI handle is pi[4]. Each
		// parameter receives this so it is tied to the command.
		CommandParameter[] params = {
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.installRLTCommandCronJob_79496898_6eac_4db3_8e7d_68c57ac5da60.cmdProfile.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.installRLTCommandCronJob_79496898_6eac_4db3_8e7d_68c57ac5da60.execInterval.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.installRLTCommandCronJob_79496898_6eac_4db3_8e7d_68c57ac5da60.container.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.installRLTCommandCronJob_79496898_6eac_4db3_8e7d_68c57ac5da60.overwrite.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.installRLTCommandCronJob_79496898_6eac_4db3_8e7d_68c57ac5da60._ui.CommandParameter(this)
		};
		// Registers the parameter definitions that the activity will supply values for.
		setParams(params);				 
	} 

	/**
	 * Executes service command <code>installRLTCommandCronJob(java.lang.String,java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface)</code> in <code>com.ibm.rlt.system.VixieCronMethods</code> class and <code>com.ibm.rlt.system</code> package.
	 * @param activity - used to gather parameter inputs as defined by the commands parameter interfaces.  
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		
		// extract parameters
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		
		// prepare activity / parameters
		initialize();
		// Validation runs before the call, so an exception here stops installRLTCommandCronJob
		// from running at all.
		validate(activity);
		
		// execute the command
		VixieCronMethods.installRLTCommandCronJob((java.lang.String)pi[0].getValue(),(java.lang.String)pi[1].getValue(),(java.lang.String)pi[2].getValue(),(java.lang.Boolean)pi[3].getValue(),(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)pi[4].getValue());
		
		// Logged only when the call returns normally, because any exception from the target method
		// skips this line.
		LogMethod.info("End command");
	} 

}
