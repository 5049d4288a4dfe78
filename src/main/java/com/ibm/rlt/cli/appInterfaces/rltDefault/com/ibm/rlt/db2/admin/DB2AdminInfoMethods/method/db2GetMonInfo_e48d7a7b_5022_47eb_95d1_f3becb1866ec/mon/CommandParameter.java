/*
 * Describes the second db2GetMonInfo argument (ordinal 1): a one-dimensional, input-only String
 * array named mon, bound to the given command and initialized once its properties are set.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.db2GetMonInfo_e48d7a7b_5022_47eb_95d1_f3becb1866ec.mon;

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
    
		setName("mon");
		setOrdinal(1);
		// The array flag, one dimension and String class together describe the String[] that
		// executeCommand casts pi[1] to.
		setArray(true);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(1);
		setParameterClass(String.class);
		
		initialize();
  }

  private static final long serialVersionUID = -1L;

  
}
