/*
 * Drops database views and tables matched by name filters, or only lists them. The alias entry
 * point opens a connection that is read-only unless doDrop is set, delegates, and closes the
 * connection in a finally block. Each filter entry is either a root name or a "re:" regular
 * expression, and both views and tables are collected into one list. With doDrop each object gets
 * its own DROP and commit; otherwise a table of type, name and size is logged, with row counts for
 * tables and "-" for views.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.RegExpFromString;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 *	Drop views and tables as single command
 */
public class DropObjectsMethod {
	/**
	 * Drop views and tables as single command
	 */
	@UIAttr(UUID = "4752d6d7-f30e-4152-b9c9-25f2a2f57cbc", paramNames = "nameFilter,alias,doDrop", name="db_drop") 
	public static void dropObjects(String[] nameFilter, String alias, boolean doDrop) throws SQLException, SQLName.InvalidName {
		DBAccess dba = new DBAccess(alias);
		// Listing alone runs on a read-only connection.
		dba.setReadOnly(!doDrop);
		try {
			dropObjects(dba, nameFilter, doDrop);
		}
		finally {
			CloseDBAccessMethod.close(dba);
		}
	}

	static class DBObject {
		public DBObject() {
		}

		public DBObject(String type, SQLName name, long size) {
			this.type = type;
			this.name = name;
			this.size = size;
		}

		String type;
		SQLName name;
		long size;
	}

	static class DBObjectFilter {
		String type;
		Pattern namePattern;
	}

	public static void dropObjects(DBAccess dba, String[] nameFilter, boolean doDrop)
			throws SQLException, SQLName.InvalidName {
		List<DBObject> objs = new ArrayList<DropObjectsMethod.DBObject>();
		List<DBObjectFilter> dboFilters = new ArrayList<DropObjectsMethod.DBObjectFilter>();
		// Split on ':' example: "S.T" has one part and is a root name; "re:^T.*" has two; "x:y"
		// throws because the prefix is not "re"; "re:a:b" has three parts and throws.
		for (String nfe : nameFilter) {
			String[] parts = nfe.split(":");
			if (parts.length == 1) {
				// Views are added before tables for each entry, so the drops run in that order.
				addViewsWithRootName(dba, new SQLName(parts[0]).normalize(), objs);
				addTablesWithRootName(dba, new SQLName(parts[0]).normalize(), objs);
			} else if (parts.length == 2) {
				if (!parts[0].equals("re")) {
					throw new SQLException("Reg exp not implemented yet");
				}
				// The whole entry, "re:" prefix included, is passed to RegExpFromString.
				Pattern re = RegExpFromString.regExpFromString(nfe);
				addViewsWithRootName(dba, re, objs);
				addTablesWithRootName(dba, re, objs);
			} else {
				throw new SQLException("Multipe object types and Reg exp not implemented yet");
			}
		}
		// Each statement is committed on its own, so if a later DROP throws, the earlier drops
		// stay committed and the exception propagates.
		if (doDrop) {
			for (DBObject o : objs) {
				String sql = "DROP " + o.type + " " + o.name;
				LogMethod.warning("UI: ", sql);
				dba.execSQLStmt(sql);
				dba.commit();
				LogMethod.warning("UI:Dropped!");
			}
			// With doDrop and no matches this returns without logging anything.
			return;
		}
		if (objs.size() == 0) {
			LogMethod.severe("UI:No objects found for the expression:",
					JoinArrayToStringMethod.joinArrayToString(",", nameFilter));
			return;
		}
		InMemoryTable table = new InMemoryTable("ObjectType", "ObjectName", "Size");
		for (DBObject o : objs) {
			// A negative size marks a view and prints as "-".
			table.insert(o.type, o.name.getFQN(), o.size < 0 ? "-" : o.size);
		}
		LogMethod.severe("UI:The object list to be dropped:\n", table, "\nTo drop specify doDrop=yes command parameter");
		return;
	}

	static void addTablesWithRootName(DBAccess dba, SQLName rootName, List<DBObject> objs) throws SQLException {
		for (SQLName n : dba.getTableNames(rootName)) {
			// Row counts are queried for every matched table even when doDrop is set and the count
			// is never shown.
			objs.add(new DBObject("TABLE", n, dba.getTableRowCount(n, false)));
		}
	}

	static void addViewsWithRootName(DBAccess dba, SQLName rootName, List<DBObject> objs) throws SQLException {
		for (SQLName n : dba.getViewNames(rootName)) {
			objs.add(new DBObject("VIEW", n, -1));
		}
	}

	static void addTablesWithRootName(DBAccess dba, Pattern re, List<DBObject> objs) throws SQLException {
		// The same listing through a pattern, using the catalogue's type filter to keep only
		// tables.
		for (SQLName n : dba.getTableNames(null, null, "TABLE", re)) {
			objs.add(new DBObject("TABLE", n, dba.getTableRowCount(n, false)));
		}
	}

	static void addViewsWithRootName(DBAccess dba, Pattern re, List<DBObject> objs) throws SQLException {
		for (SQLName n : dba.getTableNames(null, null, "VIEW", re)) {
			objs.add(new DBObject("VIEW", n, -1));
		}
	}
}
