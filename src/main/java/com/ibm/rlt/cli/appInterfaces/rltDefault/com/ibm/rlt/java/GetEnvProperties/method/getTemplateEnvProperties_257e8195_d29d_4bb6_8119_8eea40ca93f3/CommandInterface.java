/*
 * Wires a command to GetEnvProperties.getTemplateEnvProperties, which takes no arguments and
 * returns a String. Its only descriptor is the output parameter _return, so executeCommand has no
 * inputs to forward. It calls the method and stores the result in the parameter instance that the
 * base class reports as the return slot. It then hands the activity to its UI to report the
 * result.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.java.GetEnvProperties.method.getTemplateEnvProperties_257e8195_d29d_4bb6_8119_8eea40ca93f3;

public class CommandInterface  extends com.ibm.rlt.cli.CommandInterface	
{


	private static final long serialVersionUID = -1;
	
	public CommandInterface(com.ibm.rlt.cli.IAppHumanInterface app) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException
	{
		super();
		this.setApp(app);
		this.setSignature("public static java.lang.String com.ibm.rlt.java.GetEnvProperties.getTemplateEnvProperties() throws java.io.IOException");
		com.ibm.rlt.cli.CommandParameter[] param = new com.ibm.rlt.cli.CommandParameter[1];
		int i = 0;
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.java.GetEnvProperties.method.getTemplateEnvProperties_257e8195_d29d_4bb6_8119_8eea40ca93f3._return.CommandParameter(this);
this.setParams(param);
	}


	@Override
	public void executeCommand(com.ibm.rlt.cli.IAppHumanInterface.IActivity activity) throws Exception 
	{
		com.ibm.rlt.logging.LogMethod.info("Start command");
		com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);
		pi[this.getReturnParameterIndex()].setValue(com.ibm.rlt.java.GetEnvProperties.getTemplateEnvProperties());
		// The result must be stored in pi before returnCommandResult runs, because the UI receives
		// only the activity.
		activity.getUI().returnCommandResult(activity);
		com.ibm.rlt.logging.LogMethod.info("End command");

	}	
}
