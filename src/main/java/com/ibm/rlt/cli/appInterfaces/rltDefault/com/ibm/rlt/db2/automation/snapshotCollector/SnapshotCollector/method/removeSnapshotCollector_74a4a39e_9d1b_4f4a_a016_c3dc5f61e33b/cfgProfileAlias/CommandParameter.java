/*
 * Declares the scalar, input-only String parameter cfgProfileAlias for the remove command.
 * initialize runs last, after the name, position and class are set.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.removeSnapshotCollector_74a4a39e_9d1b_4f4a_a016_c3dc5f61e33b.cfgProfileAlias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
  
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
    setCommand(cmd);
    setName("cfgProfileAlias");
    // Ordinal 1 is the index executeCommand reads as the second argument.
    setOrdinal(1);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(String.class);
    initialize();
  }
  
}
