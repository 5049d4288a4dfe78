/*
 * Declares the scalar, input-only Boolean parameter simulate for the remove command. initialize
 * runs after all the setters.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.removeSnapshotCollector_74a4a39e_9d1b_4f4a_a016_c3dc5f61e33b.simulate;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {
  
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
    setCommand(cmd);
    setName("simulate");
    // Ordinal 3 matches pi[3], which executeCommand unboxes with booleanValue.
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
