/*
 * Binds the command line to the static RLTInfoMethod.listLogTrace method. The constructor records
 * the app and the target signature, then builds descriptors for location, tags and _ui in that
 * order. executeCommand gets the activity's values, runs initialize and then validate, and passes
 * the three values by position to listLogTrace. Two log lines mark the start and end of the
 * command.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.listLogTrace_697802a4_32a3_4873_9600_8b3428777595;

import com.ibm.rlt.RLTInfoMethod;
import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

/**
 * A command definition for RLTInfoMethod.listLogTrace 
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
		// The three argument types named here (String, String[], IProcessUserInterface) are the
		// ones the casts in executeCommand rely on.
		setSignature("public static void com.ibm.rlt.RLTInfoMethod.listLogTrace(java.lang.String,java.lang.String[],com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException");
		// executeCommand casts parameters[0] to String, [1] to String[] and [2] to
		// IProcessUserInterface. The array must therefore keep the order location, tags, _ui; the
		// _ui class sets ordinal 2 to match.
		setParams(new CommandParameter[] {
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.listLogTrace_697802a4_32a3_4873_9600_8b3428777595.location.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.listLogTrace_697802a4_32a3_4873_9600_8b3428777595.tags.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.listLogTrace_697802a4_32a3_4873_9600_8b3428777595._ui.CommandParameter(this)
        });
	}
	
    /**
     * Exceptions from validate or listLogTrace are not caught here and reach the caller.
     */
    public void executeCommand(IAppHumanInterface.IActivity activity) throws java.lang.Exception
    {
        LogMethod.info("Start command");
        // The values are indexed and cast positionally later, so their order must follow the
        // signature.
        IAppHumanInterface.IParameterInstance[] parameters = activity.getParameters();

        // initialize the parameters
        initialize();

        // validate the parameters
        validate(activity);

        // run the command
        RLTInfoMethod.listLogTrace((String) parameters[0].getValue(),(String[]) parameters[1].getValue(),(IAppHumanInterface.IProcessUserInterface) parameters[2].getValue());
        // Reached only when listLogTrace returns without throwing.
        LogMethod.info("End command");
    }
}
