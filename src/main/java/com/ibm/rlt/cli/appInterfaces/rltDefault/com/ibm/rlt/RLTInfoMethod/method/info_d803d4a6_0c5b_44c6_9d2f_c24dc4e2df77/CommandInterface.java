/*
 * Binds the command line to the static RLTInfoMethod.info method. The constructor records the
 * owning app and the target signature, and builds two parameter descriptors: outputFormat and _ui.
 * When the command runs, executeCommand takes the activity's parameter values and initializes and
 * validates the parameters. It then passes the values by position to RLTInfoMethod.info, logging
 * before and after.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.info_d803d4a6_0c5b_44c6_9d2f_c24dc4e2df77;

import com.ibm.rlt.RLTInfoMethod;
import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

/**
 * A command definition for RLTInfoMethod.info 
 * 
 */
@SuppressWarnings("all")
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{

	private static final long serialVersionUID = -1L;

	
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
	{
		super();
		setApp(app);
		// The signature names the exact static method and its argument types; it has to stay in
		// step with the call made in executeCommand.
		setSignature("public static void com.ibm.rlt.RLTInfoMethod.info(java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException,com.ibm.rlt.ui.IToText$TransformerException");
		// executeCommand reads parameters[0] as a String and parameters[1] as an
		// IProcessUserInterface. This order, and the ordinals 0 and 1 set in the two parameter
		// classes, must therefore match the signature.
		setParams(new CommandParameter[] {
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.info_d803d4a6_0c5b_44c6_9d2f_c24dc4e2df77.outputFormat.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.info_d803d4a6_0c5b_44c6_9d2f_c24dc4e2df77._ui.CommandParameter(this)
        });
	}
	
    /**
     * Any exception from validate or from RLTInfoMethod.info is not caught here; it propagates to
     * the caller.
     */
    public void executeCommand(IAppHumanInterface.IActivity activity) throws java.lang.Exception
    {
        LogMethod.info("Start command");
        // The values are cast by index further down, so a missing or differently typed entry fails
        // with an index or cast exception.
        IAppHumanInterface.IParameterInstance[] parameters = activity.getParameters();

        // initialize the parameters
        initialize();

        // validate the parameters
        validate(activity);

        // run the command
        RLTInfoMethod.info((String) parameters[0].getValue(),(IAppHumanInterface.IProcessUserInterface) parameters[1].getValue());
        // Logged only when info returns normally; a thrown exception skips this line.
        LogMethod.info("End command");
    }
}
