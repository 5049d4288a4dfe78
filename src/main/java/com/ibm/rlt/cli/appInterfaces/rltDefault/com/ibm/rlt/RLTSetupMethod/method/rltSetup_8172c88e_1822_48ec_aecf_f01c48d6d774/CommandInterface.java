/*
 * Binds a command to the static method rltSetup, which takes five File arguments, a String, two
 * booleans and a user interface object. The constructor records the full signature, including its
 * checked exceptions, and lists the nine parameter descriptors in argument order. executeCommand
 * pulls the activity's values, runs initialize and then validate, and casts each value by its
 * position before calling rltSetup. The array order, the casts and the signature must therefore
 * stay aligned.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSetupMethod.method.rltSetup_8172c88e_1822_48ec_aecf_f01c48d6d774;

import com.ibm.rlt.RLTSetupMethod;
import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{
	private static final long serialVersionUID = -1l;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
	{
		this.setApp(app);		

		this.setSignature("public static void com.ibm.rlt.RLTSetupMethod.rltSetup(java.io.File,java.io.File,java.io.File,java.io.File,java.io.File,java.lang.String,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.util.zip.ZipException,java.io.IOException,com.ibm.rlt.string.ReplaceMacroStringMethod$MissingMacroParameter,com.ibm.rlt.cli.IAppHumanInterface$ApplicationHIException,com.ibm.rlt.ui.IToText$TransformerException");
		// executeCommand reads the values by position in this same order, so rltHome arrives as
		// values[0], targetOsName as values[5], killRunningRLTProcesses as values[7] and _ui as
		// values[8].
		CommandParameter[] params = 
		{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSetupMethod.method.rltSetup_8172c88e_1822_48ec_aecf_f01c48d6d774.rltHome.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSetupMethod.method.rltSetup_8172c88e_1822_48ec_aecf_f01c48d6d774.installLocation.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSetupMethod.method.rltSetup_8172c88e_1822_48ec_aecf_f01c48d6d774.rltStartScriptLocation.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSetupMethod.method.rltSetup_8172c88e_1822_48ec_aecf_f01c48d6d774.prefferedShell.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSetupMethod.method.rltSetup_8172c88e_1822_48ec_aecf_f01c48d6d774.rltJar.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSetupMethod.method.rltSetup_8172c88e_1822_48ec_aecf_f01c48d6d774.targetOsName.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSetupMethod.method.rltSetup_8172c88e_1822_48ec_aecf_f01c48d6d774.skipWebAutostart.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSetupMethod.method.rltSetup_8172c88e_1822_48ec_aecf_f01c48d6d774.killRunningRLTProcesses.CommandParameter(this), 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSetupMethod.method.rltSetup_8172c88e_1822_48ec_aecf_f01c48d6d774._ui.CommandParameter(this) };
		this.setParams(params);
	}

	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
	{
		LogMethod.info("Start command");

		IAppHumanInterface.IParameterInstance[] values = activity.getParameters();

		this.initialize();
		this.validate(activity);


		RLTSetupMethod.rltSetup(
			(File)(values[0].getValue()),
			(File)(values[1].getValue()),
			(File)(values[2].getValue()),
			(File)(values[3].getValue()),
			(File)(values[4].getValue()),
			(String)(values[5].getValue()),
			(Boolean)(values[6].getValue()),
			(Boolean)(values[7].getValue()),
			(IAppHumanInterface.IProcessUserInterface)(values[8].getValue()) 
			);

		// This line is reached only when rltSetup returns normally; any exception from rltSetup
		// propagates and skips this log line.
		LogMethod.info("End command");
	}
}
