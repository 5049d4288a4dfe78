/*
 * Describes the fourth and last argument (ordinal 3) of the chageEvmonState command. It is a
 * non-simple, single, input-only parameter whose value must be an
 * IAppHumanInterface.IProcessUserInterface. It is bound to the given command and initialized once
 * its properties are set.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.chageEvmonState_da9b2693_f179_47a3_ad3a_38bab558de87._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {
  
	/**
	 * Constructor
	 */
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd) 
    throws IAppHumanInterface.ApplicationHIException
  {
    super();
    
    setCommand(cmd);
    
		setName("_ui");
		// Ordinal 3 places this after alias (0), evmonName (1) and enable (2).
		setOrdinal(3);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		
		// Runs last, after every property above has been set.
		initialize();
  }

  private static final long serialVersionUID = -1L;

  
}
