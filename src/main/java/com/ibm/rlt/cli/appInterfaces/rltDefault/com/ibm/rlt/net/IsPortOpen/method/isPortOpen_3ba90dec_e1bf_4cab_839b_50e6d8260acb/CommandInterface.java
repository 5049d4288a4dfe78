/*
 * Exposes the static method IsPortOpen.isPortOpen to the command framework. The constructor
 * records the target signature and builds the argument descriptors host, port, verbose and _ui in
 * that order. executeCommand reads the activity's parameter instances, runs initialize and
 * validate, and then passes each value by array index, cast to the type the signature declares. An
 * exception from validation or from isPortOpen, such as UnknownHostException, leaves the method
 * before the end message is logged.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.net.IsPortOpen.method.isPortOpen_3ba90dec_e1bf_4cab_839b_50e6d8260acb;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

/**
 * A facade for calling the RLT method <code>isPortOpen</code>.
 **/
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1L;
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp( app);
		setSignature("public static void com.ibm.rlt.net.IsPortOpen.isPortOpen(java.lang.String,int,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.net.UnknownHostException");
		// The array order must match the indexes read in executeCommand; _ui sits at index 3, in
		// agreement with its ordinal 3.
		setParams(new CommandParameter[] {
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.net.IsPortOpen.method.isPortOpen_3ba90dec_e1bf_4cab_839b_50e6d8260acb.host.CommandParameter( this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.net.IsPortOpen.method.isPortOpen_3ba90dec_e1bf_4cab_839b_50e6d8260acb.port.CommandParameter( this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.net.IsPortOpen.method.isPortOpen_3ba90dec_e1bf_4cab_839b_50e6d8260acb.verbose.CommandParameter( this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.net.IsPortOpen.method.isPortOpen_3ba90dec_e1bf_4cab_839b_50e6d8260acb._ui.CommandParameter( this)
		});
	}
	
	@Override
	public void executeCommand( IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info( "Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate( activity);
		// The int and boolean parameters are filled by unboxing the Integer and Boolean values, so
		// a null value there throws NullPointerException.
		com.ibm.rlt.net.IsPortOpen.isPortOpen( 
			( java.lang.String) pi[0].getValue()
			, 
			( java.lang.Integer) pi[1].getValue()
			, 
			( java.lang.Boolean) pi[2].getValue()
			, 
			( com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface) pi[3].getValue()
		);
		LogMethod.info( "End command");
	}
}
