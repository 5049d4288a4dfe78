/*
 * Describes the workerCount parameter as one non-output, scalar Integer value at ordinal 10,
 * setting each property through setters on the IntegerParameter base.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8.workerCount;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter {
  private static final long serialVersionUID = -1;
 
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
    this.setCommand(cmd);
    this.setName("workerCount");
    this.setOrdinal(10);
    this.setArray(false);
    this.setOutput(false);
    this.setSimpleType(true);
    this.setSetter(false);
    this.setNumDimenssions(0);
    this.setParameterClass(java.lang.Integer.class);
    // initialize runs only after the command, name, ordinal, shape flags and Integer class have
    // all been set.
    this.initialize();
  }
}
