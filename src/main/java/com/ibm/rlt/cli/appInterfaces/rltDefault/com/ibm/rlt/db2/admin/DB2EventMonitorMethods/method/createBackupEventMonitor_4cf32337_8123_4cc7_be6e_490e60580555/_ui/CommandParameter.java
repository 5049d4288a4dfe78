/*
 * Defines the _ui parameter of the createBackupEventMonitor command as an RLTUIComponent with
 * IProcessUserInterface as its value class; ordinal 20 is the highest among this command's
 * parameters shown here.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555._ui;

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
    setOrdinal(20);
    setArray(false);
    setOutput(false);
    setSimpleType(false);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
    initialize();
  }
}
