/*
 * Declares forceApp as a Boolean scalar input of its command. The constructor does all the
 * configuration: ordinal 3, and it is not an array, not an output and not a setter.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.forceApp;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter
  extends com.ibm.rlt.cli.CommandParameter.BooleanParameter
{
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
    throws IAppHumanInterface.ApplicationHIException
  {
    // Every setter runs before initialize(), so initialize sees the finished settings.
    setCommand(cmd);
    setName("forceApp");
    setOrdinal(3);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(Boolean.class);
    initialize();
  }
}
