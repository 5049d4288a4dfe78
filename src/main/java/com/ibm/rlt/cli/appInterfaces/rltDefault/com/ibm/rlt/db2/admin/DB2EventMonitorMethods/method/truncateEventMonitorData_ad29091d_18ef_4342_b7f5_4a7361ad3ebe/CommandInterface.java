package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.truncateEventMonitorData_ad29091d_18ef_4342_b7f5_4a7361ad3ebe;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

/**
 * Contains the descriptor for the command com.ibm.rlt.db2.admin.DB2EventMonitorMethods.truncateEventMonitorData <br>
 * Signature=public static void
 * com.ibm.rlt.db2.admin.DB2EventMonitorMethods.truncateEventMonitorData
 * (java.lang.String,java.lang.String,boolean) throws java.sql.SQLException <br>
 * It contains the following parameter(s) :<br>
 * alias (in) (inactive) Alias name used to identify the database (class=java.lang.String)<br>
 * evmon (in) (inactive) Name of the Event Monitor to truncate (class=java.lang.String)<br>
 * dropStorage (in) (inactive) True if the storage should be dropped, False otherwise (class=java.lang.Boolean)<br>
 * 
 */

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
    
    /**
     * Force the serial version uid
     */
    private static final long serialVersionUID = -1;
    
    /**
     * @param app the application
     * @throws ApplicationHIException if an exception occured
     */
    public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException  {
        
        super();
        setApp(app);
        setSignature("public static void com.ibm.rlt.db2.admin.DB2EventMonitorMethods.truncateEventMonitorData(java.lang.String,java.lang.String,boolean) throws java.sql.SQLException");
        // The array order must match the ordinals 0, 1, 2 of alias, evmon and dropStorage, because
        // executeCommand reads the values by index as pi[0], pi[1] and pi[2].
        setParams(new CommandParameter[]{
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.truncateEventMonitorData_ad29091d_18ef_4342_b7f5_4a7361ad3ebe.alias.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.truncateEventMonitorData_ad29091d_18ef_4342_b7f5_4a7361ad3ebe.evmon.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.truncateEventMonitorData_ad29091d_18ef_4342_b7f5_4a7361ad3ebe.dropStorage.CommandParameter(this)
        });
    }       
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception{
        
        LogMethod.info("Start command");
        IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
        // The parameter array is fetched before initialize and validate run, but its values are
        // only read after validation.
        initialize();
        validate(activity);
        // The Boolean from pi[2] is auto-unboxed into the target's primitive boolean argument, so
        // a null value there throws NullPointerException.
        com.ibm.rlt.db2.admin.DB2EventMonitorMethods.truncateEventMonitorData((java.lang.String)pi[0].getValue(),(java.lang.String)pi[1].getValue(),(java.lang.Boolean)pi[2].getValue());
        LogMethod.info("End command");
    }
}
