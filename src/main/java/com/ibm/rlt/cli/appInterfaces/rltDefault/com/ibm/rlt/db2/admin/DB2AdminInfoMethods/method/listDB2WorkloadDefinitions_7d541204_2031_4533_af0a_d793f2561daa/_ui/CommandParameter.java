/*
 * Describes the _ui argument, which carries an IProcessUserInterface object; unlike the other
 * descriptors it extends RLTUIComponent and marks itself as not a simple type.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2WorkloadDefinitions_7d541204_2031_4533_af0a_d793f2561daa._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
{
   private static final long serialVersionUID=-1;

   public CommandParameter( IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
   {
      setCommand(cmd);     
      setName("_ui");
      // Ordinal 3 matches parameters[3], the last value executeCommand passes to
      // listDB2WorkloadDefinitions.
      setOrdinal(3);
      setArray( false);
      setOutput(false);
      setSimpleType(false);
      setSetter(false);
      setNumDimenssions( 0);      
      setParameterClass(IAppHumanInterface.IProcessUserInterface.class);

      initialize();
   }
}
