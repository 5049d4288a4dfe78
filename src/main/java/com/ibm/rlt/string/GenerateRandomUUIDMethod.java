/*
 * Creates a random UUID string and, when given an alias, also sends it in a query over the
 * DBAccess opened for that alias.
 */
package com.ibm.rlt.string;

import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.jdbc.DBAccess;

import java.sql.SQLException;
import java.util.UUID;

public class GenerateRandomUUIDMethod
{
    @UIAttr( UUID="dc79d559-e8f3-463b-bd77-a9ac31bade4a", paramNames = "alias" )
    public static String generateRandomUUID( String alias ) throws SQLException
    {
        // A null alias skips the database entirely. Otherwise the DBAccess is closed in finally,
        // even when the query fails.
        if (alias != null) {
            DBAccess dba = new DBAccess( alias );
            try {
                return generateRandomUUIDToDB( dba );
            } finally {
                CloseMethod.closeObject( dba );
            }
        } else
            return UUID.randomUUID().toString();
    }

    public static String generateRandomUUIDToDB( DBAccess dba ) throws SQLException
    {
        String uuid = UUID.randomUUID().toString();

        // The query's result is discarded, and the locally generated UUID is returned.
        dba.queryStringObject( "values ('" + uuid + "')" );

        return uuid;
    }
}
