package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.crypto.ListSSLCyphersMethod.method.listSSLCyphers_03f9f134_bc49_4816_b38f_fb17ffd39924;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.crypto.ListSSLCyphersMethod;
import com.ibm.rlt.logging.LogMethod;

/**
 * Processing method implementation object implementing the com.ibm.rlt.crypto.ListSSLCyphersMethod.listSSLCyphers(com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) method.
 */
@SuppressWarnings("all")
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1L;

	/**
	 * Instantiate all objects that should be initialized during deployment. 
	 * @param app The application human interface.
	 * @throws ApplicationHIException
	 */
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
	{
		setApp(app);

		// Keep this text matched to the listSSLCyphers call in executeCommand, since the two are
		// not linked by the compiler.
		setSignature("public static void com.ibm.rlt.crypto.ListSSLCyphersMethod.listSSLCyphers(com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface)");
		// A single _ui parameter is registered here, so pi[0] in executeCommand holds the user
		// interface.
		setParams(new CommandParameter[]{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.crypto.ListSSLCyphersMethod.method.listSSLCyphers_03f9f134_bc49_4816_b38f_fb17ffd39924._ui.CommandParameter(this)
		});
	}


	/**
	 * Validate and execute the command represented by this Activity object.
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
	{
		LogMethod.info("Start command");

		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);

		// Invoke the processing method with the user interface parameter.
		ListSSLCyphersMethod.listSSLCyphers((IAppHumanInterface.IProcessUserInterface) pi[0].getValue());

		// An exception from listSSLCyphers propagates out of executeCommand before this line runs.
		LogMethod.info("End command");
	}
}
