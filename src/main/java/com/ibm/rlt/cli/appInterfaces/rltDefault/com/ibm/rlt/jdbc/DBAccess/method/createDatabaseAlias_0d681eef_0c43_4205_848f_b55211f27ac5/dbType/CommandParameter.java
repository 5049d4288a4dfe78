/*
 * Declares dbType as a String input at ordinal 2. executeCommand passes it as pi[2], the third
 * String argument of createDatabaseAlias.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createDatabaseAlias_0d681eef_0c43_4205_848f_b55211f27ac5.dbType;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter
  extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
    throws IAppHumanInterface.ApplicationHIException
  {
    setCommand(cmd);
    setName("dbType");
    setOrdinal(2);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(String.class);
    initialize();
  }
}
