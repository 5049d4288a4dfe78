/*
 * Exposes DB2AdminInfoMethods.db2GetMonInfo as a command. The constructor records the target
 * signature and builds one parameter descriptor per argument, in the same order as the signature.
 * executeCommand reads the activity's parameter values, initializes and validates, then casts each
 * value by position and passes them to db2GetMonInfo, logging before and after. The signature, the
 * descriptor array, each descriptor's ordinal and the indexes used in executeCommand all share one
 * argument order.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.db2GetMonInfo_e48d7a7b_5022_47eb_95d1_f3becb1866ec;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.DB2AdminInfoMethods;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

  /**
   * Constructor
   */
  public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
    super();
    setApp(app);
    // The signature lists eight arguments, and it must stay in step with the descriptor array
    // below and with the casts in executeCommand.
    setSignature(
        "public static void com.ibm.rlt.db2.admin.DB2AdminInfoMethods.db2GetMonInfo(java.lang.String,java.lang.String[],java.lang.String[],java.lang.String,boolean,boolean,java.io.File,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException");
    // Each descriptor's position in this array equals its ordinal; for example, dbAlias is at
    // index 0, compress at index 5 and _ui at index 7.
    setParams(new CommandParameter[] { new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.db2GetMonInfo_e48d7a7b_5022_47eb_95d1_f3becb1866ec.dbAlias.CommandParameter(this),
        new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.db2GetMonInfo_e48d7a7b_5022_47eb_95d1_f3becb1866ec.mon.CommandParameter(this),
        new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.db2GetMonInfo_e48d7a7b_5022_47eb_95d1_f3becb1866ec.params.CommandParameter(this),
        new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.db2GetMonInfo_e48d7a7b_5022_47eb_95d1_f3becb1866ec.outFormat.CommandParameter(this),
        new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.db2GetMonInfo_e48d7a7b_5022_47eb_95d1_f3becb1866ec.vertical.CommandParameter(this),
        new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.db2GetMonInfo_e48d7a7b_5022_47eb_95d1_f3becb1866ec.compress.CommandParameter(this),
        new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.db2GetMonInfo_e48d7a7b_5022_47eb_95d1_f3becb1866ec.output.CommandParameter(this),
        new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.db2GetMonInfo_e48d7a7b_5022_47eb_95d1_f3becb1866ec._ui.CommandParameter(this) });
  }

  public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
    LogMethod.info("Start command");

    // Values are taken by index below, so pi[i] must hold the value for the descriptor with
    // ordinal i.
    IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();

    initialize();
    validate(activity);
    
    // A value of the wrong type throws ClassCastException, and a null at index 4 or 5 throws
    // NullPointerException on booleanValue(). An SQLException or IOException from db2GetMonInfo
    // propagates, and the end message is then not logged.
    DB2AdminInfoMethods.db2GetMonInfo(
      (String)pi[0].getValue(), 
      (String[])pi[1].getValue(), 
      (String[])pi[2].getValue(), 
      (String)pi[3].getValue(), 
      ((Boolean)pi[4].getValue()).booleanValue(), 
      ((Boolean)pi[5].getValue()).booleanValue(), 
      (File)pi[6].getValue(), 
      (IAppHumanInterface.IProcessUserInterface)pi[7].getValue());

    LogMethod.info("End command");
  }

  private static final long serialVersionUID = -1L;
}
