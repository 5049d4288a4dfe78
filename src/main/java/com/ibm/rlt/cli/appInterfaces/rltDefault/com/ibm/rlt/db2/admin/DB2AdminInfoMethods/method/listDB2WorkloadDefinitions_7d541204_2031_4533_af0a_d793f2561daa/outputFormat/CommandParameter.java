/*
 * Describes the outputFormat String argument of the listDB2WorkloadDefinitions command, which is
 * passed as the second argument.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2WorkloadDefinitions_7d541204_2031_4533_af0a_d793f2561daa.outputFormat;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
   private static final long serialVersionUID=-1;
   
   public CommandParameter( IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
   {
      setCommand(cmd);     
      setName("outputFormat");
      // Ordinal 1 lines up with parameters[1], which executeCommand casts to String.
      setOrdinal(1);
      setArray( false);
      setOutput(false);
      setSimpleType(true);
      setSetter(false);      
      setNumDimenssions( 0);      
      setParameterClass(String.class);
      
      initialize();
   }   
}
