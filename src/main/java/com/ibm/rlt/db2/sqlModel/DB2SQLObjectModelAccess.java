/*
 * Looks up DB2 table models through getSQLTableModels with no catalog. A single-name lookup tries
 * a table first, then a view.
 */
package com.ibm.rlt.db2.sqlModel;

import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;

import java.sql.SQLException;
import java.util.List;

public class DB2SQLObjectModelAccess {

	public static List<SQLTable> getTableModels(DBAccess dba, String schemaPattern, String namePattern, String objectTypes)
			throws SQLException {
		return dba.getSQLTableModels(null, schemaPattern, namePattern, objectTypes);
	}

	public static SQLTable getTableModel(DBAccess dba, SQLName name) throws SQLException {

		List<SQLTable> ml = dba.getSQLTableModels(null, name.getSchemaName(), name.getName()
				, "TABLE");

		// When no table matches, a view of that schema and name is returned, or null if none
		// exists.
		if (ml.size() == 0) {

			ml = dba.getSQLTableModels(null, name.getSchemaName(), name.getName()
					, "VIEW");

			return ml.size() == 0 ? null : ml.get(0);
		}

		return ml.get(0);
	}

}
