/*
 * Defines rowCount as a single Integer parameter of LoadCsvToDBSimpleMethod at ordinal 4,
 * configured by setters and then initialized.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.rowCount;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter
  extends com.ibm.rlt.cli.CommandParameter.IntegerParameter
{
  private static final long serialVersionUID = -1L;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
    throws IAppHumanInterface.ApplicationHIException
  {
    setCommand(cmd);
    // The name string matches the last segment of this class's package, rowCount, as it does for
    // each parameter class here.
    setName("rowCount");
    setOrdinal(4);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(Integer.class);
    initialize();
  }
}
