/*
 * Defines runstats as a BooleanParameter of the listEventMonitors command whose value class is the
 * boxed Boolean, at ordinal 2 after database and evmon and before the _ui component at 3.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listEventMonitors_3ad816f1_ad57_4ff0_b3ee_94a40ab57729.runstats;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter
  extends com.ibm.rlt.cli.CommandParameter.BooleanParameter
{
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
    throws IAppHumanInterface.ApplicationHIException
  {
    setCommand(cmd);
    setName("runstats");
    setOrdinal(2);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(Boolean.class);
    initialize();
  }
}
