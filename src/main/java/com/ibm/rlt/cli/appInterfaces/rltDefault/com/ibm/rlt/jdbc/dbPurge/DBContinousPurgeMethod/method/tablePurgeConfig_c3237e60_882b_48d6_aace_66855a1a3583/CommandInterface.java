/*
 * Exposes DBContinousPurgeMethod.tablePurgeConfig as a command. The constructor records the target
 * method signature and builds seven parameter descriptors. executeCommand reads the activity's
 * parameter values by position, casts each one to the type in the signature and passes them to the
 * static method. The order of the params array, each descriptor's ordinal and the pi index in
 * executeCommand all run from 0 to 6 together, so adding, removing or reordering a parameter means
 * changing all three in step.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeConfig_c3237e60_882b_48d6_aace_66855a1a3583;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod;
import com.ibm.rlt.logging.LogMethod;

/**
 * The implementation of ICommandInterface for the execution of tablePurgeConfig
 * 
 * @see IAppHumanInterface
 */
public class CommandInterface
  extends com.ibm.rlt.cli.CommandInterface
 {
    private static final long serialVersionUID = -1;
 
   public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException { 
     this.setApp(app); 
     // The signature lists the same seven argument types in the order that the params array and
     // the call in executeCommand use.
     this.setSignature("public static void com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.tablePurgeConfig(java.lang.String,java.lang.String,java.lang.String,java.lang.String,int,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException");
     // Each descriptor's index here equals its ordinal: alias 0, config 1, actualLimitsTableName
     // 2, purgeLogTableName 3, defaultRetentionMin 4, simulate 5, _ui 6.
     this.setParams(new CommandParameter[]{
                 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeConfig_c3237e60_882b_48d6_aace_66855a1a3583.alias.CommandParameter(this) 
				,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeConfig_c3237e60_882b_48d6_aace_66855a1a3583.config.CommandParameter(this) 
				,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeConfig_c3237e60_882b_48d6_aace_66855a1a3583.actualLimitsTableName.CommandParameter(this) 
				,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeConfig_c3237e60_882b_48d6_aace_66855a1a3583.purgeLogTableName.CommandParameter(this) 
				,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeConfig_c3237e60_882b_48d6_aace_66855a1a3583.defaultRetentionMin.CommandParameter(this) 
				,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeConfig_c3237e60_882b_48d6_aace_66855a1a3583.simulate.CommandParameter(this) 
				,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeConfig_c3237e60_882b_48d6_aace_66855a1a3583._ui.CommandParameter(this) 
})
;
  }

  @Override
  public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
    LogMethod.info("Start command");
    IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
    initialize();
    validate(activity);
	  
    // Each value is cast to its signature type, so a value of another runtime type throws
    // ClassCastException. pi[4] and pi[5] are then unboxed to int and boolean, so a null in either
    // throws NullPointerException.
    DBContinousPurgeMethod.tablePurgeConfig(
			 (String) pi[0].getValue()
			,(String) pi[1].getValue()
			,(String) pi[2].getValue()
			,(String) pi[3].getValue()
			,(Integer) pi[4].getValue()
			,(Boolean) pi[5].getValue()
			,(IAppHumanInterface.IProcessUserInterface) pi[6].getValue()
);
    // Reached only if tablePurgeConfig returns normally; any SQLException or IOException it throws
    // passes out of executeCommand, since nothing here catches it.
    LogMethod.info("End command");
  }
}
