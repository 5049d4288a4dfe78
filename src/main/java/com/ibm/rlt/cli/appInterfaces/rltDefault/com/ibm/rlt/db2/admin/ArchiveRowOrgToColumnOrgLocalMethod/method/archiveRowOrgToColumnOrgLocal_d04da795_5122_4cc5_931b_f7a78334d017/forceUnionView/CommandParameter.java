/*
 * Describes the input parameter forceUnionView of the archiveRowOrgToColumnOrgLocal command as one
 * Boolean value, filling every descriptor field in the constructor before calling initialize.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.archiveRowOrgToColumnOrgLocal_d04da795_5122_4cc5_931b_f7a78334d017.forceUnionView;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException{
		super();
		this.setCommand(cmd);
		this.setName("forceUnionView");
		// Ordinal 19 puts it right after noUnionView at 18; each parameter of this command shown
		// here has a distinct ordinal.
		this.setOrdinal(19);
		this.setArray(false);
		this.setOutput(false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		
		this.setParameterClass(Boolean.class);
		this.initialize();
	}
}
