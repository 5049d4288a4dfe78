/*
 * Defines the _ui parameter of the listEventMonitors command as an RLTUIComponent whose value
 * class is IProcessUserInterface, at ordinal 3 after database, evmon and runstats, neither an
 * array nor an output.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listEventMonitors_3ad816f1_ad57_4ff0_b3ee_94a40ab57729._ui;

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
    setOrdinal(3);
    setArray(false);
    setOutput(false);
    setSimpleType(false);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
    initialize();
  }
}
