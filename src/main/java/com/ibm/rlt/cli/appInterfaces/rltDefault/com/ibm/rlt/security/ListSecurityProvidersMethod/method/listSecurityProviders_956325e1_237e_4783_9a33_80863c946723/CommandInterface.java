/*
 * Exposes the static listSecurityProviders method as a command. The constructor records the
 * method's signature and its one parameter, a process user interface. executeCommand reads that
 * value from the activity and passes it to the method, logging before and after the call.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.security.ListSecurityProvidersMethod.method.listSecurityProviders_956325e1_237e_4783_9a33_80863c946723;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{
	private static final long serialVersionUID = -1L;
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
	{
		setApp(app);
		setSignature("public static void com.ibm.rlt.security.ListSecurityProvidersMethod.listSecurityProviders(com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException");
		CommandParameter[] params = new com.ibm.rlt.cli.CommandParameter[]{
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.security.ListSecurityProvidersMethod.method.listSecurityProviders_956325e1_237e_4783_9a33_80863c946723._ui.CommandParameter(this)
		};
		setParams(params);
	}
	public void executeCommand(IAppHumanInterface.IActivity activity) throws java.lang.Exception
	{
		com.ibm.rlt.logging.LogMethod.info("Start command");
		// The parameter instances are read before initialize() and validate(activity) run; index 0
		// is _ui, the only parameter registered in the constructor.
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate(activity);
		// The cast must match the parameter class set for _ui; the method returns void, so nothing
		// is written back to the activity.
		com.ibm.rlt.security.ListSecurityProvidersMethod.listSecurityProviders(
		(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)pi[0].getValue());
		com.ibm.rlt.logging.LogMethod.info("End command");
	}
}
