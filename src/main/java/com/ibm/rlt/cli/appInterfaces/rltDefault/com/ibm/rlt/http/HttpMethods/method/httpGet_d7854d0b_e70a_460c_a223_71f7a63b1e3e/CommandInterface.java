/*
 * Wires a command to the static HttpMethods.httpGet call. The constructor records the target
 * signature and builds three parameter descriptors: urlAlias, log and _ui. Their array order
 * matches their ordinals 0, 1 and 2 and the signature's argument order. executeCommand then reads
 * the user's values from the activity by those positions, casts them to String, File and the
 * process UI, and forwards them.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.http.HttpMethods.method.httpGet_d7854d0b_e70a_460c_a223_71f7a63b1e3e;

public class CommandInterface  extends com.ibm.rlt.cli.CommandInterface	
{


	private static final long serialVersionUID = -1;
	
	public CommandInterface(com.ibm.rlt.cli.IAppHumanInterface app) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException
	{
		super();
		this.setApp(app);
		this.setSignature("public static void com.ibm.rlt.http.HttpMethods.httpGet(java.lang.String,java.io.File,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException");
		com.ibm.rlt.cli.CommandParameter[] param = new com.ibm.rlt.cli.CommandParameter[3];
		int i = 0;
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.http.HttpMethods.method.httpGet_d7854d0b_e70a_460c_a223_71f7a63b1e3e.urlAlias.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.http.HttpMethods.method.httpGet_d7854d0b_e70a_460c_a223_71f7a63b1e3e.log.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.http.HttpMethods.method.httpGet_d7854d0b_e70a_460c_a223_71f7a63b1e3e._ui.CommandParameter(this);
		this.setParams(param);
	}


	@Override
	public void executeCommand(com.ibm.rlt.cli.IAppHumanInterface.IActivity activity) throws Exception 
	{
		com.ibm.rlt.logging.LogMethod.info("Start command");
		com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);
		// pi[0], pi[1] and pi[2] are read by position, so reordering the descriptors in the
		// constructor without changing these indices would send values to the wrong arguments. If
		// a cast fails or httpGet throws, the "End command" line is not logged.
		com.ibm.rlt.http.HttpMethods.httpGet(

			(java.lang.String) pi[0].getValue() ,
			(java.io.File) pi[1].getValue() ,
			(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface) pi[2].getValue() );
			com.ibm.rlt.logging.LogMethod.info("End command");

	}	
}
