package com.ibm.rlt.jdbc.typeMappings;

import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.java.GetResourceAsStreamMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public class BuildTypeMappingTemplateMethod implements IClassOfMethods {

    /**
     * Queries the type information of the JDBC database connection and closes both the result set
     * and the output stream.
     * 
     * @param dba
     *            : JDBC database connection whose type information is queried.
     * @throws SQLException
     */
    public static void buildTypeMappingTemplate(DBAccess dba, OutputStream sout, int... excludeTypes) throws SQLException {
        PrintStream out = new PrintStream(sout);

        ResultSet rsTypes = dba.getDatabaseConnection().getMetaData().getTypeInfo();

        if (null != rsTypes) rsTypes.close();

        out.flush();
        // Closing the PrintStream also closes sout, so the caller must not write to sout after
        // this returns.
        out.close();

    }

    /**
     * Maps each section name of database_types.txt to its compiled product-name pattern. It is
     * filled on the first lookup.
     */
    private static final Map<String, Pattern> DATABASE_TYPES_REX = Collections.synchronizedMap(new HashMap<String, Pattern>());

    /**
     * Get the server product name and find the corresponding DB identifier which is the name of the
     * corresponding section in the <i>database_types.txt</i> file.
     * 
     * @param dba
     * @return the matching DB identifier, or null if none matches
     * @throws IOException
     * @throws SQLException
     */
    public static String getJDBCDatabaseId(DBAccess dba) throws IOException, SQLException {
        if (DATABASE_TYPES_REX.size() == 0)
            synchronized (DATABASE_TYPES_REX) {
                Properties p = new Properties();
                // The resource name is the simple class name plus ".database_types.txt". Each
                // property key becomes an id and its value a regular expression.
                p.load(GetResourceAsStreamMethod.getResourceAsStream(BuildTypeMappingTemplateMethod.class.getSimpleName()
                        + ".database_types.txt", BuildTypeMappingTemplateMethod.class));
                for (Object key : p.keySet()) {
                    DATABASE_TYPES_REX.put((String) key,
                            Pattern.compile(p.getProperty((String) key), Pattern.DOTALL | Pattern.CASE_INSENSITIVE));
                }
            }

        DatabaseMetaData databaseMetaData = dba.getDatabaseConnection().getMetaData();
        String dpn = databaseMetaData.getDatabaseProductName();

        LogMethod.info("Looking up database types id from product name:", dpn);
        for (String dbId : DATABASE_TYPES_REX.keySet()) {
            LogMethod.info("Trying id:", dbId, " RegExp:", DATABASE_TYPES_REX.get(dbId).pattern());
            // matches() needs the whole product name to fit the pattern. If several ids match, the
            // first in HashMap order is returned, and that order is not fixed.
            if (DATABASE_TYPES_REX.get(dbId).matcher(dpn).matches()) {
                LogMethod.info("Found match for dbId:", dbId);
                return dbId;
            }
        }
        return null;
    }

}
