/*
 * Exposes DefaultCommandProfileSource.importProfiles as a command with three positional
 * parameters. The constructor stores the signature and the source, selector and _ui descriptors.
 * executeCommand runs initialize and validate, then casts each value and calls importProfiles in
 * signature order.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.importProfiles_64935b20_0874_42f8_b357_cb2944fbcb50;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.DefaultCommandProfileSource;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		this.setApp(app);
		this.setSignature("public static void com.ibm.rlt.cli.DefaultCommandProfileSource.importProfiles(java.io.File,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException,com.ibm.rlt.cli.IAppHumanInterface$ApplicationHIException");
		// Descriptors are listed in ordinal order 0, 1, 2, matching importProfiles(File, String,
		// IProcessUserInterface).
		this.setParams(new CommandParameter[] {new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.importProfiles_64935b20_0874_42f8_b357_cb2944fbcb50.source.CommandParameter(this),
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.importProfiles_64935b20_0874_42f8_b357_cb2944fbcb50.profileSelectorRegExp.CommandParameter(this),
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.importProfiles_64935b20_0874_42f8_b357_cb2944fbcb50._ui.CommandParameter(this)});
	}

	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);
		// Each cast must match the parameter class at that ordinal, or ClassCastException is
		// thrown. IOException or ApplicationHIException from importProfiles propagates without the
		// "End command" log.
		DefaultCommandProfileSource.importProfiles((java.io.File)pi[0].getValue(),(java.lang.String)pi[1].getValue(),(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)pi[2].getValue());
		LogMethod.info("End command");
	}

}
