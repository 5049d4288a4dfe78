/*
 * Describes the scalar Boolean input named exact at ordinal 4, neither an output nor a setter.
 * CommandInterface unboxes it to the fifth argument, and initialize() runs after every setting is
 * applied.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ComputeTablesRowCountMethod.method.computeTablesRowCount_7567dd72_bc92_11e6_b78b_878e151474dd.exact;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter
  extends com.ibm.rlt.cli.CommandParameter.BooleanParameter
{
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
    throws IAppHumanInterface.ApplicationHIException
  {
    setCommand(cmd);
    setName("exact");
    setOrdinal(4);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(Boolean.class);
    initialize();
  }
}
