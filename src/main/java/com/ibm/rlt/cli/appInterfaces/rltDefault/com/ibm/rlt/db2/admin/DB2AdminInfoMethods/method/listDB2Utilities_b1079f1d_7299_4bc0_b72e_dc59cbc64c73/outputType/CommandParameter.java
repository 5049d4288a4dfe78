/*
 * Declares the outputType argument of a command as one plain String input, neither an array nor an
 * output, by setting inherited properties in the constructor.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Utilities_b1079f1d_7299_4bc0_b72e_dc59cbc64c73.outputType;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
   private static final long serialVersionUID=-1;
   
   public CommandParameter( IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
   {
      setCommand(cmd);     
      setName("outputType");
      setOrdinal(2);
      setArray( false);
      setOutput(false);
      setSimpleType(true);
      setSetter(false);      
      setNumDimenssions( 0);      
      setParameterClass(String.class);
      
      // Runs after every setter, so the name, ordinal and class are all in place by the time it is
      // called.
      initialize();
   }   
}
