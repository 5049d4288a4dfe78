package com.ibm.rlt.jdbc;
import com.ibm.rlt.ResultSet.ResultSetToListObjectArray;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.LoadPropertiesTree;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.GetEnvProperties;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.sqlModel.ISQLEntity;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.TimeDeltaToString;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class DBAccess extends SerializableBase implements IFileSystemProvider.IFileSystemProviderFactory {

	private Properties connectionProperties;

	private Connection con;

	private ConnectionURLEditor connectionURLEditor = new ConnectionURLEditor();

	public void setDatabase(String database, File cfg) {
		if (IsEmptyMethod.isEmpty(database) || database.equals("."))
			return;

		if (connectionProperties == null) {
			try {
				connectionProperties = GetEnvProperties.getEnvProperties(cfg);
			} catch (IOException e1) {
				connectionProperties = new Properties();
			}
		}

		if (database.startsWith("jdbc:")) {
			Map<String, String> comps = ParseJDBCURLMethod.parseJDBCURL(database);

			if (cfg != null) {
				try {
					setConnectionProperties(LoadPropertiesTree
							.loadPropertiesTree(cfg));
				} catch (IOException e) {
					LogMethod.severe("Uanble to load database connection config from:", cfg, e );
				}
			}

			setConnectionURL( database );

			if (comps.containsKey("user"))
				setUser(comps.get("user"));
			if (comps.containsKey("password"))
				setPassword(comps.get("password"));

		} else {
			connectionProperties.setProperty("database", database);
		}
		return;
	}

	public String getURLAttribute(String name) {
		Map<String, String> m = ParseJDBCURLMethod
				.parseJDBCURL(getConnectionURL());
		return m.get("attr." + name);
	}

	public String getConnectionProperty(String name) {
		return connectionProperties.getProperty("jdbc.connection.property."
				+ name);
	}

	public String getConnectionClasspath() {
		return connectionProperties == null ? null : connectionProperties
				.getProperty("jdbc.connection.classpath");
	}

	public void setConnectionClasspath(String cp) {
		if (connectionProperties == null) {
			try {
				connectionProperties = GetEnvProperties.getEnvProperties();
			} catch (IOException e) {
				connectionProperties = new Properties();
			}
		}
		connectionProperties.setProperty("jdbc.connection.classpath", cp);
	}

	public String getHost() {
		String host = connectionProperties == null ? null : connectionProperties
				.getProperty("jdbc.connection.host");
		if (host == null) {
			final Map<String, String> m = ParseJDBCURLMethod
					.parseJDBCURL(getConnectionURL());
			if (m != null)
				host = m.get("host");
		}
		return host;
	}

	public void setHost(String host) {
		if (connectionProperties == null) {
			try {
				connectionProperties = GetEnvProperties.getEnvProperties();
			} catch (IOException e) {
				connectionProperties = new Properties();
			}
		}
		if (host != null)
			connectionProperties.setProperty("jdbc.connection.host", host);
	}

	public String getPort() {
		String port = connectionProperties == null ? null : connectionProperties
				.getProperty("jdbc.connection.port");
		if (port == null) {
			final Map<String, String> m = ParseJDBCURLMethod
					.parseJDBCURL(getConnectionURL());
			if (m != null)
				port = m.get("port");
		}
		return port;
	}

	public void setPort(String port) {
		if (connectionProperties == null) {
			try {
				connectionProperties = GetEnvProperties.getEnvProperties();
			} catch (IOException e) {
				connectionProperties = new Properties();
			}
		}
		if (port != null)
			connectionProperties.setProperty("jdbc.connection.port", port);
	}

	public void setConnectionProperties(Properties p) {
		if (connectionProperties == null) {
			connectionProperties = p;
		} else {
			connectionProperties.putAll(p);
		}
	}

	public Properties getConnectionProperties() {
		return connectionProperties;
	}

	private static boolean inRoutine = false;

	public boolean isInRoutine() {
		return inRoutine;
	}

	public long getServerTimeMicros() {
		return -1;
	}

	public long getNetworkIOTimeMicros() {
		return -1;
	}

	public long getCoreDriverTimeMicros() {
		return -1;
	}

	public long getApplicationTimeMicros() {
		return -1;
	}

	public ConnectionURLEditor getConnectionURLEditor() {
		return connectionURLEditor;
	}

	public void setConnectionURLEditor(ConnectionURLEditor connectionURLEditor) {
		this.connectionURLEditor = connectionURLEditor;
	}

	public void buildMapInsertPreparedStmts(String table_name, String colNames[],
			int maxRowCount, final Map<Integer, String> sql_map)
			throws SQLException, IOException {

		sql_map.clear();

		if (colNames == null) {
			colNames = getTableColumns(null, table_name, false);
		}

		buildMapInsertSQL(table_name, colNames, maxRowCount, sql_map);

	}

	public void buildMapMergePreparedStmts(String table_name, String colNames[],
			int maxRowCount, final Map<Integer, String> sql_map)
			throws SQLException, IOException {

		sql_map.clear();

		if (colNames == null) {
			colNames = getTableColumns(null, table_name, false);
		}

		buildMapInsertSQL(table_name, colNames, maxRowCount, sql_map);

	}

	public int[] buildBatchInsertSizeMap(Map<Integer, String> sql_map) {

		int batchSizes[] = new int[sql_map.size()];

		int i = 0;

		for (Integer k : sql_map.keySet()) {
			batchSizes[i] = k;
			i++;
		}

		// Sort ascending ...
		Arrays.sort(batchSizes);

		// ... then reverse into descending order
		for (int i1 = 0, j1 = batchSizes.length - 1; i1 < batchSizes.length / 2; i1++, j1--) {
			int x = batchSizes[i1];
			batchSizes[i1] = batchSizes[j1];
			batchSizes[j1] = x;
		}

		return batchSizes;

	}

	public void buildMapInsertSQL(String table_name, String[] colNames,
			int maxRowCount, Map<Integer, String> map) throws IOException,
			SQLException {

		while (maxRowCount > 0) {
			map.put(maxRowCount, buildInsertSQL(table_name, colNames, maxRowCount));
			maxRowCount /= 2;
		}

		if (!map.containsKey(1))
			map.put(1, buildInsertSQL(table_name, colNames, 1));

	}

	public void buildMapMergeSQL(String table_name, String[] colNames,
			String[] keyCols, int maxRowCount, Map<Integer, String> map)
			throws IOException, SQLException {

		while (maxRowCount > 0) {
			map.put(maxRowCount,
					buildMergeSQL(table_name, colNames, keyCols, maxRowCount));
			maxRowCount /= 2;
		}

		if (!map.containsKey(1))
			map.put(1,
					buildMergeSQL(table_name, colNames, keyCols, 1));

	}

	public String buildInsertSQL(String table_name, String[] colNames,
			int rowCount) throws IOException, SQLException {

		if (getJDBCDatabaseId().equalsIgnoreCase("oracle")) {
			return buildInsertSQLSyntax2(table_name, colNames, rowCount);
		}

		return buildInsertSQLSyntax1(table_name, colNames, rowCount);

	}

	public static String buildMergeSQL(String table_name, String[] colNames,
			String[] keyCols, int rowCount) {

		final StringBuilder sb = new StringBuilder();

		sb.append("MERGE INTO ");
		sb.append(table_name);
		sb.append(" as T ").append(System.lineSeparator());

		sb.append(" USING TABLE(VALUES "); // Start VALUES
		sb.append(System.lineSeparator());

		for (int r = 0; r < rowCount; r++) {
			if (r > 0) {
				sb.append(System.lineSeparator());
				sb.append(',');
			}

			sb.append("("); // Make 'values 'clause'
			for (int i = 0; i < colNames.length; i++) {
				if (i > 0)
					sb.append(',');
				sb.append("?");
			}
			sb.append(")");
		}

		sb.append(") D "); // End VALUES
		sb.append(System.lineSeparator());

		sb.append(" ("); // Start column list for 'from'
		for (int i = 0; i < colNames.length; i++) {
			if (i > 0) {
				if (i % 5 == 0)
					sb.append(System.lineSeparator());
				sb.append(',');
			}
			sb.append(colNames[i]);
		}
		sb.append(")");

		sb.append(" ON ");
		if (!com.ibm.rlt.java.IsEmptyMethod.isEmpty(keyCols))
			for (int i = 0; i < keyCols.length; i++) {
				sb.append(System.lineSeparator());
				if (i > 0)
					sb.append(" and ");
				sb.append("T.");
				sb.append(keyCols[i]);
				sb.append("=");
				sb.append("D.");
				sb.append(keyCols[i]);
			}
		sb.append(System.lineSeparator());

		sb.append(" WHEN NOT MATCHED THEN INSERT ");
		sb.append(System.lineSeparator());
		sb.append("VALUES (");
		for (int i = 0; i < colNames.length; i++) {
			if (i > 0)
				sb.append(",");
			sb.append("D.");
			sb.append(colNames[i]);

		}
		sb.append(")");

		LogMethod.info("Generated SQL:\n", sb.toString());

		return sb.toString();

	}

	public static String buildInsertSQLSyntax1(String table_name,
			String[] colNames, int rowCount) {

		final StringBuilder sb = new StringBuilder();

		sb.append("INSERT INTO ");
		sb.append(table_name);
		sb.append(" (");
		sb.append(System.lineSeparator());
		for (int i = 0; i < colNames.length; i++) {
			if (i > 0) {
				if (i % 5 == 0)
					sb.append(System.lineSeparator());
				sb.append(',');
			}
			sb.append(colNames[i]);
		}
		sb.append(")  values ");
		sb.append(System.lineSeparator());

		for (int r = 0; r < rowCount; r++) {
			if (r > 0) {
				sb.append(System.lineSeparator());
				sb.append(',');
			}

			sb.append("("); // Make 'values 'clause'
			for (int i = 0; i < colNames.length; i++) {
				if (i > 0)
					sb.append(',');

				sb.append("?");
			}
			sb.append(")");
		}

		LogMethod.info("Generated SQL:", sb.toString());

		return sb.toString();

	}

	/**
	 * Builds a multi-row Oracle INSERT ALL statement, which has to end with a
	 * select clause ("select 1 from dual").
	 */
	public static String buildInsertSQLSyntax2(String table_name,
			String[] colNames, int rowCount) {

		final StringBuilder sb = new StringBuilder();

		sb.append("INSERT ALL ");
		sb.append(System.lineSeparator());
		for (int r = 0; r < rowCount; r++) {

			sb.append("  INTO ");
			sb.append(table_name);
			sb.append(" (");
			for (int i = 0; i < colNames.length; i++) {
				if (i > 0)
					sb.append(',');
				sb.append(colNames[i]);
			}
			sb.append(") values (");
			for (int i = 0; i < colNames.length; i++) {
				if (i > 0)
					sb.append(',');
				sb.append("?");
			}
			sb.append(")");
			sb.append(System.lineSeparator());

		}

		sb.append("select 1 from dual");

		LogMethod.info("Generated SQL:", sb.toString());

		return sb.toString();

	}

	public String[] getSchemas() throws SQLException {
		final Connection con = getDatabaseConnection();
		final List<String> sch = new ArrayList<String>();
		final ResultSet rs = con.getMetaData().getSchemas();
		if (rs != null) {
			while (rs.next()) {
				sch.add(rs.getString(1));
			}
		}
		return sch.toArray(new String[sch.size()]);
	}

	public List<Object[]> getTablesStatic(String catalog, String schemaPattern,
			String tablePattern, String... objectTypes) throws SQLException {

		LogMethod.info("Retrieving jdbc table metadata for:", catalog, schemaPattern,
				tablePattern, objectTypes);
		long start = System.currentTimeMillis();
		try {

			final ResultSet rs = getDatabaseConnection().getMetaData().getTables(
					catalog, schemaPattern, tablePattern,
					objectTypes.length == 0 ? null : objectTypes );

			return ResultSetToListObjectArray
					.resultSetToListObjectArrayWithNames(rs);

		} finally {
			LogMethod.info("End Retrieving jdbc table metadata for:", catalog,
					schemaPattern, tablePattern, objectTypes, " time:",
					TimeDeltaToString.timeDeltaToStringMS(start,
							System.currentTimeMillis()));
		}

	}

	public List<Object[]> getColumnsStatic(String catalog, String schemaPattern,
			String tablePattern, String columnNamePattern) throws SQLException {

		LogMethod.info("Retrieving jdbc column metadata for:", catalog, schemaPattern,
				tablePattern, columnNamePattern);
		long start = System.currentTimeMillis();
		try {

			final ResultSet rs = con.getMetaData().getColumns(catalog,
					schemaPattern, tablePattern, columnNamePattern);

			return ResultSetToListObjectArray
					.resultSetToListObjectArrayWithNames(rs);

		} finally {
			LogMethod.info("End Retrieving jdbc column metadata for:", catalog,
					schemaPattern, tablePattern, columnNamePattern, " time:",
					TimeDeltaToString.timeDeltaToStringMS(start,
							System.currentTimeMillis()));
		}
	}

	public List<Object[]> getPKStatic(String catalog, String schemaPattern,
			String tablePattern) throws SQLException {

		LogMethod.info("Retrieving jdbc PK metadata for:", catalog, schemaPattern,
				tablePattern);
		long start = System.currentTimeMillis();
		try {

			final ResultSet rs = con.getMetaData().getPrimaryKeys(catalog,
					schemaPattern, tablePattern);

			return ResultSetToListObjectArray
					.resultSetToListObjectArrayWithNames(rs);

		} finally {
			LogMethod.info("End Retrieving jdbc PK metadata for:", catalog,
					schemaPattern, tablePattern, " time:", TimeDeltaToString
							.timeDeltaToStringMS(start, System
									.currentTimeMillis()));
		}
	}

	public List<Object[]> getFKStatic(String catalog, String schemaPattern,
			String tablePattern) throws SQLException {
		LogMethod.info("Retrieving jdbc FK metadata for:", catalog, schemaPattern,
				tablePattern);
		long start = System.currentTimeMillis();
		try {

			final ResultSet rs = con.getMetaData().getImportedKeys(catalog,
					schemaPattern, tablePattern);

			return ResultSetToListObjectArray
					.resultSetToListObjectArrayWithNames(rs);

		} finally {
			LogMethod.info("End Retrieving jdbc FK metadata for:", catalog,
					schemaPattern, tablePattern, " time:", TimeDeltaToString
							.timeDeltaToStringMS(start, System
									.currentTimeMillis()));
		}
	}

	public ISQLEntity.SQLDialect getSQLDialect() {
		if (isDB2())
			return ISQLEntity.SQLDialect.DB2;

		if (isOracle())
			return ISQLEntity.SQLDialect.ORACLE;

		return ISQLEntity.SQLDialect.SQL92;
	}

	public void createObject(final SQLTable tbl) throws SQLException {
		execSQLStmt(tbl.getDDL(getSQLDialect()));
	}

	public void createIndex(final SQLName index, final SQLName table,
			boolean unique, boolean ignoreExceptions, final String... columns)
			throws SQLException {

		final StringBuilder sb = new StringBuilder();

		sb.append("CREATE ");
		if (unique)
			sb.append(" UNIQUE ");

		sb.append(" INDEX ");
		sb.append(index.getFQN());
		sb.append(" ON ");
		sb.append(table.getFQN());
		sb.append(" (");

		for (int i = 0; i < columns.length; i++) {
			if (i > 0)
				sb.append(",");

			sb.append(columns[i]);
		}
		sb.append(")");

		execSQLStmt(sb.toString());

		return;

	}

	public void createUnionView(final SQLName... names) throws SQLException {

		if (names.length < 2) {
			throw new SQLException(
					"At least two SQLNames must be provided for an union view, provided only:"
							+ names.length);
		}

		final StringBuilder sb = new StringBuilder();
		sb.append("CREATE OR REPLACE VIEW \n");
		sb.append(names[0]);
		sb.append("\nAS\n");
		for (int i = 1; i < names.length; i++) {
			if (i > 1)
				sb.append("UNION ALL\n");
			sb.append("select * from ");
			sb.append(names[i]);
			sb.append("\n");
		}

		execSQLStmt(sb.toString());

		return;

	}

	public void createUnionViewForTableSet(SQLName viewName, String firstQuery)
			throws SQLException {
		createUnionViewForTableSet(viewName, firstQuery, null, null, null);
	}

	@UIAttr(UUID = "8e0a05ed-d5ac-44e2-9d2f-2bbe4240f7c4", paramNames = "alias,viewName,rootName,excludeRex,simulate,_ui", name = "db_union_view_create")
	public static void createUnionViewForTableSetCmd(final String alias,
			final String viewName, String rootName, final String excludeRex,
			final boolean simulate, final IAppHumanInterface.IProcessUserInterface _ui) throws SQLException {

		DBAccess dba = new DBAccess(alias);

		dba.setReadOnly(simulate);
		dba.setTraceSQLStatements(simulate);
		dba.setUiSession(_ui);

		final SQLName vn = new SQLName(viewName);

		if (vn.getSchemaName() == null) {
			vn.setSchemaName(dba.getCurrentSchema());
		}

		vn.normalize();
		if (rootName == null) {
			rootName = vn.getFQN();
		}

		final SQLName rn = new SQLName(rootName);
		rn.normalize();

		try {
			dba.createUnionViewForTableSet(vn, (String) null, rn.getSchemaName(),
					rn.getName(), excludeRex );
		} finally {
			CloseMethod.closeObject(dba);
		}

	}

	public boolean createUnionViewForTableSet(SQLName viewName)
			throws SQLException {
		return createUnionViewForTableSet(viewName, null,
				viewName.getSchemaName(), viewName.getName(), null);
	}

	public int createUnionViewForTableSet(Pattern nameRex) throws SQLException {
		int n = 0;

		LogMethod.info("View name selection regExp:", nameRex.pattern());

		List<SQLName> names = getTableNames(null, null, "VIEW", nameRex);
		for (SQLName viewName : names) {
			createUnionViewForTableSet(viewName);
			n++;
		}

		return n;

	}

	public void createUnionViewForTableSet(SQLName viewName, String schema,
			String nameStart) throws SQLException {
		createUnionViewForTableSet(viewName, null, schema, nameStart, null);
	}

	public List<String[]> buildCommonColumnList( List<SQLName> relations ) throws SQLException {
		
		final List<String> viewCols = new ArrayList<String>();
		final List<String[]> cll = new ArrayList<String[]>();

		Set<String> cs = new HashSet<String>();

		for (final SQLName n : relations) {
			String[][] nt = getTableColumnsAndTypes(n, false);
			cll.add(nt[0]);
			for (String s : nt[0]) {
				if (!cs.contains(s)) {
					viewCols.add(s);
					cs.add(s);
				}
			}
		}
		
		for (int i = 0; i < cll.size(); i++)
			cll.set(i, computeUnionViewQueryColumnSet(viewCols, cll.get(i)));

		return cll;
		
	}

	/**
	 * Computes the query column set of one table for a union view.
	 * @param viewCols - The ordered column list of the view definition
	 * @param tableCols - The column set of the table
	 * @return { "*" } if the table columns equal the view columns in the same order, otherwise the view
	 * columns, where each column missing in the table is replaced by "null as" that column
	 */
	private String[] computeUnionViewQueryColumnSet( List<String> viewCols, String[] tableCols ) {
		
		boolean same = true;
		if ( viewCols.size() == tableCols.length ) {
						
			for ( int i = 0; i < tableCols.length; i++ )
				if ( !viewCols.get(i).equals( tableCols[i] ) ) {
					same = false;
					break;
				}

			if ( same ) {
				return new String [] { "*" };
			}

		}
		
		final Set<String> cs = new HashSet<String>();
		
		for ( int i = 0; i < tableCols.length; i++ )
			cs.add( tableCols[i] );
	
		final String[] cols = viewCols.toArray( new String [viewCols.size()] );
		
		for ( int i = 0; i < cols.length; i++ ) {
			if ( !cs.contains( cols[i] ) ) {
				cols[i] = "null as "+cols[i];
			}
			
		}

		return cols;
		
	}

}
