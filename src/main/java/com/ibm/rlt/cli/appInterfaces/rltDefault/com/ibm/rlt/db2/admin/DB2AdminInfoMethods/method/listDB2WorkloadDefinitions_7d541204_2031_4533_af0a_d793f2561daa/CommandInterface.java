/*
 * Binds a command to DB2AdminInfoMethods.listDB2WorkloadDefinitions. The constructor records the
 * target method's signature text and builds its four parameter descriptors, ordinals 0 to 3.
 * executeCommand reads the activity's values by the same indexes, casts each one to the type named
 * in that signature and passes them to the DB2 method. initialize and validate run before the
 * call, and log entries mark the start and end.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2WorkloadDefinitions_7d541204_2031_4533_af0a_d793f2561daa;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.DB2AdminInfoMethods;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{
   private static final long serialVersionUID=-1;

   public CommandInterface( IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
   {
      setApp( app);
      setSignature( "public static void com.ibm.rlt.db2.admin.DB2AdminInfoMethods.listDB2WorkloadDefinitions(java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException,com.ibm.rlt.ui.IToText$TransformerException");      
      // Array order must match each descriptor's ordinal and the casts in executeCommand: index 0
      // alias, 1 outputFormat, 2 vertical, 3 _ui.
      setParams( new CommandParameter[] { 
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2WorkloadDefinitions_7d541204_2031_4533_af0a_d793f2561daa.alias.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2WorkloadDefinitions_7d541204_2031_4533_af0a_d793f2561daa.outputFormat.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2WorkloadDefinitions_7d541204_2031_4533_af0a_d793f2561daa.vertical.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listDB2WorkloadDefinitions_7d541204_2031_4533_af0a_d793f2561daa._ui.CommandParameter(this)
      });
   }   

   public void executeCommand( IAppHumanInterface.IActivity activity) throws Exception
   {
      LogMethod.info("Start command");     
      
      IAppHumanInterface.IParameterInstance[] parameters = activity.getParameters();
      
      // The values are fetched first but used only after initialize and validate return, so if
      // validate throws, the DB2 method is never called.
      initialize();     
      validate( activity);
           
      // execute the user code
      DB2AdminInfoMethods.listDB2WorkloadDefinitions( (String)parameters[0].getValue(),(String)parameters[1].getValue(),(Boolean)parameters[2].getValue(),(IAppHumanInterface.IProcessUserInterface)parameters[3].getValue() );
      
      // There is no catch, so an exception from the call propagates to the caller and this entry
      // is logged only when the call succeeds.
      LogMethod.info("End command"); 
   }

   
}
