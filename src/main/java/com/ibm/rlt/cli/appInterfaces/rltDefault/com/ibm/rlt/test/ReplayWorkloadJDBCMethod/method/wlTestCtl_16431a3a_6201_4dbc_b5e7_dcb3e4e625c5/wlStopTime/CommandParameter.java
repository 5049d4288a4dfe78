/*
 * Defines wlStopTime as a single java.sql.Timestamp parameter of the wlTestCtl method at ordinal
 * 14, attached to cmd before initialize() runs.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.wlStopTime;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.sql.Timestamp;

public class CommandParameter
  extends com.ibm.rlt.cli.CommandParameter.TimestampParameter
{
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
    throws IAppHumanInterface.ApplicationHIException
  {
    setCommand(cmd);
    setName("wlStopTime");
    // Ordinal 14 sits directly after wlStartTime at 13 and before wlStartUID at 15.
    setOrdinal(14);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(Timestamp.class);
    initialize();
  }
}
