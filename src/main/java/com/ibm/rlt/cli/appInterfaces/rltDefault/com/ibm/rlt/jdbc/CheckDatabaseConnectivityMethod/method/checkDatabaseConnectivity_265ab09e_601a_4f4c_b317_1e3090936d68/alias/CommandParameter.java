/*
 * Describes a one-dimensional String array argument named alias at position 0 of the command
 * passed in. It is marked as an input, neither an output nor a setter, and initialize() runs only
 * after every setting has been applied.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CheckDatabaseConnectivityMethod.method.checkDatabaseConnectivity_265ab09e_601a_4f4c_b317_1e3090936d68.alias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter
  extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
    throws IAppHumanInterface.ApplicationHIException
  {
    setCommand(cmd);
    setName("alias");
    setOrdinal(0);
    setArray(true);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(1);
    setParameterClass(String.class);
    initialize();
  }
}
