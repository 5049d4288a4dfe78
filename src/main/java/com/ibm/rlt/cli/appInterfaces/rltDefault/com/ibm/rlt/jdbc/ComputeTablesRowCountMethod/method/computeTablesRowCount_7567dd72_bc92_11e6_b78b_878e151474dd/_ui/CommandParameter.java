/*
 * Describes the last argument, at ordinal 8, named _ui. It is a single non-simple value of type
 * IProcessUserInterface, matching the cast in CommandInterface, and it is an input rather than an
 * output or a setter. initialize() runs after all settings.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ComputeTablesRowCountMethod.method.computeTablesRowCount_7567dd72_bc92_11e6_b78b_878e151474dd._ui;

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
    setOrdinal(8);
    setArray(false);
    setOutput(false);
    setSimpleType(false);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
    initialize();
  }
}
