package com.ibm.rlt;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A schema of its own on the machine's PostgreSQL (RltHome.PG_URL), the default schema of its statements;
 * close() drops it with all its objects.
 */
public final class PgSchema implements AutoCloseable {

	public final String name;
	private final Connection con;

	public PgSchema(String prefix) throws SQLException {
		// The name goes into SQL unquoted, so prefix must be a plain identifier. The nanoTime
		// suffix keeps repeated runs apart.
		name = prefix + "_" + Long.toHexString(System.nanoTime());
		con = DriverManager.getConnection(RltHome.PG_URL, "postgres", "");
		// search_path is set for this connection only, so exec and rows default to the new schema.
		exec("create schema " + name, "set search_path to " + name);
	}

	/** JDBC URL whose current schema is this one. */
	public String url() {
		return RltHome.PG_URL + "?currentSchema=" + name;
	}

	/** env.properties lines of an RLT database alias whose current schema is this one. */
	public String[] alias(String alias) {
		return new String[] { alias + ".connection.url=" + url(), alias + ".connection.user=postgres" };
	}

	public void exec(String... sql) throws SQLException {
		try (Statement st = con.createStatement()) {
			for (String s : sql) {
				st.execute(s);
			}
		}
	}

	/** The rows of a query, each as its values (getString, null as "null") joined by '|'. */
	public List<String> rows(String query) throws SQLException {
		List<String> l = new ArrayList<>();
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				StringBuilder sb = new StringBuilder();
				for (int i = 1; i <= n; i++) {
					// getString returns null for SQL NULL, which StringBuilder appends as "null".
					sb.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				l.add(sb.toString());
			}
		}
		return l;
	}

	@Override
	public void close() throws SQLException {
		try {
			exec("drop schema " + name + " cascade");
		} finally {
			con.close();
		}
	}
}
