/*
 * Describes the vertical flag of a command as a single Boolean input, so it extends
 * BooleanParameter and sets Boolean as its parameter class to match.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2Utilities_b1079f1d_7299_4bc0_b72e_dc59cbc64c73.vertical;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter
{
   private static final long serialVersionUID=-1;
   
   public CommandParameter( IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
   {
      setCommand(cmd);     
      setName("vertical");
      // Ordinal 3 places it after utilType (1) and outputType (2) in the same command.
      setOrdinal(3);
      setArray( false);
      setOutput(false);
      setSimpleType(true);
      setSetter(false);      
      setNumDimenssions( 0);      
      setParameterClass(Boolean.class);
      
      initialize();
   }   
}
