/*
 * Describes the sixth db2GetMonInfo argument (ordinal 5): a single, input-only Boolean named
 * compress, bound to the given command and initialized once its properties are set.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.db2GetMonInfo_e48d7a7b_5022_47eb_95d1_f3becb1866ec.compress;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {
  
	/**
	 * Constructor
	 */
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd) 
    throws IAppHumanInterface.ApplicationHIException
  {
    super();
    
    setCommand(cmd);
    
		setName("compress");
		setOrdinal(5);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		// executeCommand casts this value to Boolean and unboxes it, so the value must not be null
		// when the command runs.
		setParameterClass(Boolean.class);
		
		initialize();
  }

  private static final long serialVersionUID = -1L;

  
}
