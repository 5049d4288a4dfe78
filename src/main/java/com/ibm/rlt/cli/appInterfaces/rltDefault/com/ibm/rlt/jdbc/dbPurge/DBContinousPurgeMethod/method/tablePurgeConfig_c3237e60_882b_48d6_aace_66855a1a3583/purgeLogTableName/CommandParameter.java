/*
 * Describes purgeLogTableName as a single non-output String at ordinal 3, which executeCommand
 * reads from pi[3] and passes fourth to tablePurgeConfig.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeConfig_c3237e60_882b_48d6_aace_66855a1a3583.purgeLogTableName;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
  private static final long serialVersionUID = -1;
 
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
    this.setCommand(cmd);
    this.setName("purgeLogTableName");
    // Ordinal 3 equals this descriptor's index in the command's params array.
    this.setOrdinal(3);
    this.setArray(false);
    this.setOutput(false);
    this.setSimpleType(true);
    this.setSetter(false);
    this.setNumDimenssions(0);
    this.setParameterClass(java.lang.String.class);
    this.initialize();
  }
}
