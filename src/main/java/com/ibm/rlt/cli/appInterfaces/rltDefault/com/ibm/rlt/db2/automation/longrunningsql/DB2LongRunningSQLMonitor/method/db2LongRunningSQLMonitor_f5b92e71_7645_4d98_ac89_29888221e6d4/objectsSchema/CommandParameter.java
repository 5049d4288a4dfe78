/*
 * Declares objectsSchema as a single String input of its command and sets name, ordinal, shape and
 * value class in the constructor.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.objectsSchema;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter
  extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
    throws IAppHumanInterface.ApplicationHIException
  {
    setCommand(cmd);
    setName("objectsSchema");
    // Ordinals are numbered per command: tsName and exitOnError also use 7, under other commands.
    setOrdinal(7);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(String.class);
    initialize();
  }
}
