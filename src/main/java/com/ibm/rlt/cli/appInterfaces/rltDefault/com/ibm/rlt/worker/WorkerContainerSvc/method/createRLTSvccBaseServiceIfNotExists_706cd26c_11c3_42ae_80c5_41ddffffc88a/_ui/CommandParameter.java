/*
 * Declares the _ui parameter as a single, non-simple IProcessUserInterface input at ordinal 1,
 * which executeCommand reads from pi[1].
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.worker.WorkerContainerSvc.method.createRLTSvccBaseServiceIfNotExists_706cd26c_11c3_42ae_80c5_41ddffffc88a._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {

	private static final long serialVersionUID = -1L;
	
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		
		setCommand(cmd);
		setName("_ui");
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		// Zero dimensions marks a scalar, consistent with setArray(false) above.
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		
		initialize();

	}

}
