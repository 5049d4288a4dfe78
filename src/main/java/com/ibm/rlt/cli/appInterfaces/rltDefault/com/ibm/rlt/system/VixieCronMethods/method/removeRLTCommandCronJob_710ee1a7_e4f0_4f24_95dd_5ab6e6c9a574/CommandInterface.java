/*
 * Exposes VixieCronMethods.removeRLTCommandCronJob as a command. The constructor records the
 * signature and builds four parameter objects in call order: cmdProfile, removeScript,
 * removeSvcFolder and _ui. executeCommand takes the activity's values by position, runs initialize
 * and validate, and then calls the static method, logging before and after. The two flags arrive
 * as Boolean objects and are unboxed to the method's boolean arguments.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.removeRLTCommandCronJob_710ee1a7_e4f0_4f24_95dd_5ab6e6c9a574;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException;
import com.ibm.rlt.cli.IAppHumanInterface.IActivity;
import com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance;
import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.system.VixieCronMethods;

import java.util.Vector;

/**
 * 
 * Describe the removeRLTCommandCronJob method.
 *	public static void com.ibm.rlt.system.VixieCronMethods.removeRLTCommandCronJob(String cmdProfile, boolean removeScript,
			boolean removeSvcFolder, com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface _ui) throws Exception
 */
public class CommandInterface  extends com.ibm.rlt.cli.CommandInterface
	{

	private static final long serialVersionUID=-1;
	public CommandInterface(IAppHumanInterface app) throws ApplicationHIException
		{
		super();
		setApp(app);
		// The signature lists boolean for both flags, while the activity supplies Boolean objects
		// that are unboxed at the call.
		setSignature("public static void com.ibm.rlt.system.VixieCronMethods.removeRLTCommandCronJob(java.lang.String,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		// Adding the parameters in this order makes list position 0 the profile, 1 and 2 the two
		// flags and 3 the user interface, the same indexes read in executeCommand.
		Vector<CommandParameter> parmList=new Vector<CommandParameter>();
		parmList.add(new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.removeRLTCommandCronJob_710ee1a7_e4f0_4f24_95dd_5ab6e6c9a574.cmdProfile.CommandParameter(this));
		parmList.add(new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.removeRLTCommandCronJob_710ee1a7_e4f0_4f24_95dd_5ab6e6c9a574.removeScript.CommandParameter(this));
		parmList.add(new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.removeRLTCommandCronJob_710ee1a7_e4f0_4f24_95dd_5ab6e6c9a574.removeSvcFolder.CommandParameter(this));
		parmList.add(new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.removeRLTCommandCronJob_710ee1a7_e4f0_4f24_95dd_5ab6e6c9a574._ui.CommandParameter(this));
		setParams(parmList.toArray(new CommandParameter[parmList.size()]));
		}
	@Override
	public void executeCommand(IActivity activity) throws Exception
		{
		LogMethod.info("Start command");
		// Values are read by index, so pi must hold at least four entries, ordered as the
		// parameters were added in the constructor.
		IParameterInstance[] pi=activity.getParameters();
		this.initialize();
		// If validate throws, removeRLTCommandCronJob is never called and "End command" is not
		// logged.
		this.validate(activity);
		// If pi[1] or pi[2] holds null, unboxing throws NullPointerException before the call; for
		// example, removeScript=true with removeSvcFolder=null fails before the method starts.
		VixieCronMethods.removeRLTCommandCronJob(
			(String) pi[0].getValue(),
			(Boolean) pi[1].getValue(),
			(Boolean) pi[2].getValue(),
			(IProcessUserInterface) pi[3].getValue()
			);
		LogMethod.info("End command");
		}
	}
