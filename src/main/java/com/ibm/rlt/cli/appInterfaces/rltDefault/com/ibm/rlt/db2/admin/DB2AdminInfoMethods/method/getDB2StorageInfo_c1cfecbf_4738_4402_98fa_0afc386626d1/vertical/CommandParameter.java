/*
 * Declares the vertical input of getDB2StorageInfo as one Boolean flag at ordinal 3, after alias,
 * computeTotals and outputFormat at 0 to 2, and bound to the given command.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.getDB2StorageInfo_c1cfecbf_4738_4402_98fa_0afc386626d1.vertical;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends
		com.ibm.rlt.cli.CommandParameter.BooleanParameter {
	private static final long serialVersionUID = -1;

	/**
	 * Create an instance for this class.
	 * @throws ApplicationHIException
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
			throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("vertical"); //$NON-NLS-1$
		setOrdinal(3);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Boolean.class);
		// Called last so that every setting above is already in place.
		initialize();
	}
}
