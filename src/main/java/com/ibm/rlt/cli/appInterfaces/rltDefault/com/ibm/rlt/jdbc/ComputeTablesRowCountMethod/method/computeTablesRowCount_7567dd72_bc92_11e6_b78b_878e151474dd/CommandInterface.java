/*
 * Exposes the static method ComputeTablesRowCountMethod.computeTablesRowCount as a command. The
 * constructor records the method's signature text and nine parameter descriptors, one per argument
 * and in argument order. executeCommand reads the activity's parameter values, runs initialize and
 * validate, then casts and unboxes each value by position and calls the method. It logs before and
 * after the call, and any SQLException or IOException from the method passes out through its
 * throws Exception clause.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ComputeTablesRowCountMethod.method.computeTablesRowCount_7567dd72_bc92_11e6_b78b_878e151474dd;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.ComputeTablesRowCountMethod;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

public class CommandInterface
  extends com.ibm.rlt.cli.CommandInterface
{
  private static final long serialVersionUID = -1L;
  
  public CommandInterface(IAppHumanInterface app)
    throws IAppHumanInterface.ApplicationHIException
  {
    setApp(app);
    // The nine argument types listed here must stay in step with the descriptor array below and
    // with the positional casts in executeCommand.
    setSignature("public static void com.ibm.rlt.jdbc.ComputeTablesRowCountMethod.computeTablesRowCount(java.lang.String,java.lang.String,java.lang.String,java.io.File,boolean,boolean,boolean,int,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException");
    // Each descriptor's position in this array matches the ordinal its constructor sets. For
    // example, dstAlias sets ordinal 1 and _ui sets ordinal 8, which are the same indexes
    // executeCommand reads them from.
    setParams(new CommandParameter[] { new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ComputeTablesRowCountMethod.method.computeTablesRowCount_7567dd72_bc92_11e6_b78b_878e151474dd.srcAlias.CommandParameter(this), new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ComputeTablesRowCountMethod.method.computeTablesRowCount_7567dd72_bc92_11e6_b78b_878e151474dd.dstAlias.CommandParameter(this), new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ComputeTablesRowCountMethod.method.computeTablesRowCount_7567dd72_bc92_11e6_b78b_878e151474dd.selector.CommandParameter(this), new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ComputeTablesRowCountMethod.method.computeTablesRowCount_7567dd72_bc92_11e6_b78b_878e151474dd.report.CommandParameter(this), new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ComputeTablesRowCountMethod.method.computeTablesRowCount_7567dd72_bc92_11e6_b78b_878e151474dd.exact.CommandParameter(this), new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ComputeTablesRowCountMethod.method.computeTablesRowCount_7567dd72_bc92_11e6_b78b_878e151474dd.excludeColumns.CommandParameter(this), new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ComputeTablesRowCountMethod.method.computeTablesRowCount_7567dd72_bc92_11e6_b78b_878e151474dd.diffOnly.CommandParameter(this), new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ComputeTablesRowCountMethod.method.computeTablesRowCount_7567dd72_bc92_11e6_b78b_878e151474dd.maxThreads.CommandParameter(this), new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ComputeTablesRowCountMethod.method.computeTablesRowCount_7567dd72_bc92_11e6_b78b_878e151474dd._ui.CommandParameter(this) });
  }
  
  @Override
  public void executeCommand(IAppHumanInterface.IActivity activity)
    throws Exception
  {
    LogMethod.info("Start command");
    // The values are fetched before initialize and validate run, and are then indexed by position,
    // so pi[k] is expected to hold the argument with ordinal k.
    IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
    initialize();
    // The call below is reached only if validate returns without throwing.
    validate(activity);
    // Each value is cast to the type at its position in the signature. pi[4], pi[5] and pi[6] are
    // unboxed from Boolean and pi[7] from Integer, so a null in any of them throws
    // NullPointerException. A value of the wrong type throws ClassCastException. For example, a
    // maxThreads value of Integer 4 is passed as the int 4.
    ComputeTablesRowCountMethod.computeTablesRowCount((String)pi[0].getValue(), (String)pi[1].getValue(), (String)pi[2].getValue(), (File)pi[3].getValue(), ((Boolean)pi[4].getValue()).booleanValue(), ((Boolean)pi[5].getValue()).booleanValue(), ((Boolean)pi[6].getValue()).booleanValue(), ((Integer)pi[7].getValue()).intValue(), (IAppHumanInterface.IProcessUserInterface)pi[8].getValue());
    LogMethod.info("End command");
  }
}
