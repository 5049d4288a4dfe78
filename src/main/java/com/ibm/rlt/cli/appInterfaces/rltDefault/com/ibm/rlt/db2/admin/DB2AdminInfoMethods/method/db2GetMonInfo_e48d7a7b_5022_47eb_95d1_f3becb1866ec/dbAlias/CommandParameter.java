/*
 * Describes the first db2GetMonInfo argument (ordinal 0): a single, input-only String named
 * dbAlias, bound to the given command and initialized once its properties are set.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.db2GetMonInfo_e48d7a7b_5022_47eb_95d1_f3becb1866ec.dbAlias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
  
	/**
	 * Constructor
	 */
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd) 
    throws IAppHumanInterface.ApplicationHIException
  {
    super();
    
    setCommand(cmd);
    
		setName("dbAlias");
		// Matches pi[0], which executeCommand casts to String.
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		
		initialize();
  }

  private static final long serialVersionUID = -1L;

  
}
