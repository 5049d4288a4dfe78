/*
 * Declares src, the scalar File input at ordinal 0 of the parseEventMonitorData command, by
 * setting each property on the FileParameter base and then calling initialize().
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f.src;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.io.File;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.FileParameter
{

   private static final long serialVersionUID = -1L;

   public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
   {
      setCommand(cmd);
      setName("src");
      // Ordinal 0 is the lowest ordinal among this method's parameters.
      setOrdinal(0);
      setArray(false);
      setOutput(false);
      setSimpleType(true);
      setSetter(false);
      setNumDimenssions(0);
      setParameterClass(File.class);
      initialize();
   }

}
