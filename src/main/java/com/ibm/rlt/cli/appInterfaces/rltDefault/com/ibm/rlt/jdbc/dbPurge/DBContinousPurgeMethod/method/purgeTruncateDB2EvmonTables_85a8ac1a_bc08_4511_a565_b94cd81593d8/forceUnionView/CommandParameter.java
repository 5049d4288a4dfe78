/*
 * Defines forceUnionView as a single Boolean parameter of the purgeTruncateDB2EvmonTables method
 * at ordinal 7, configured by setters and then initialized.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8.forceUnionView;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter
  extends com.ibm.rlt.cli.CommandParameter.BooleanParameter
{
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
    throws IAppHumanInterface.ApplicationHIException
  {
    setCommand(cmd);
    setName("forceUnionView");
    // Ordinal 7 follows purgeData at 6 and comes before archiveWorkload at 8.
    setOrdinal(7);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(Boolean.class);
    initialize();
  }
}
