package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.crypto.MessageDigestMethod.method.checkMessageDigestAlgorithm_515bc61d_7d66_42dd_943a_7dd3fb0bbf02;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.crypto.MessageDigestMethod;
import com.ibm.rlt.logging.LogMethod;

/**
 * Processing method implementation object implementing the com.ibm.rlt.crypto.MessageDigestMethod.checkMessageDigestAlgorithm(java.lang.String) throws java.security.NoSuchAlgorithmException method.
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

		setSignature("public static boolean com.ibm.rlt.crypto.MessageDigestMethod.checkMessageDigestAlgorithm(java.lang.String) throws java.security.NoSuchAlgorithmException");
		// Array order follows the ordinals: algorithm (0) is the input read from pi[0], and
		// _return (1) is the output slot.
		setParams(new CommandParameter[]{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.crypto.MessageDigestMethod.method.checkMessageDigestAlgorithm_515bc61d_7d66_42dd_943a_7dd3fb0bbf02.algorithm.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.crypto.MessageDigestMethod.method.checkMessageDigestAlgorithm_515bc61d_7d66_42dd_943a_7dd3fb0bbf02._return.CommandParameter(this)
		});
	}


	/**
	 * Validate and execute the command represented by this Activity object.
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
	{
		LogMethod.info("Start command");

		// The result slot is found through getReturnParameterIndex() rather than a fixed index.
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);

		// Invoke method and save the results to the parameter instances.
		pi[this.getReturnParameterIndex()].setValue(MessageDigestMethod.checkMessageDigestAlgorithm((java.lang.String) pi[0].getValue()));

		// Return the processing method result to the UI instance.
		activity.getUI().returnCommandResult(activity);

		// A NoSuchAlgorithmException from the processing method propagates out of executeCommand.
		// In that case no result is stored or returned to the UI, and this line is not logged.
		LogMethod.info("End command");
	}
}
