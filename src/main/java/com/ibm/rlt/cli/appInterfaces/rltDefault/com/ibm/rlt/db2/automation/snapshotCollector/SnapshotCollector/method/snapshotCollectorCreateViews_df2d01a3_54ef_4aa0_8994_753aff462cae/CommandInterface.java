/*
 * Exposes SnapshotCollector.snapshotCollectorCreateViews as a command with six parameters. These
 * are an alias, a profile alias, an integer graph size, two boolean flags and a process user
 * interface. The constructor binds the descriptors in ordinal order. executeCommand initializes,
 * validates the activity, then unpacks each value by index, casts it to the signature's type and
 * calls the method between start and end log lines.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollectorCreateViews_df2d01a3_54ef_4aa0_8994_753aff462cae;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
  
  private static final long serialVersionUID = -1L;
  
  public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
    setApp(app);
    // The argument types here (String, String, int, boolean, boolean, IProcessUserInterface) set
    // the casts used in executeCommand. Any change to the target method needs both updated
    // together.
    setSignature("public static void com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.snapshotCollectorCreateViews(java.lang.String,java.lang.String,int,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,com.ibm.rlt.java.ISerializable$InitException,java.io.IOException");
    // The array lists alias, cfgProfileAlias, graphSize, force, simulate and _ui in that order, so
    // position n holds the value for argument n.
    setParams((CommandParameter[]) (new CommandParameter [] { new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollectorCreateViews_df2d01a3_54ef_4aa0_8994_753aff462cae.alias.CommandParameter(this) ,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollectorCreateViews_df2d01a3_54ef_4aa0_8994_753aff462cae.cfgProfileAlias.CommandParameter(this) ,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollectorCreateViews_df2d01a3_54ef_4aa0_8994_753aff462cae.graphSize.CommandParameter(this) ,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollectorCreateViews_df2d01a3_54ef_4aa0_8994_753aff462cae.force.CommandParameter(this) ,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollectorCreateViews_df2d01a3_54ef_4aa0_8994_753aff462cae.simulate.CommandParameter(this) ,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollectorCreateViews_df2d01a3_54ef_4aa0_8994_753aff462cae._ui.CommandParameter(this) }));
  }
  
  @Override
  public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
    LogMethod.info("Start command");
    IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
    initialize();
    validate(activity);
    // The pi indexes 0 to 5 follow the descriptor order. graphSize, force and simulate are
    // unboxed, so a null in any of them throws NullPointerException. A value of another class
    // throws ClassCastException before the method runs.
    SnapshotCollector.snapshotCollectorCreateViews(((String) pi[0].getValue())
    , ((String) pi[1].getValue())
    , ((Integer) pi[2].getValue()).intValue()
    , ((Boolean) pi[3].getValue()).booleanValue()
    , ((Boolean) pi[4].getValue()).booleanValue()
    , ((IAppHumanInterface.IProcessUserInterface) pi[5].getValue())
    );
    LogMethod.info("End command");
  }
}
