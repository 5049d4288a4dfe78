/*
 * Describes the profile argument of displayProfile as a single String. Ordinal 0 matches params[0]
 * in CommandInterface and the pi[0] value passed as displayProfile's first argument.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.DefaultCommandProfileSource.method.displayProfile_5a41b120_b475_46e8_9543_7a72a7014f2f.profile;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
  private static final long serialVersionUID = -1;
  public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException
  {
      super();

      setCommand(cmd);
      setName("profile");
      setOrdinal(0);
      setArray(false);
      setOutput(false);
      setSimpleType(true);
      setSetter(false);
      setNumDimenssions(0);
      // The String class here has to agree with the java.lang.String cast applied to pi[0] in
      // executeCommand, or that cast fails.
      setParameterClass(String.class);

      initialize();
  }
}
