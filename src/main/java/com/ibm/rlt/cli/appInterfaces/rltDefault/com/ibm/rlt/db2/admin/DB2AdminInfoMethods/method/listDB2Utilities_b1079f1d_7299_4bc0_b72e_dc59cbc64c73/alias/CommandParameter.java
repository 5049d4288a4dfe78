package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Utilities_b1079f1d_7299_4bc0_b72e_dc59cbc64c73.alias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter 
{
//AUTO-GENERATED-CODE BEGIN - DO NOT EDIT.
	private static final long serialVersionUID=-1L;
	public CommandParameter(IAppHumanInterface.ICommandInterface i_oCommandInterface)throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(i_oCommandInterface);
		setName("alias");
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
	 }
//AUTO-GENERATED-CODE END.
}
