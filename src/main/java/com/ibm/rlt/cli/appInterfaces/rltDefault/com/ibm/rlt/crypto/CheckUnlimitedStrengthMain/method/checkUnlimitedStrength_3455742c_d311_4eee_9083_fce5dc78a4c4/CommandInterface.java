package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.crypto.CheckUnlimitedStrengthMain.method.checkUnlimitedStrength_3455742c_d311_4eee_9083_fce5dc78a4c4;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.crypto.CheckUnlimitedStrengthMain;
import com.ibm.rlt.logging.LogMethod;

/**
 * Processing method implementation object implementing the com.ibm.rlt.crypto.CheckUnlimitedStrengthMain.checkUnlimitedStrength(com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws com.ibm.rlt.crypto.CryptoException method.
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

		// This text names the same method that executeCommand calls directly. Keep the two in step
		// when the processing method changes.
		setSignature("public static void com.ibm.rlt.crypto.CheckUnlimitedStrengthMain.checkUnlimitedStrength(com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws com.ibm.rlt.crypto.CryptoException");
		// The user interface is the only parameter, so it is the one executeCommand reads from
		// pi[0].
		setParams(new CommandParameter[]{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.crypto.CheckUnlimitedStrengthMain.method.checkUnlimitedStrength_3455742c_d311_4eee_9083_fce5dc78a4c4._ui.CommandParameter(this)
		});
	}


	/**
	 * Validate and execute the command represented by this Activity object.
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
	{
		LogMethod.info("Start command");

		// pi[0] is cast to IProcessUserInterface below, which relies on the single _ui parameter
		// registered in the constructor.
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);

		// Invoke the processing method with the user interface parameter.
		CheckUnlimitedStrengthMain.checkUnlimitedStrength((IAppHumanInterface.IProcessUserInterface) pi[0].getValue());

		// This is logged only when the processing method returns normally. A CryptoException skips
		// it and propagates to the caller.
		LogMethod.info("End command");
	}
}
