/*
 * Declares the _ui parameter at ordinal 24 of the parseAndStoreEventMonitorData command. It
 * carries an IAppHumanInterface.IProcessUserInterface object rather than a text or number value.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73._ui;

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
    setOrdinal(24);
    setArray(false);
    setOutput(false);
    // false here sets it apart from every String, number, Boolean and File descriptor shown, all
    // of which pass true.
    setSimpleType(false);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
    initialize();
  }
}
