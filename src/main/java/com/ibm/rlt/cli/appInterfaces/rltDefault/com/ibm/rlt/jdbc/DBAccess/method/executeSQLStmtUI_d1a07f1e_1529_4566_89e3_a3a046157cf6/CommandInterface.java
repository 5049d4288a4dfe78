/*
 * Exposes the static method executeSQLStmtUI as a command. The constructor records the target
 * method's signature and builds ten parameter descriptors, one per argument in declaration order.
 * executeCommand reads the activity's values, runs initialize and validate, then casts each value
 * by position and calls the method. Each descriptor's array index must match its argument position
 * in the signature and its cast in executeCommand. Reordering one without the others would pass a
 * value to the wrong argument or, where the types differ, throw ClassCastException.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLStmtUI_d1a07f1e_1529_4566_89e3_a3a046157cf6;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{
	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
    {
        super();
        this.setApp(app);
        // Ten arguments appear here: four Strings, two Files, three booleans and the
        // user-interface callback last, matching the ten descriptors built below.
        this.setSignature("public static void com.ibm.rlt.jdbc.DBAccess.executeSQLStmtUI(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.io.File,java.io.File,boolean,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
        // Each descriptor gets this command as its owner, and its ordinal equals its slot here:
        // for example, autocommit declares ordinal 6 and sits in params[6].
        com.ibm.rlt.cli.CommandParameter[] params = new com.ibm.rlt.cli.CommandParameter[10];
        params[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLStmtUI_d1a07f1e_1529_4566_89e3_a3a046157cf6.dbname.CommandParameter(this);
        params[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLStmtUI_d1a07f1e_1529_4566_89e3_a3a046157cf6.sql.CommandParameter(this);
        params[2] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLStmtUI_d1a07f1e_1529_4566_89e3_a3a046157cf6.delimiter.CommandParameter(this);
        params[3] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLStmtUI_d1a07f1e_1529_4566_89e3_a3a046157cf6.outputFormat.CommandParameter(this);
        params[4] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLStmtUI_d1a07f1e_1529_4566_89e3_a3a046157cf6.outputLocation.CommandParameter(this);
        params[5] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLStmtUI_d1a07f1e_1529_4566_89e3_a3a046157cf6.execReport.CommandParameter(this);
        params[6] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLStmtUI_d1a07f1e_1529_4566_89e3_a3a046157cf6.autocommit.CommandParameter(this);
        params[7] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLStmtUI_d1a07f1e_1529_4566_89e3_a3a046157cf6.continueAfterErrors.CommandParameter(this);
        params[8] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLStmtUI_d1a07f1e_1529_4566_89e3_a3a046157cf6.simulate.CommandParameter(this);
        params[9] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.executeSQLStmtUI_d1a07f1e_1529_4566_89e3_a3a046157cf6._ui.CommandParameter(this);
        this.setParams(params);
    }
    
    public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
    {
        LogMethod.info( "Start command" );
        // Values are read by position, on the assumption that slot i holds the value for the
        // descriptor in params[i].
        IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
        this.initialize();
        // Any exception from initialize or validate propagates before executeSQLStmtUI is called,
        // and "End command" is not logged.
        this.validate(activity);
        
        // Slots 6, 7 and 8 are unboxed with booleanValue, so a null there throws
        // NullPointerException. The String, File and UI values are only cast, and a cast of null
        // passes null through.
        com.ibm.rlt.jdbc.DBAccess.executeSQLStmtUI( (java.lang.String)pi[0].getValue(),
        (java.lang.String)pi[1].getValue(),
        (java.lang.String)pi[2].getValue(),
        (java.lang.String)pi[3].getValue(),
        (java.io.File)pi[4].getValue(),
        (java.io.File)pi[5].getValue(),
        ((java.lang.Boolean)pi[6].getValue()).booleanValue(),
        ((java.lang.Boolean)pi[7].getValue()).booleanValue(),
        ((java.lang.Boolean)pi[8].getValue()).booleanValue(),
        (com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)pi[9].getValue());
        // Reached only when executeSQLStmtUI returns normally.
        LogMethod.info( "End command" );
    }
}
