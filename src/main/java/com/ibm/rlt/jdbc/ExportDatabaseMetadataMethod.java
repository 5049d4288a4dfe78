/*
 * Reports a JDBC connection's DatabaseMetaData in two ways: as aligned name=value lines on a user
 * interface stream, or as six CSV files (catalogs, columns, exported keys, functions, function
 * columns, primary keys) in a folder. The printing path collects getter and boolean methods by
 * reflection and sorts them by name with any "get" prefix removed. It pads every name to the
 * longest stripped name and sends ResultSet values to printResultSetInfo. The export path hands
 * each result set to ExportTableToCSVMethod.exportResultSetToCSV, with each file in its own try
 * block so that a failure is logged and the next file is still attempted.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.ResultSet.ResultSetToListObjectArray;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.java.class_tools.FindJavaRoutinesMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.textFile.WrapLineMethod;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExportDatabaseMetadataMethod {

	/**
	 * Opens a DBAccess for the alias and delegates to the DBAccess overload. The finally block
	 * closes it whether or not the listing throws.
	 */
	@UIAttr(paramNames = "dbAlias,_ui", 
			UUID="8f0754de-2960-4dc8-8662-06c090703f48")
	public static void getDatabaseMetadataParameters(String dbAlias, IAppHumanInterface.IProcessUserInterface _ui)
			throws SQLException, SecurityException, NoSuchMethodException {
		DBAccess dba = new DBAccess(dbAlias);
		try {
			getDatabaseMetadataParameters(dba, _ui);
		} finally {
			dba.close();
		}
	}

	/**
	 * Names, in the form returned by StringMethods.capitalize after any "get" prefix is removed,
	 * that the listing skips. Entries must be written in that form to match.
	 */
	final static Set<String> EXCLUDE_NAMES = new HashSet<String>() {
		private static final long serialVersionUID = 994878388923785899L;
		{
			add("Class");
			add("Connection");
			add("URL_");
			add("TypeInfo");
		}
	};

	public static void getDatabaseMetadataParameters(DBAccess dba, IAppHumanInterface.IProcessUserInterface _ui)
			throws SecurityException, NoSuchMethodException, SQLException {
		PrintStream out = _ui.getUserOutputStream();
		DatabaseMetaData dm = dba.getDatabaseConnection().getMetaData();
		List<Method> getters = FindJavaRoutinesMethod.findJavaBeanGetters(dm);

		// Adds every public zero-argument method returning primitive boolean, whatever its name,
		// so capability flags that do not follow getter naming are listed too. isAssignableFrom on
		// boolean.class matches only the primitive type, so Boolean-returning methods are not
		// added here.
		for (Method m : dm.getClass().getMethods()) {
			if (m.getParameterTypes().length == 0) {
				if (boolean.class.isAssignableFrom(m.getReturnType())) {
					getters.add(m);
				}
			}
		}
		// Compares with any "get" prefix removed, and the comparison is case-sensitive. So
		// getCatalogs sorts as "Catalogs" and lands before "allProceduresAreCallable", because
		// uppercase letters order before lowercase.
		Collections.sort(getters, new Comparator<Method>() {
			public int compare(Method m1, Method m2) {
				String n1 = m1.getName();
				String n2 = m2.getName();
				if (n1.startsWith("get")) {
					n1 = n1.substring("get".length());
				}
				if (n2.startsWith("get")) {
					n2 = n2.substring("get".length());
				}
				return n1.compareTo(n2);
			}
		});
		// Width of the longest stripped name; for example, getDatabaseProductName counts as 22 - 3
		// = 19 characters.
		int maxName = 0;
		for (Method m : getters) {
			maxName = Math.max(maxName,
					(m.getName().startsWith("get") ? m.getName().length() - 3
							: m.getName().length()));
		}

		out.println("----------------------------------------------------------------------------");
		out
				.println("Database alias:" + dba.getDatabase() + " url:"
						+ dba.getConnectionURL());
		out.println(" Database Metadata Known Parameters");
		out.println("----------------------------------------------------------------------------");
		for (Method m : getters) {
			String name = m.getName();
			name = StringMethods.capitalize((name.startsWith("get") ? name
					.substring("get".length()) : name));
			if (EXCLUDE_NAMES.contains(name)) {
				continue;
			}
			// The name and "=" are printed before invoking, so a failing getter still yields one
			// "Name=Error (getter):..." line, and the loop moves on to the next method.
			try {

				out.print(StringMethods.rfit(name, maxName, null));
				out.print("=");

				Object value = m.invoke(dm);
				if (value instanceof ResultSet) {
					printResultSetInfo(name, 80, out, (ResultSet) value);
				} else {
					// A null value prints as an empty value after "=".
					out.println(value == null ? "" : WrapLineMethod.wrapLine(value.toString(),
							80, ',', false, "    "));
				}
			} catch (Exception e) {
				out.print("Error (getter):");
				out.println(e.getMessage());
				LogMethod.warning(e);
			}
		}
		out
				.println("----------------------------------------------------------------------------");
	}

	/**
	 * Prints only column 1 when the metadata is missing or has a single column, or when the getter
	 * is "Schemas". In that case the values are joined by ", " on one line and null cells become
	 * empty strings. Any other result set is printed as a table with column names and types. The
	 * result set is read to its end but not closed here.
	 */
	public static void printResultSetInfo(String name, int maxName,
			PrintStream out, ResultSet rs) throws SQLException {
		ResultSetMetaData rsm = rs.getMetaData();
		boolean useCol1Only = false;
		if (rsm == null || rsm.getColumnCount() == 1) {
			useCol1Only = true;
		} else {
			if (name.equals("Schemas")) {
				useCol1Only = true;
			}
		}
		if (useCol1Only) {
			List<Object[]> rows = new ArrayList<Object[]>();
			while (rs.next()) {
				rows.add(new Object[] { rs.getObject(1) });
			}
			String[] a = new String[rows.size()];
			for (int i = 0; i < rows.size(); i++) {
				Object o = rows.get(i)[0];
				a[i] = (o != null ? o.toString() : "");
			}

			out.println(StringMethods.rfit(JoinItemsMethod.joinItems(", ", a),
					maxName, null));
		} else {
			List<Object[]> rows = ResultSetToListObjectArray
					.resultSetToListObjectArray(rs, true, true);
			out.println(DBAccess.formatResultSetWithNamesAndTypes(rows, false));
		}
	}

	/**
	 * Writes each metadata result set to its own CSV file with both a column name row and a type
	 * row. exportResultSetToCSV closes each result set. Failures are logged per file, severe for
	 * all but columns.csv, which is logged as a warning.
	 */
	public static void exportDatabaseMetadata(Connection con,
			File outputFolder) throws SQLException {
		DatabaseMetaData dm = con.getMetaData();
		PrintStream out = null;
		ResultSet rs = null;
		// The result of mkdirs is not checked; if the folder is missing, each PrintStream
		// constructor throws and that file's catch logs it.
		outputFolder.mkdirs();
		try {
			LogMethod.info("Exporting catalogs.csv");
			out = new PrintStream(new File(outputFolder, "catalogs.csv"));
			rs = dm.getCatalogs();

			ExportTableToCSVMethod.exportResultSetToCSV(rs, out, true, true, null);

		} catch (Exception e) {
			LogMethod.severe("Catalog error:", e);
		} finally {
			if (out != null) {
				out.flush();
				out.close();
				// Resetting out to null means that if the next PrintStream constructor throws, the
				// next finally block does not close this stream a second time.
				out = null;
			}
		}

		try {
			LogMethod.info("Exporting columns.csv");
			out = new PrintStream(new File(outputFolder, "columns.csv"));
			rs = dm.getColumns(null, null, null, null);
			ExportTableToCSVMethod.exportResultSetToCSV(rs, out, true, true, null);

		} catch (Exception e) {
			LogMethod.warning("columns error:", e);
		} finally {
			if (out != null) {
				out.flush();
				out.close();
				out = null;
			}
		}

		try {
			LogMethod.info("Exporting exportedKeys.csv");
			out = new PrintStream(new File(outputFolder, "exportedKeys.csv"));
			rs = dm.getExportedKeys(null, null, null);

			ExportTableToCSVMethod.exportResultSetToCSV(rs, out, true, true, null);

		} catch (Exception e) {
			LogMethod.severe("exportedKeys error:", e);
		} finally {
			if (out != null) {
				out.flush();
				out.close();
				out = null;
			}
		}

		try {
			LogMethod.info("Exporting functions.csv");
			out = new PrintStream(new File(outputFolder, "functions.csv"));
			rs = dm.getFunctions(null, null, null);

			ExportTableToCSVMethod.exportResultSetToCSV(rs, out, true, true, null);

		} catch (Exception e) {
			LogMethod.severe("functions error:", e);
		} finally {
			if (out != null) {
				out.flush();
				out.close();
				out = null;
			}
		}

		try {
			LogMethod.info("Exporting functionColumns.csv");
			out = new PrintStream(new File(outputFolder, "functionColumns.csv"));
			rs = dm.getFunctionColumns(null, null, null, null);

			ExportTableToCSVMethod.exportResultSetToCSV(rs, out, true, true, null);

		} catch (Exception e) {
			LogMethod.severe("functionColumns error:", e);
		} finally {
			if (out != null) {
				out.flush();
				out.close();
				out = null;
			}
		}

		try {
			LogMethod.info("Exporting primaryKeys.csv");
			out = new PrintStream(new File(outputFolder, "primaryKeys.csv"));
			rs = dm.getPrimaryKeys(null, null, null);

			ExportTableToCSVMethod.exportResultSetToCSV(rs, out, true, true, null);

		} catch (Exception e) {
			LogMethod.severe("primaryKeys error:", e);
		} finally {
			if (out != null) {
				out.flush();
				out.close();
				out = null;
			}
		}
	}

}
