/*
 * Describes includeReccomended, a single non-array Boolean input of the repackaging command with
 * ordinal 4. It is configured through setters and then initialized.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199.includeReccomended;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter
{
  private static final long serialVersionUID = -1;
  public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException
  {
      super();

      setCommand(cmd);
      setName("includeReccomended");
      setOrdinal(4);
      setArray(false);
      setOutput(false);
      setSimpleType(true);
      setSetter(false);
      setNumDimenssions(0);
      setParameterClass(Boolean.class);

      // initialize() comes after every setter, so it runs against the finished settings rather
      // than a partial set.
      initialize();
  }
}
