/*
 * Exposes VixieCronMethods.listRLTCommandCronJobs as a command. The constructor records the target
 * method's signature and builds its three parameter objects (regexp, info, _ui), each handed this
 * command as its owner. executeCommand reads the caller's values from the activity by position,
 * runs initialize and validate, and then calls the static method with those values cast to its
 * argument types. The result is logged between a start and an end message.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.listRLTCommandCronJobs_1287b26d_c881_47ed_a99c_d1778dcf92fd;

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
 * Describe the listRLTCommandCronJobs method.
 *	public static void com.ibm.rlt.system.VixieCronMethods.listRLTCommandCronJobs(String regexp, String info,
			com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface _ui) throws Exception
 */
public class CommandInterface  extends com.ibm.rlt.cli.CommandInterface
	{

	private static final long serialVersionUID=-1;
	public CommandInterface(IAppHumanInterface app) throws ApplicationHIException
		{
		super();
		setApp(app);
		// The nested interface is written as IAppHumanInterface$IProcessUserInterface, the
		// binary-name form with $ rather than a dot.
		setSignature("public static void com.ibm.rlt.system.VixieCronMethods.listRLTCommandCronJobs(java.lang.String,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		// The order of the adds fixes the parameter order: regexp, info, _ui, matching their
		// ordinals 0, 1 and 2 and the pi indexes read in executeCommand.
		Vector<CommandParameter> parmList=new Vector<CommandParameter>();
		parmList.add(new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.listRLTCommandCronJobs_1287b26d_c881_47ed_a99c_d1778dcf92fd.regexp.CommandParameter(this));
		parmList.add(new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.listRLTCommandCronJobs_1287b26d_c881_47ed_a99c_d1778dcf92fd.info.CommandParameter(this));
		parmList.add(new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.listRLTCommandCronJobs_1287b26d_c881_47ed_a99c_d1778dcf92fd._ui.CommandParameter(this));
		// Passing a presized array to toArray fills that array rather than allocating another.
		setParams(parmList.toArray(new CommandParameter[parmList.size()]));
		}
	@Override
	public void executeCommand(IActivity activity) throws Exception
		{
		LogMethod.info("Start command");
		// Values are read by index, so pi[0] must hold the regexp String, pi[1] the info String
		// and pi[2] the user interface object; a value of another type fails its cast with
		// ClassCastException.
		IParameterInstance[] pi=activity.getParameters();
		this.initialize();
		// If validate throws, listRLTCommandCronJobs is never called and "End command" is not
		// logged.
		this.validate(activity);
		VixieCronMethods.listRLTCommandCronJobs(
			(String) pi[0].getValue(),
			(String) pi[1].getValue(),
			(IProcessUserInterface) pi[2].getValue()
			);
		LogMethod.info("End command");
		}
	}
