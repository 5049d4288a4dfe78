/*
 * Binds archiveRLTEnv to the command-line layer. The constructor records the method signature and
 * three parameter descriptors. executeCommand reads the activity's values, checks them and passes
 * them to RLTSysCommands.archiveRLTEnv, using the descriptor order as the index order.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSysCommands.method.archiveRLTEnv_1ecfc386_628e_4ca8_9687_bf10356f0809;

import com.ibm.rlt.RLTSysCommands;
import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		setSignature("public static void com.ibm.rlt.RLTSysCommands.archiveRLTEnv(boolean,boolean,java.io.File) throws java.io.IOException");
		// The order excludecodebase, excludeLogAndPids, archive must match indexes 0, 1 and 2 as
		// cast in executeCommand, and reordering would cast the wrong values.
		setParams(new CommandParameter[] {
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSysCommands.method.archiveRLTEnv_1ecfc386_628e_4ca8_9687_bf10356f0809.excludecodebase.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSysCommands.method.archiveRLTEnv_1ecfc386_628e_4ca8_9687_bf10356f0809.excludeLogAndPids.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSysCommands.method.archiveRLTEnv_1ecfc386_628e_4ca8_9687_bf10356f0809.archive.CommandParameter(this),
		});
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		// If initialize or validate throws, archiveRLTEnv is never reached and "End command" is
		// not logged.
		validate(activity);
		// The Boolean values unbox into the method's boolean parameters, so a null value in either
		// slot throws NullPointerException.
		RLTSysCommands.archiveRLTEnv((java.lang.Boolean)pi[0].getValue(),(java.lang.Boolean)pi[1].getValue(),(File)pi[2].getValue());
		LogMethod.info("End command");
	}
}
