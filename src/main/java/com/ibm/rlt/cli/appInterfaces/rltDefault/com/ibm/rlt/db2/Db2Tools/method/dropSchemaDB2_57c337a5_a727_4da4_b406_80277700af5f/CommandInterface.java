/*
 * Binds a command-line activity to the static Db2Tools.dropSchemaDB2 method. The constructor
 * records the target signature and registers five parameter descriptors. executeCommand reads the
 * activity's parameter values by position and passes them straight into that method. The
 * descriptor order in setParams must match the argument order of the call, because values are
 * fetched as pi[0] to pi[4].
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.Db2Tools.method.dropSchemaDB2_57c337a5_a727_4da4_b406_80277700af5f;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.Db2Tools;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{
	private static final long serialVersionUID = -1l;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		setSignature("public static void com.ibm.rlt.db2.Db2Tools.dropSchemaDB2(java.lang.String,java.lang.String,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException");
		// The array order is alias, schema, simulate, traceStmts, _ui. This is the same order as
		// the method's arguments and as each descriptor's ordinal, 0 to 4.
		setParams(new CommandParameter[]{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.Db2Tools.method.dropSchemaDB2_57c337a5_a727_4da4_b406_80277700af5f.alias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.Db2Tools.method.dropSchemaDB2_57c337a5_a727_4da4_b406_80277700af5f.schema.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.Db2Tools.method.dropSchemaDB2_57c337a5_a727_4da4_b406_80277700af5f.simulate.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.Db2Tools.method.dropSchemaDB2_57c337a5_a727_4da4_b406_80277700af5f.traceStmts.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.Db2Tools.method.dropSchemaDB2_57c337a5_a727_4da4_b406_80277700af5f._ui.CommandParameter(this)
		});
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
	{
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate(activity);
	
		// execute method
		Db2Tools.dropSchemaDB2(
				(String) pi[0].getValue(),(String) pi[1].getValue(),(Boolean) pi[2].getValue(),(Boolean) pi[3].getValue(),(IAppHumanInterface.IProcessUserInterface) pi[4].getValue()				);
		// The target returns void, so nothing is stored back into the activity or sent to the UI
		// after the call, unlike commands that register a return descriptor.
		LogMethod.info("End command");
	}
}
