/*
 * Describes the unionViewName argument of its command as one input-only, scalar String, tied at
 * construction to the command passed in.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.unionViewName;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("unionViewName");
		// Ordinals count from zero, as alias does with 0, so 6 places this value seventh among its
		// command's arguments.
		setOrdinal(6);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);

		initialize();
	}
}
