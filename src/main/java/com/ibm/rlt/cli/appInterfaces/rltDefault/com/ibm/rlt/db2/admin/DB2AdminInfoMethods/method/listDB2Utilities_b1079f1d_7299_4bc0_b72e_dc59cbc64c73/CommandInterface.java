package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Utilities_b1079f1d_7299_4bc0_b72e_dc59cbc64c73;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface 
{
//AUTO-GENERATED-CODE BEGIN - DO NOT EDIT.
	private static final long serialVersionUID=-1L;
	public CommandInterface(IAppHumanInterface app)throws IAppHumanInterface.ApplicationHIException
	{
		setApp(app);
		setSignature("public static void com.ibm.rlt.db2.admin.DB2AdminInfoMethods.listDB2Utilities(java.lang.String,java.lang.String,java.lang.String,boolean,java.io.File,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		setParams(new CommandParameter[] {
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Utilities_b1079f1d_7299_4bc0_b72e_dc59cbc64c73.alias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Utilities_b1079f1d_7299_4bc0_b72e_dc59cbc64c73.utilType.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Utilities_b1079f1d_7299_4bc0_b72e_dc59cbc64c73.outputType.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Utilities_b1079f1d_7299_4bc0_b72e_dc59cbc64c73.vertical.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Utilities_b1079f1d_7299_4bc0_b72e_dc59cbc64c73.outputLocation.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Utilities_b1079f1d_7299_4bc0_b72e_dc59cbc64c73._ui.CommandParameter(this)
		});
	}
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity)throws Exception
	{
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi=activity.getParameters();
		initialize();
		validate(activity);
		com.ibm.rlt.db2.admin.DB2AdminInfoMethods.listDB2Utilities((java.lang.String)(pi[0]).getValue(),(java.lang.String)(pi[1]).getValue(),(java.lang.String)(pi[2]).getValue(),(java.lang.Boolean)(pi[3]).getValue(),(java.io.File)(pi[4]).getValue(),(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)(pi[5]).getValue());
		LogMethod.info("End command");
	}
//AUTO-GENERATED-CODE END.
}
