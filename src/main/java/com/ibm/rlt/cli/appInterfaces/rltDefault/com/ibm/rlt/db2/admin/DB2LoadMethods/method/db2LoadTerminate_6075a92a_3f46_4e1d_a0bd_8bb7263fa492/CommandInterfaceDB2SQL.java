package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.db2LoadTerminate_6075a92a_3f46_4e1d_a0bd_8bb7263fa492;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

/**
 * A "db2_load_terminate" back-end database routine.
 * @see #sqlroutine(String,String)
 * @see com.ibm.rlt.db2.admin.DB2LoadMethods#db2LoadTerminate
*/
public class CommandInterfaceDB2SQL {
    /**
     * Runs the "db2_load_terminate" command for the given alias and table.
     * @return the output of the command.
     * @throws SQLException if the command reports an error; the error text is the message.
    */
    public static java.lang.String sqlroutine(java.lang.String alias,java.lang.String tableName) throws SQLException {
        // create an output buffer.
        String[] out = new String[1];
        // err[0] stays null unless the service fills it; see the check below.
        String[] err = new String[1];
        // create a command string.
        StringBuilder _cmd = new StringBuilder();
        _cmd.append("db2_load_terminate ");
        _cmd.append(alias);_cmd.append(' ');
        // For example, alias "SAMPLE" and table "T1" give "db2_load_terminate SAMPLE T1 ", with a
        // trailing space. A null argument is appended as the text "null".
        _cmd.append(tableName);_cmd.append(' ');
        // invoke the RLT service method, pass it the command string and buffers to retrieve the result.
        RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");
        // test for an RLT exception.
        if (err[0] != null && err[0].trim().length() > 0) {
            // Blank or whitespace-only error text is not treated as a failure.
            throw new SQLException(err[0]);
        }
        // Null if the service left out[0] unset.
        return out[0];
    }

}
