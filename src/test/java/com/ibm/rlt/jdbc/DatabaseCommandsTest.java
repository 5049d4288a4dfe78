/*
 * Runs the database commands through the launcher in a child process against the local PostgreSQL
 * alias pg, plus the aliases dead and sec set up in setUp. The tables share a random prefix P so
 * that runs on the same database do not collide. setUp creates P_a and P_b, tests add others, and
 * tearDown drops every object any test may create, using if exists in case a test did not run. sql
 * and column open their own JDBC connections to check the database beside each command's output.
 * The alias default and alias creation tests use their own homes, so the shared home's env file
 * keeps its aliases.
 */
package com.ibm.rlt.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rlt.RltHome;
import com.ibm.rlt.RltProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The database commands through the README's launcher, against alias pg (the local PostgreSQL). */
class DatabaseCommandsTest {

	/**
	 * Static so the shared home and its aliases last for every test of the class.
	 */
	@TempDir
	static Path dir;

	static RltHome rlt;

	/** unique prefix of the tables the test makes */
	static final String P = "rltdb_" + UUID.randomUUID().toString().substring(0, 8);

	/** mixed case schema: DB2's upper-case folding keeps it (union view) */
	static final String S = "Uv_" + P;

	@BeforeAll
	static void setUp() throws Exception {
		rlt = new RltHome(dir.resolve("main"));
		// dead points at port 1, where nothing answers; sec points at the same database as pg with
		// its own user and password.
		rlt.env("dead.connection.url=jdbc:postgresql://127.0.0.1:1/test",
				"sec.connection.url=" + RltHome.PG_URL, "sec.connection.user=postgres", "sec.connection.password=pw1");
		sql("create table " + P + "_a(id int primary key, name varchar(20))", "insert into " + P + "_a values (1,'one'),(2,'two')",
				"create table " + P + "_b(id int, v numeric(5,2))", "insert into " + P + "_b values (1,1.5),(2,2.5)");
	}

	@AfterAll
	static void tearDown() throws Exception {
		// The schema name is quoted because it is mixed case, and cascade drops the Part tables
		// and views inside it; the view is dropped before the table it reads.
		sql("drop schema if exists \"" + S + "\" cascade", "drop view if exists " + P + "_dv", "drop table if exists " + P + "_a, "
				+ P + "_b, " + P + "_c, " + P + "_d1, " + P + "_d2");
	}

	static void sql(String... stmts) throws SQLException {
		// Each call opens and closes its own connection and runs the statements in order on one
		// Statement.
		try (Connection con = DriverManager.getConnection(RltHome.PG_URL, "postgres", ""); Statement st = con.createStatement()) {
			for (String s : stmts) {
				st.execute(s);
			}
		}
	}

	static List<String> column(String query) throws SQLException {
		List<String> l = new ArrayList<>();
		// Only the first column of each row is collected, as a string.
		try (Connection con = DriverManager.getConnection(RltHome.PG_URL, "postgres", "");
				ResultSet rs = con.createStatement().executeQuery(query)) {
			while (rs.next()) {
				l.add(rs.getString(1));
			}
		}
		return l;
	}

	/**
	 * Fails the test with the full result unless the command exits 0, and returns the result for
	 * further checks.
	 */
	static RltProcess.Result ok(RltHome h, String... args) throws Exception {
		RltProcess.Result r = h.rlt(args);
		assertEquals(0, r.code, r.toString());
		return r;
	}

	@Test
	void dbPingConnectsAndReportsClosedPorts() throws Exception {
		assertTrue(ok(rlt, "db_ping", "pg").out.contains("Database server:PostgreSQL"));
		RltProcess.Result r = rlt.rlt("db_ping", "dead");
		assertEquals(100, r.code, r.toString());
		assertTrue(r.err.contains("Unable validate port open for url:jdbc:postgresql://127.0.0.1:1/test"), r.err);
		// With a comma list both aliases are reported, sorted into Active and Inactive, and the
		// one inactive alias still makes the exit code 100.
		r = rlt.rlt("db_ping", "pg,dead");
		assertEquals(100, r.code, r.toString());
		assertTrue(r.out.contains("  Active:pg\nInactive:dead\n"), r.out);
	}

	@Test
	void unknownAliasIsReported() throws Exception {
		RltProcess.Result r = rlt.rlt("db_query", "no_such_alias", "select 1");
		assertEquals(100, r.code, r.toString());
		assertTrue(r.err.contains("Unable to find a JDBC connection URL"), r.err);
	}

	@Test
	void dbQueryPrintsTheRows() throws Exception {
		RltProcess.Result r = ok(rlt, "db_query", "pg", "select id, name from " + P + "_a order by id", "outputFormat=csv");
		// The CSV output starts with the column names and then a row of types with sizes, such as
		// int4(10).
		assertTrue(r.out.contains("id,name\nint4(10),varchar(20)\n1,one\n2,two\n"), r.out);
		ok(rlt, "db_query", "pg", "select id from " + P + "_a order by id", "outputFormat=csv", "outputLocation=q.csv");
		// outputLocation writes the same CSV to q.csv in the working folder.
		assertEquals(List.of("id", "int4(10)", "1", "2"), Files.readAllLines(rlt.cwd.resolve("q.csv")));
	}

	@Test
	void dbSqlExecRunsAScriptFileAndStatements() throws Exception {
		// The script holds three statements ended by semicolons, and the select prints its count,
		// 2, as CSV with type int8(19).
		Files.writeString(rlt.cwd.resolve("c.sql"), "create table " + P + "_c(x int);\ninsert into " + P + "_c values (1),(2);\n"
				+ "select count(*) as n from " + P + "_c;\n");
		RltProcess.Result r = ok(rlt, "db_sql_exec", "pg", "c.sql", "outputFormat=csv");
		assertTrue(r.out.contains("n\nint8(19)\n2\n") && r.out.contains("Successfully Executed Total of 3 statements"), r.out);
		// Statements can also be given inline: after inserting 3 and deleting x < 2, the table
		// holds 2 and 3.
		ok(rlt, "db_sql_exec", "pg", "insert into " + P + "_c values (3);\ndelete from " + P + "_c where x < 2;");
		assertEquals(List.of("2", "3"), column("select x from " + P + "_c order by x"));
	}

	@Test
	void dbSqlExecFailingStatementEndsWithExitCode100() throws Exception {
		RltProcess.Result r = rlt.rlt("db_sql_exec", "pg", "select * from " + P + "_missing");
		assertEquals(100, r.code, r.toString());
		assertTrue(r.err.contains("relation \"" + P + "_missing\" does not exist"), r.err);
	}

	@Test
	void dbSchemasListsTheSchemas() throws Exception {
		sql("create schema if not exists \"" + S + "\"");
		RltProcess.Result r = ok(rlt, "db_schemas", "pg");
		assertTrue(r.out.contains("public") && r.out.contains(S) && r.out.contains("information_schema"), r.out);
	}

	@Test
	void dbListTablesFilters() throws Exception {
		// The argument is a name prefix, and tables in pg_catalog must not be listed.
		RltProcess.Result r = ok(rlt, "db_list_tables", "pg", P + "_");
		assertTrue(r.out.contains("public." + P + "_a") && r.out.contains("public." + P + "_b"), r.out);
		assertFalse(r.out.contains("pg_catalog"), r.out);
	}

	@Test
	void dbTableInfoDescribesColumnsAndRowCount() throws Exception {
		RltProcess.Result r = ok(rlt, "db_table_info", "pg", "public." + P + "_a", "objectType=table");
		// The id line shows int4 with two X marks, and name shows its type as varchar(20,0).
		assertTrue(r.out.matches("(?s).*1 +id +int4 +X +X.*") && r.out.contains("2  name varchar(20,0)") && r.out.contains("Row count:2"),
				r.out);
		r = ok(rlt, "db_table_info", "pg", "public." + P + "_none", "objectType=table");
		// A missing table is reported in the output while the command still exits 0.
		assertTrue(r.out.contains(" does not exists!"), r.out);
	}

	@Test
	void dbTableRowcountCounts() throws Exception {
		assertEquals("2", ok(rlt, "db_table_rowcount", "pg", "public." + P + "_b").out.trim());
	}

	@Test
	void printAllKnownDatabaseAliasesListsActiveOnes() throws Exception {
		RltProcess.Result r = ok(rlt, "printAllKnownDatabaseAliases");
		assertTrue(r.out.contains("pg.connection.url=" + RltHome.PG_URL) && r.out.contains("dead.connection.url="), r.out);
		r = ok(rlt, "printAllKnownDatabaseAliases", "nameOnly=yes", "active=yes");
		// With active=yes only reachable aliases are named, so dead is gone, and the default pg is
		// marked.
		assertTrue(r.out.contains("\npg -> default\n") && r.out.contains("\nsec\n") && !r.out.contains("dead"), r.out);
	}

	@Test
	void printDatabaseAliasMasksThePassword() throws Exception {
		// Without a second argument the password is printed as stored; the argument yes masks it.
		assertTrue(ok(rlt, "printDatabaseAlias", "sec").out.contains("sec.connection.password=pw1\nsec.connection.url="));
		RltProcess.Result r = ok(rlt, "printDatabaseAlias", "sec", "yes");
		assertTrue(r.out.contains("sec.connection.password=<masked-password-value>\n") && r.out.contains("sec.connection.user=postgres"), r.out);
	}

	@Test
	void dbAliasDefaultGetsAndSetsTheDefault() throws Exception {
		// A separate home keeps the change of default away from the shared home's other tests.
		RltHome h = new RltHome(dir.resolve("default"));
		h.env("other.connection.url=" + RltHome.PG_URL, "other.connection.user=postgres");
		// A fresh home's default alias is pg.
		assertEquals("pg", ok(h, "db_alias_default").out.trim());
		ok(h, "db_alias_default", "other");
		// Setting the default writes database=other into the home's env file.
		assertTrue(Files.readString(h.env).contains("database=other\n"));
		assertTrue(ok(h, "printAllKnownDatabaseAliases", "nameOnly=yes").out.contains("\nother -> default\n"));
	}

	/** createDatabaseAlias stores an encrypted password; connects decrypt it with the master password. */
	@Test
	void createDatabaseAliasWithEncryptedPassword() throws Exception {
		RltHome h = new RltHome(dir.resolve("create"));
		// The master password reaches the child through its process environment.
		h.environment.put("RLT_ENV_MASTER_PASSWORD", "master-pw-1");
		ok(h, "createDatabaseAlias", "pgc", "127.0.0.1:5432/test", "postgresql", "postgres", "s3cret", "encrypt=yes");
		String env = Files.readString(h.env);
		// The stored URL is built from host:port/db and the type postgresql, and the password is
		// kept only in encrypted form.
		assertTrue(env.contains("pgc.connection.url=" + RltHome.PG_URL + "\n") && env.contains("pgc.connection.password.crypt=yes")
				&& !env.contains("s3cret"), env);
		assertTrue(ok(h, "db_ping", "pgc").out.contains("Database server:PostgreSQL"));
		// printDatabaseAlias shows the decrypted password.
		assertTrue(ok(h, "printDatabaseAlias", "pgc").out.contains("pgc.connection.password=s3cret\n"));
		// Creating an alias that already exists only reports that it exists, and the command exits
		// 0.
		assertTrue(ok(h, "createDatabaseAlias", "pgc", "127.0.0.1", "postgresql", "postgres", "x").out.contains("The alias exists"));
	}

	@Test
	void getDatabaseMetadataParametersPrintsTheMetadata() throws Exception {
		RltProcess.Result r = ok(rlt, "getDatabaseMetadataParameters", "pg");
		assertTrue(r.out.matches("(?s).*\nDatabaseProductName +=PostgreSQL\n.*\nDriverName +=PostgreSQL JDBC Driver\n.*"), r.out);
	}

	@Test
	void dbDropListsThenDropsTablesAndViews() throws Exception {
		sql("create table " + P + "_d1(x int)", "insert into " + P + "_d1 values (1),(2)", "create table " + P + "_d2(x int)",
				"create view " + P + "_dv as select * from " + P + "_d1");
		// The re: prefix makes the filter a regular expression, here matching public. then P_d and
		// anything after it.
		String filter = "re:^public\\." + P + "_d.*$";
		// Without a third argument db_drop only lists each object with its type and row count, and
		// all three objects still exist afterwards.
		RltProcess.Result r = ok(rlt, "db_drop", filter, "pg");
		assertTrue(r.out.contains("VIEW       public." + P + "_dv") && r.out.contains("TABLE      public." + P + "_d1 2")
				&& r.out.contains("TABLE      public." + P + "_d2 0") && r.out.contains("To drop specify doDrop=yes"), r.out);
		assertEquals(3, column("select table_name from information_schema.tables where table_name like '" + P + "_d%'").size());
		// A third argument of yes performs the drop.
		ok(rlt, "db_drop", filter, "pg", "yes");
		assertEquals(List.of(), column("select table_name from information_schema.tables where table_name like '" + P + "_d%'"));
	}

	@Test
	void dbUnionViewCreateJoinsTheTablesOfARootName() throws Exception {
		sql("create schema if not exists \"" + S + "\"", "create table \"" + S + "\".\"Part_1\"(id int, a int)",
				"insert into \"" + S + "\".\"Part_1\" values (1,10)", "create table \"" + S + "\".\"Part_2\"(id int, b int)",
				"insert into \"" + S + "\".\"Part_2\" values (2,20)");
		// The view unions every table whose name starts with Part_, and a column missing from one
		// table comes out as null, so each row has both a and b.
		ok(rlt, "db_union_view_create", "pg", S + ".Part_v", S + ".Part_");
		assertEquals(List.of("1,10,null", "2,null,20"),
				column("select concat_ws(',', id, coalesce(a::text,'null'), coalesce(b::text,'null')) from \"" + S + "\".\"Part_v\" order by id"));
		// The extra re: filter leaves Part_2 out of the view, so only Part_1's row remains.
		ok(rlt, "db_union_view_create", "pg", S + ".Part_x", S + ".Part_", "re:^.*Part_2$");
		assertEquals(List.of("1"), column("select id from \"" + S + "\".\"Part_x\""));
	}

	@Test
	void uuidWithAnAliasGoesThroughTheDatabase() throws Exception {
		// With an alias the UUID comes from the database and is printed in lowercase 8-4-4-4-12
		// hex form, and an unknown alias exits with 100.
		assertTrue(ok(rlt, "uuid", "pg").out.trim().matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
		assertEquals(100, rlt.rlt("uuid", "no_such_alias").code);
	}
}
