/*
 * Describes the _ui parameter of displayProfile, which carries an IProcessUserInterface object
 * rather than text. Its ordinal of 1 matches params[1] and pi[1] in the displayProfile
 * CommandInterface.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.displayProfile_5a41b120_b475_46e8_9543_7a72a7014f2f._ui;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
{
  private static final long serialVersionUID = -1;
  public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException
  {
      super();

      setCommand(cmd);
      setName("_ui");
      setOrdinal(1);
      setArray(false);
      setOutput(false);
      // Unlike the String and Boolean parameters, it is marked as not a simple type. Its class is
      // the IProcessUserInterface interface.
      setSimpleType(false);
      setSetter(false);
      setNumDimenssions(0);
      setParameterClass(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class);

      initialize();
  }
}
