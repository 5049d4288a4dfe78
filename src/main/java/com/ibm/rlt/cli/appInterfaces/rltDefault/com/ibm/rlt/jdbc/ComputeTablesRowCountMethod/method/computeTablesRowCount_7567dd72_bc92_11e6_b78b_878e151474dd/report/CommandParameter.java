/*
 * Describes report, a File-valued input at ordinal 3 of the computeTablesRowCount command. It uses
 * the FileParameter base with java.io.File as its value class.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ComputeTablesRowCountMethod.method.computeTablesRowCount_7567dd72_bc92_11e6_b78b_878e151474dd.report;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.io.File;

public class CommandParameter
  extends com.ibm.rlt.cli.CommandParameter.FileParameter
{
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
    throws IAppHumanInterface.ApplicationHIException
  {
    setCommand(cmd);
    setName("report");
    setOrdinal(3);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(File.class);
    initialize();
  }
}
