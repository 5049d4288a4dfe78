package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Locks_2230f9a6_3085_427a_b9e9_0e529196e814.olderThanSec;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter 
{
//AUTO-GENERATED-CODE BEGIN - DO NOT EDIT.
	private static final long serialVersionUID=-1L;
	public CommandParameter(IAppHumanInterface.ICommandInterface i_oCommandInterface)throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(i_oCommandInterface);
		setName("olderThanSec");
		setOrdinal(5);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Integer.class);
		initialize();
	 }
//AUTO-GENERATED-CODE END.
}
