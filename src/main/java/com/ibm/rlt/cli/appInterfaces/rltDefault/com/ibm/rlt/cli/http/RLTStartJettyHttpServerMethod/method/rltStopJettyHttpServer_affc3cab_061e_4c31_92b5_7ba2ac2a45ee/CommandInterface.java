/*
 * Exposes the static RLTStartJettyHttpServerMethod.rltStopJettyHttpServer(int) call as a command
 * taking one port argument. The constructor registers the signature and a single descriptor.
 * executeCommand logs, runs initialize and validate, then unboxes the first value and forwards it.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStopJettyHttpServer_affc3cab_061e_4c31_92b5_7ba2ac2a45ee;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{

	private static final long serialVersionUID = -1L;

	/* Method Signature */
	/* public static void com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.rltStopJettyHttpServer(int) */
	public CommandInterface(IAppHumanInterface _app) throws IAppHumanInterface.ApplicationHIException
	{

		setApp(_app);
		setSignature("public static void " + "com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.rltStopJettyHttpServer" + "(int)");

		CommandParameter[] _pa = new CommandParameter[1];
		_pa[ 0 ] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStopJettyHttpServer_affc3cab_061e_4c31_92b5_7ba2ac2a45ee.port.CommandParameter(this);

		setParams(_pa);
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity _a) throws Exception
	{

		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] _p = _a.getParameters();

		initialize();
		validate(_a);

		// The value is cast to Integer and auto-unboxed for the int parameter, so a null port
		// raises NullPointerException and a non-Integer value raises ClassCastException.
		RLTStartJettyHttpServerMethod.rltStopJettyHttpServer(((Integer) _p[ 0 ].getValue()));

		LogMethod.info("End command");

	}

}
