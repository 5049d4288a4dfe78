/*
 * Declares the app_handle input of listDB2Locks as one Integer at ordinal 4. executeCommand reads
 * parameterInstances[4] and unboxes it into the first int argument of the call, so a null value
 * fails there.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Locks_2230f9a6_3085_427a_b9e9_0e529196e814.app_handle;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends
		com.ibm.rlt.cli.CommandParameter.IntegerParameter {
	private static final long serialVersionUID = -1;

	/**
	 * Create an instance for this class.
	 * @throws ApplicationHIException
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
			throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("app_handle"); //$NON-NLS-1$
		setOrdinal(4);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Integer.class);
		initialize();
	}
}
