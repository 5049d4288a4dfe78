/*
 * Exposes SnapshotCollector.removeSnapshotCollector as a command. The constructor records the
 * target signature and four parameter descriptors. executeCommand reads the activity's values by
 * position, initializes and validates, then forwards them and logs start and end.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.removeSnapshotCollector_74a4a39e_9d1b_4f4a_a016_c3dc5f61e33b;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
  
  private static final long serialVersionUID = -1L;
  
  public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
    setApp(app);
    // This signature names the static method that executeCommand calls. Its argument list (three
    // strings, then a boolean) must stay in step with the descriptor array and with the casts in
    // executeCommand.
    setSignature("public static void com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.removeSnapshotCollector(java.lang.String,java.lang.String,java.lang.String,boolean) throws java.sql.SQLException,java.io.IOException");
    // The array order matches the ordinal each descriptor sets: dstAlias 0, cfgProfileAlias 1,
    // svcName 2, simulate 3.
    setParams((CommandParameter[]) (new CommandParameter [] { new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.removeSnapshotCollector_74a4a39e_9d1b_4f4a_a016_c3dc5f61e33b.dstAlias.CommandParameter(this) ,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.removeSnapshotCollector_74a4a39e_9d1b_4f4a_a016_c3dc5f61e33b.cfgProfileAlias.CommandParameter(this) ,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.removeSnapshotCollector_74a4a39e_9d1b_4f4a_a016_c3dc5f61e33b.svcName.CommandParameter(this) ,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.removeSnapshotCollector_74a4a39e_9d1b_4f4a_a016_c3dc5f61e33b.simulate.CommandParameter(this) }));
  }
  
  @Override
  public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
    LogMethod.info("Start command");
    IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
    initialize();
    validate(activity);
    // Each pi index equals a descriptor ordinal. The casts assume the values already have the
    // declared classes, and a null simulate value throws NullPointerException at booleanValue.
    SnapshotCollector.removeSnapshotCollector(((String) pi[0].getValue())
    , ((String) pi[1].getValue())
    , ((String) pi[2].getValue())
    , ((Boolean) pi[3].getValue()).booleanValue()
    );
    LogMethod.info("End command");
  }
}
