/*
 * Binds a command to the static DB2AdminInfoMethods.chageEvmonState call. The constructor stores
 * the app, the target signature and four argument descriptors; executeCommand reads the activity's
 * parameter values, runs initialize and validate, passes the values positionally to
 * chageEvmonState and logs start and end.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.chageEvmonState_da9b2693_f179_47a3_ad3a_38bab558de87;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.DB2AdminInfoMethods;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
  private static final long serialVersionUID = -1;
  
  public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
    setApp(app);
    setSignature("public static void com.ibm.rlt.db2.admin.DB2AdminInfoMethods.chageEvmonState(java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException,com.ibm.rlt.ui.IToText$TransformerException");
    // The casts in executeCommand assume pi[0] to pi[3] follow this order: alias and evmonName as
    // String, enable as Boolean, _ui as IProcessUserInterface.
    setParams(new CommandParameter[]{
      new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.chageEvmonState_da9b2693_f179_47a3_ad3a_38bab558de87.alias.CommandParameter(this),
      new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.chageEvmonState_da9b2693_f179_47a3_ad3a_38bab558de87.evmonName.CommandParameter(this),
      new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.chageEvmonState_da9b2693_f179_47a3_ad3a_38bab558de87.enable.CommandParameter(this),
      new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.chageEvmonState_da9b2693_f179_47a3_ad3a_38bab558de87._ui.CommandParameter(this),
    });
  }
  
  @Override
  public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
    LogMethod.info("Start command");    
    IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
    initialize();
    // chageEvmonState is reached only if validate returns without throwing.
    validate(activity);
    // The Boolean from pi[2] is unboxed into the boolean argument, so a null enable value throws
    // NullPointerException here.
    DB2AdminInfoMethods.chageEvmonState((String)pi[0].getValue(), (String)pi[1].getValue(), (Boolean)pi[2].getValue(), (IAppHumanInterface.IProcessUserInterface)pi[3].getValue());
    LogMethod.info("End command");
  }
}
