/*
 * Binds a command to DB2AdminInfoMethods.listEventMonitors, following the same pattern as the
 * other command bindings. The constructor stores the target signature and four parameter
 * descriptors: database, evmon, runstats and _ui. executeCommand fetches the activity's values and
 * runs initialize and validate. It then casts the values by index to String, String, Boolean and
 * IProcessUserInterface and calls the DB2 method.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listEventMonitors_3ad816f1_ad57_4ff0_b3ee_94a40ab57729;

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
      setSignature( "public static void com.ibm.rlt.db2.admin.DB2AdminInfoMethods.listEventMonitors(java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException,com.ibm.rlt.ui.IToText$TransformerException");      
      // Descriptor order sets the indexes executeCommand reads, so reordering this array without
      // changing the casts would pass values into the wrong arguments.
      setParams( new CommandParameter[] { 
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listEventMonitors_3ad816f1_ad57_4ff0_b3ee_94a40ab57729.database.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listEventMonitors_3ad816f1_ad57_4ff0_b3ee_94a40ab57729.evmon.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listEventMonitors_3ad816f1_ad57_4ff0_b3ee_94a40ab57729.runstats.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.listEventMonitors_3ad816f1_ad57_4ff0_b3ee_94a40ab57729._ui.CommandParameter(this)
      });
   }   

   public void executeCommand( IAppHumanInterface.IActivity activity) throws Exception
   {
      LogMethod.info("Start command");     
      
      IAppHumanInterface.IParameterInstance[] parameters = activity.getParameters();
      
      initialize();     
      // Validation runs on the activity before any value reaches listEventMonitors, and an
      // exception here skips the call.
      validate( activity);
           
      // execute the user code
      DB2AdminInfoMethods.listEventMonitors( (String)parameters[0].getValue(),(String)parameters[1].getValue(),(Boolean)parameters[2].getValue(),(IAppHumanInterface.IProcessUserInterface)parameters[3].getValue() );
      
      // Reached only if listEventMonitors returns normally, because its exceptions propagate out
      // of executeCommand.
      LogMethod.info("End command"); 
   }

   
}
