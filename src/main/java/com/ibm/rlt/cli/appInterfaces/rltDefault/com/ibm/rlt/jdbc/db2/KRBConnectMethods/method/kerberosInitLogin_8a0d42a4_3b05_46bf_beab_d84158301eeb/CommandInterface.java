/*
 * Exposes the static KRBConnectMethods.kerberosInitLogin call as a command-line command. The
 * constructor registers thirteen parameter descriptors whose array positions match the target
 * method's argument order. executeCommand reads the parsed values from an activity and runs
 * initialize and validate. It then casts each value by position and makes the call between start
 * and end log entries.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

@SuppressWarnings("all")
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	
	private static final long serialVersionUID = -1L;
	
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		// The signature text lists the thirteen argument types in the same order as the params
		// array built below.
		setSignature("public static void com.ibm.rlt.jdbc.db2.KRBConnectMethods.kerberosInitLogin(java.lang.String,java.lang.String[],java.lang.String,boolean,boolean,boolean,boolean,boolean,boolean,java.io.File,java.io.File,java.lang.String,boolean) throws java.lang.Exception");
		// Each slot's index equals the ordinal its descriptor sets for itself, e.g. cmd at 0,
		// append at 6 and cacheFileName at 9. executeCommand reads values by these same indexes,
		// so reordering only one side would feed values to the wrong arguments or fail the casts.
		CommandParameter[] params = new CommandParameter[13];
		params[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.cmd.CommandParameter(this);
		params[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.cmdOpts.CommandParameter(this);
		params[2] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.principal.CommandParameter(this);
		params[3] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.forwardable.CommandParameter(this);
		params[4] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.proxiable.CommandParameter(this);
		params[5] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.useKeyTab.CommandParameter(this);
		params[6] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.append.CommandParameter(this);
		params[7] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.delete.CommandParameter(this);
		params[8] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.deleteAll.CommandParameter(this);
		params[9] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.cacheFileName.CommandParameter(this);
		params[10] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.keyTabFileName.CommandParameter(this);
		params[11] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.keyVersionNo.CommandParameter(this);
		params[12] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.help.CommandParameter(this);
		setParams(params);
	}
	
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		// pi holds the parsed values in the same positional order as the registered parameters.
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate(activity);
		// The Boolean casts are unboxed into the method's boolean arguments, so a null at index 3
		// to 8 or 12 throws NullPointerException before the call. String, String[] and File values
		// are passed as they are, null included. Any exception from kerberosInitLogin propagates,
		// so "End command" is logged only when the call returns normally.
		com.ibm.rlt.jdbc.db2.KRBConnectMethods.kerberosInitLogin((java.lang.String)(pi[0].getValue()),(java.lang.String[])(pi[1].getValue()),(java.lang.String)(pi[2].getValue()),(java.lang.Boolean)(pi[3].getValue()),(java.lang.Boolean)(pi[4].getValue()),(java.lang.Boolean)(pi[5].getValue()),(java.lang.Boolean)(pi[6].getValue()),(java.lang.Boolean)(pi[7].getValue()),(java.lang.Boolean)(pi[8].getValue()),(java.io.File)(pi[9].getValue()),(java.io.File)(pi[10].getValue()),(java.lang.String)(pi[11].getValue()),(java.lang.Boolean)(pi[12].getValue()));
		LogMethod.info("End command");
	}
}
