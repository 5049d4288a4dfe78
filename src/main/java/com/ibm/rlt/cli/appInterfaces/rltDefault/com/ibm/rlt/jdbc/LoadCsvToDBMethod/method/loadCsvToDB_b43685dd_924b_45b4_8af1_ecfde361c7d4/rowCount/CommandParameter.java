/*
 * Defines rowCount as a single Integer parameter of LoadCsvToDBMethod at ordinal 4, bound to the
 * given command before initialize() runs.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.rowCount;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter
  extends com.ibm.rlt.cli.CommandParameter.IntegerParameter
{
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
    throws IAppHumanInterface.ApplicationHIException
  {
    setCommand(cmd);
    setName("rowCount");
    setOrdinal(4);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    // Integer.class pairs with the IntegerParameter base class, as in each Integer parameter class
    // here.
    setParameterClass(Integer.class);
    initialize();
  }
}
