package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2WorkloadDropObjects_0bb3dc1f_7e01_4f24_8c43_bb4cf9a667db.rootName;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * <P>
 * <B>String</B> <tt>rootName</tt> parameter of <tt>Command</tt>
 * <tt>archiveDB2WorkloadDropObjects</tt>
 * </P>
 * 
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	/** SerialVersionUID */
	private static final long serialVersionUID = -1L;

	/**
	 * Constructor
	 *
	 * @param cmd
	 *            the owner command
	 * @throws IAppHumanInterface.ApplicationHIException
	 *             if anything goes wrong
	 */
	public CommandParameter(final IAppHumanInterface.ICommandInterface cmd)
			throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("rootName"); // NON-NLS-1
		// Ordinal 1 makes rootName the first of the three parameters, ahead of olderThan (2) and
		// simulate (3).
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		// String.class matches the StringParameter base class. This is a single value, not an
		// array, with zero dimensions.
		setParameterClass(String.class);
		initialize();
	}

}
