/*
 * Exposes DB2AdminInfoMethods.getDB2StorageInfo as a command. The constructor records the target
 * method's signature and builds its five parameter descriptors in argument order. executeCommand
 * turns a filled-in activity back into a call. It reads values from activity.getParameters() by
 * index, casts them to the types in the signature, and passes them straight to the static method.
 * initialize() and validate(activity) run before any value is read, so an exception from either
 * means the storage call is never made.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.getDB2StorageInfo_c1cfecbf_4738_4402_98fa_0afc386626d1;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.DB2AdminInfoMethods;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1;
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		setSignature("public static void com.ibm.rlt.db2.admin.DB2AdminInfoMethods.getDB2StorageInfo(java.lang.String,boolean,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		// Slots 0 to 4 follow the signature order: alias, computeTotals, outputFormat, vertical,
		// _ui. executeCommand relies on this order, reading pi[0] as the alias String and pi[4] as
		// the user interface.
		CommandParameter[] params = new CommandParameter[5];
		int i = 0;
		params[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.getDB2StorageInfo_c1cfecbf_4738_4402_98fa_0afc386626d1.alias.CommandParameter(this);
		params[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.getDB2StorageInfo_c1cfecbf_4738_4402_98fa_0afc386626d1.computeTotals.CommandParameter(this);
		params[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.getDB2StorageInfo_c1cfecbf_4738_4402_98fa_0afc386626d1.outputFormat.CommandParameter(this);
		params[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.getDB2StorageInfo_c1cfecbf_4738_4402_98fa_0afc386626d1.vertical.CommandParameter(this);
		params[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.getDB2StorageInfo_c1cfecbf_4738_4402_98fa_0afc386626d1._ui.CommandParameter(this);
		setParams(params);
    }
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate(activity);
		String cmpArgAlias = (String) pi[0].getValue();
		// Both Boolean values must be non-null, because booleanValue() is called on them directly.
		boolean cmpArgComputeTotals = ((Boolean) pi[1].getValue()).booleanValue();
		String cmpArgOutputFormat = (String) pi[2].getValue();
		boolean cmpArgVertical = ((Boolean) pi[3].getValue()).booleanValue();
		IAppHumanInterface.IProcessUserInterface cmpArg_ui = (IAppHumanInterface.IProcessUserInterface) pi[4].getValue();
		// The end of the command is logged only when this call returns without throwing.
		DB2AdminInfoMethods.getDB2StorageInfo(cmpArgAlias, cmpArgComputeTotals, cmpArgOutputFormat, cmpArgVertical, cmpArg_ui);
		LogMethod.info("End command");
	}

}
