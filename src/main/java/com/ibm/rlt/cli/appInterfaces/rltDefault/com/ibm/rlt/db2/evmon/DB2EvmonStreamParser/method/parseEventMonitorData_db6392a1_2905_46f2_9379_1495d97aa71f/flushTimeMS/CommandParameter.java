/*
 * Declares flushTimeMS, the scalar Long input at ordinal 11 of the parseEventMonitorData command,
 * by setting each descriptor property on the LongParameter base and then calling initialize().
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseEventMonitorData_db6392a1_2905_46f2_9379_1495d97aa71f.flushTimeMS;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.LongParameter
{

   private static final long serialVersionUID = -1L;

   public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
   { setCommand(cmd);
   setName("flushTimeMS");
   setOrdinal(11);
   setArray(false);
   setOutput(false);
   setSimpleType(true);
   setSetter(false);
   setNumDimenssions(0);
   setParameterClass(Long.class);
   // initialize() runs only after every property above has been set.
   initialize(); }

}
