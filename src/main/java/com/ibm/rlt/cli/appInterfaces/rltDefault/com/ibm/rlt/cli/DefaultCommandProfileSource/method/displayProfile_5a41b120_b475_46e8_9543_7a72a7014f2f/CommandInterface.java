/*
 * Exposes the static DefaultCommandProfileSource.displayProfile method as a command with two
 * parameters, a profile name and a user-interface object. The constructor records the method
 * signature and builds the parameter descriptors. executeCommand reads the activity's values,
 * initializes and validates, then calls the method with those values.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.displayProfile_5a41b120_b475_46e8_9543_7a72a7014f2f;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.DefaultCommandProfileSource;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{
  private static final long serialVersionUID = -1;
  public CommandInterface(com.ibm.rlt.cli.IAppHumanInterface app) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException
  {
      super();

      setApp(app);
      // The signature string names the target method by its full declaration, which matches the
      // static call made in executeCommand.
      setSignature("public static void com.ibm.rlt.cli.DefaultCommandProfileSource.displayProfile(java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws com.ibm.rlt.cli.IAppHumanInterface$ApplicationHIException");

      // Slot order matches each parameter's ordinal, with profile at 0 and _ui at 1.
      // executeCommand reads the values by the same indexes.
      CommandParameter[] params = new CommandParameter[2];
      params[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.displayProfile_5a41b120_b475_46e8_9543_7a72a7014f2f.profile.CommandParameter(this);
      params[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.displayProfile_5a41b120_b475_46e8_9543_7a72a7014f2f._ui.CommandParameter(this);
      setParams(params);
  }

  public void executeCommand(com.ibm.rlt.cli.IAppHumanInterface.IActivity activity) throws Exception {
      com.ibm.rlt.logging.LogMethod.info("Start command");
      com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();

      // Perform work
      initialize();
      validate(activity);

      // Values are cast to the declared parameter types in signature order. A value of another
      // type makes the cast throw ClassCastException before displayProfile runs.
      DefaultCommandProfileSource.displayProfile((java.lang.String)pi[0].getValue(),(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)pi[1].getValue());


      com.ibm.rlt.logging.LogMethod.info("End command");
  }
}
