/*
 * Declares the _ui parameter at ordinal 9. executeCommand reads it as pi[9] and casts it to
 * IProcessUserInterface for the final argument of createDatabaseAlias.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createDatabaseAlias_0d681eef_0c43_4205_848f_b55211f27ac5._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter
  extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
{
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
    throws IAppHumanInterface.ApplicationHIException
  {
    setCommand(cmd);
    setName("_ui");
    setOrdinal(9);
    setArray(false);
    setOutput(false);
    // Not a simple type, unlike the String, Integer and Boolean arguments beside it.
    setSimpleType(false);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
    initialize();
  }
}
