package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.truncateEventMonitorData_ad29091d_18ef_4342_b7f5_4a7361ad3ebe;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

/**
 * Contains the descriptor for the command com.ibm.rlt.db2.admin.DB2EventMonitorMethods.truncateEventMonitorData<br>
 * Signature=public static void com.ibm.rlt.db2.admin.DB2EventMonitorMethods.truncateEventMonitorData (java.lang.String,java.lang.String,boolean) throws java.sql.SQLException<br>
 * It contains the following parameter(s) :<br>
 * alias (in) (inactive) Alias name used to identify the database (class=java.lang.String)<br>
 * evmon (in) (inactive) Name of the Event Monitor to truncate (class=java.lang.String)<br>
 * dropStorage (in) (inactive) True if the storage should be dropped, False otherwise (class=java.lang.Boolean)<br>
 * 
 */

public class CommandInterfaceDB2SQL {
    
    /**
     * @param alias Alias name used to identify the database (in) 
     * @param evmon Name of the Event Monitor to truncate (in) 
     * @param dropStorage True if the storage should be dropped, False otherwise (in) 
     * @return Outcome display
     * @throws SQLException if an exception occurs
     */
    public static String sqlroutine(java.lang.String alias,java.lang.String evmon,java.lang.Boolean dropStorage) throws SQLException  {

        // Single-element arrays act as output holders that the call below fills with the output
        // and error text.
        String[] out= new String[1];
        String[] err= new String[1];
        StringBuilder _cmd = new StringBuilder();
        // This builds a space-separated command line. For example, alias SAMPLE, evmon MYMON and
        // dropStorage true give "db2_evmon_truncate_tables SAMPLE MYMON true " with a trailing
        // space. A null argument is appended as the text "null".
        _cmd.append("db2_evmon_truncate_tables ");
        _cmd.append(alias);
        _cmd.append(' ');
        _cmd.append(evmon);
        _cmd.append(' ');
        _cmd.append(dropStorage);
        _cmd.append(' ');
        RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(),out, err, "no");
        // Any non-blank error text is treated as failure even if output was also produced, while
        // whitespace-only error text is ignored.
        if(err[0] != null && err[0].trim().length() > 0){
            throw new SQLException(err[0]);
        }
        // This returns the output text as filled in by the call, and it is null if nothing was
        // set.
        return out[0];
    }
}
