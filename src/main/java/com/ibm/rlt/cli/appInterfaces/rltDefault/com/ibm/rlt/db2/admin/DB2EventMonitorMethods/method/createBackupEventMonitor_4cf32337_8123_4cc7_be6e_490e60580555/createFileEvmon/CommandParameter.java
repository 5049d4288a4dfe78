/*
 * Defines createFileEvmon as a BooleanParameter of the createBackupEventMonitor command with the
 * boxed Boolean as value class, at ordinal 11 between enabled at 8 and createStdFolder at 13.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createBackupEventMonitor_4cf32337_8123_4cc7_be6e_490e60580555.createFileEvmon;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter
  extends com.ibm.rlt.cli.CommandParameter.BooleanParameter
{
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
    throws IAppHumanInterface.ApplicationHIException
  {
    setCommand(cmd);
    setName("createFileEvmon");
    setOrdinal(11);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(Boolean.class);
    initialize();
  }
}
