/*
 * Exposes DefaultCommandProfileSource.exportProfiles as a command. The constructor records the
 * target signature and builds four parameter descriptors. executeCommand reads the activity's
 * parameter values, runs initialize and validate, then passes the values by position to
 * exportProfiles. The descriptor order, each descriptor's ordinal and the casts must all follow
 * the signature's argument order.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.exportProfiles_2d555d13_30d5_4acb_9991_7dad89c22c49;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.DefaultCommandProfileSource;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		this.setApp(app);
		this.setSignature("public static void com.ibm.rlt.cli.DefaultCommandProfileSource.exportProfiles(java.lang.String,java.lang.String,java.io.File,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException");
		// The array order follows ordinals 0 to 3, which are set inside each descriptor, and
		// matches exportProfiles(String, String, File, IProcessUserInterface).
		this.setParams(new CommandParameter[] {new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.exportProfiles_2d555d13_30d5_4acb_9991_7dad89c22c49.name.CommandParameter(this),
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.exportProfiles_2d555d13_30d5_4acb_9991_7dad89c22c49.profileSelectorRegExp.CommandParameter(this),
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.exportProfiles_2d555d13_30d5_4acb_9991_7dad89c22c49.outputFolder.CommandParameter(this),
		new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.exportProfiles_2d555d13_30d5_4acb_9991_7dad89c22c49._ui.CommandParameter(this)});
	}

	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);
		// Each pi[i] is cast to the type at that position in the signature, so a value of another
		// type throws ClassCastException before exportProfiles runs. An IOException from the call
		// leaves executeCommand before "End command" is logged.
		DefaultCommandProfileSource.exportProfiles((java.lang.String)pi[0].getValue(),(java.lang.String)pi[1].getValue(),(java.io.File)pi[2].getValue(),(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)pi[3].getValue());
		LogMethod.info("End command");
	}

}
