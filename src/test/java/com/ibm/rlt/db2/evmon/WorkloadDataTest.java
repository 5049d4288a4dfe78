/*
 * Runs the workload commands through bin/rlt against a PostgreSQL schema of the test's own,
 * registered as alias dm, and checks their exit codes, output, files and the tables they leave.
 * Tests share one temp folder, one RltHome and one schema for the whole class. Each test therefore
 * builds its tables under its own root name (w, s, wd, st, bi and so on), and each test that
 * writes files uses its own folder (wl, wl_none), so the tests don't depend on one another's
 * order. Most tests seed tables with db.exec, run one or more commands, then compare db.rows
 * queries or parsed output with fixed expected values.
 */
package com.ibm.rlt.db2.evmon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rlt.PgSchema;
import com.ibm.rlt.RltHome;
import com.ibm.rlt.RltProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RLT workload tables to and from CSV, statement search, workload drop, snapshot report, workload statement
 * files and their execution, and the block-insert generator on PostgreSQL, run as a user runs them (bin/rlt).
 * Alias dm is a schema of the test's own.
 */
class WorkloadDataTest {

	@TempDir
	static Path dir;

	static RltHome rlt;
	static PgSchema db;

	/**
	 * The order matters: RltHome needs the folder, and the alias can only be registered once the
	 * schema object exists.
	 */
	@BeforeAll
	static void setUp() throws Exception {
		rlt = new RltHome(dir);
		db = new PgSchema("rlt_wl");
		rlt.env(db.alias("dm"));
	}

	/**
	 * Runs once after every test, so tables the tests leave behind stay in the schema until then.
	 */
	@AfterAll
	static void tearDown() throws Exception {
		db.close();
	}

	/**
	 * Passes the whole result as the message, so a failure shows the command's output and not just
	 * its code.
	 */
	static void assertRun(RltProcess.Result r) {
		assertEquals(0, r.code, r.toString());
	}

	/** Workload tables of root name R as the workload capture leaves them: activities, statements, values. */
	static void createWorkload(String r) throws Exception {
		// Session A1 has activities 1 and 2 (hashes h1, h2) and A2 has activity 1 (h3); only A1
		// activity 2 has values, and its index 1 is null. The h1 text holds a comma inside quotes
		// ('' is an escaped quote in SQL), which checks CSV quoting on the way out and back in.
		db.exec("create table " + r + "_arch(appl_id varchar(64), uow_id int, activity_id int, time_created timestamp,"
				+ " stmt_txt_data_type char(1), stmt_text varchar(64))",
				"create table " + r + "_lclob_arch(hash_key varchar(64), line_nrz int, line varchar(200))",
				"create table " + r + "_values_arch(appl_id varchar(64), uow_id int, activity_id int, stmt_value_index int,"
						+ " stmt_value_data varchar(100))",
				"insert into " + r + "_arch values ('A1',1,1,'2020-01-01 10:00:00','H','h1'),('A1',1,2,'2020-01-01 10:00:02','H','h2'),"
						+ "('A2',1,1,'2020-01-01 10:00:03','H','h3')",
				"insert into " + r + "_lclob_arch values ('h1',0,'select * from t where a = ''x,y'''),('h2',0,'select count(*) from t'),"
						+ "('h3',0,'select 3')",
				"insert into " + r + "_values_arch values ('A1',1,2,0,'42'),('A1',1,2,1,null)");
	}

	/**
	 * Exports only session A1 of root W into wlexp, unpacks the zip into wlin and imports it under
	 * root W2, so W2 must equal the A1 part of W.
	 */
	@Test
	void workloadTablesToCsvAndBack() throws Exception {
		createWorkload("w");
		assertRun(rlt.rlt("db_wlp_export", "dm", "wl_session_by_key:A1", "W", "wlexp"));
		Path in = Files.createDirectories(rlt.cwd.resolve("wlin"));
		Path zip;
		try (Stream<Path> s = Files.list(rlt.cwd.resolve("wlexp"))) {
			// orElseThrow makes the test fail when the export leaves no zip.
			zip = s.filter(p -> p.toString().endsWith(".zip")).findFirst().orElseThrow();
		}
		try (ZipInputStream zs = new ZipInputStream(Files.newInputStream(zip))) {
			for (ZipEntry e; (e = zs.getNextEntry()) != null;) {
				// getFileName drops any folders inside the zip, so every entry lands directly in
				// wlin.
				Files.copy(zs, in.resolve(Path.of(e.getName()).getFileName()));
			}
		}
		assertRun(rlt.rlt("db_wlp_import", "wlin", "dm", "W2"));
		for (String t : new String[] { "_arch", "_lclob_arch", "_values_arch" }) {
			// The expected rows are those of A1: for the text table that means h1 and h2, hence
			// the filter that excludes A2's h3.
			String src = "select * from w" + t + (t.equals("_lclob_arch") ? " where hash_key <> 'h3'" : " where appl_id = 'A1'");
			assertEquals(db.rows(src + " order by 1,2,3"), db.rows("select * from w2" + t + " order by 1,2,3"), t);
		}
		// The import must also create these four indexes on the new tables, listed in name order.
		assertEquals(List.of("w2_arch_time_created", "w2_arch_unkey", "w2_lclob_arch_unkey", "w2_values_arch_unkey"),
				db.rows("select indexname from pg_indexes where schemaname = '" + db.name + "' and indexname like 'w2%' order by 1"));
	}

	/**
	 * key:h1 looks a statement up by its hash; any other argument is searched for in the text. The
	 * last argument ends each statement.
	 */
	@Test
	void capturedStatementsAreFoundByKeyAndText() throws Exception {
		createWorkload("s");
		RltProcess.Result r = rlt.rlt("db_wlp_get_sql", "key:h1", "dm", "S", ";");
		assertRun(r);
		assertTrue(r.out.contains("-- sha256sum(hex):h1\nselect * from t where a = 'x,y'\n"), r.toString());
		r = rlt.rlt("db_wlp_get_sql", "count(", "dm", "S", ";");
		assertRun(r);
		// Only h2's text contains "count(", so h1 must not appear in the output.
		assertTrue(r.out.contains("h2\nselect count(*) from t\n") && !r.out.contains("h1"), r.toString());
		r = rlt.rlt("db_wlp_get_sql", "select", "dm", "S", ";");
		// "select" matches all three statements, which are expected in hash order h1, h2, h3, each
		// followed by the ";" line.
		assertTrue(r.out.contains("'x,y'\n;\n-- sha256sum(hex):h2\nselect count(*) from t\n;\n-- sha256sum(hex):h3\n"), r.toString());
	}

	/**
	 * The view over wd_arch must be dropped with the root's tables, and keep_me proves that tables
	 * outside the root survive; information_schema.tables lists views as well.
	 */
	@Test
	void workloadObjectsAreDropped() throws Exception {
		createWorkload("wd");
		db.exec("create view wd_view as select * from wd_arch", "create table keep_me(id int)");
		RltProcess.Result r = rlt.rlt("archiveDB2WorkloadDropObjects", "dm", db.name + ".WD");
		assertRun(r);
		assertEquals(List.of("keep_me"), db.rows("select table_name from information_schema.tables where table_schema = '"
				+ db.name + "' and (table_name like 'wd%' or table_name = 'keep_me')"));
	}

	@Test
	void snapshotReportListsDimensionsAndEntities() throws Exception {
		db.exec("create table snaps(ts timestamp, param_name varchar(32), ent_id varchar(32), val bigint)",
				"insert into snaps values ('2020-01-01 10:00:00','MEM','e1',7),('2020-01-01 10:00:00','CPU','e1',5),"
						+ "('2020-01-01 10:01:00','CPU','e2',null)",
				"create view snaps_cpu as select ts, ent_id, val from snaps where param_name = 'CPU'");
		// Without a dimension, the report lists the distinct param names, here CPU and MEM.
		RltProcess.Result r = rlt.rlt("db2_timesnapmon_report", "dm", "logTableRootName=snaps");
		assertRun(r);
		assertTrue(r.out.matches("(?s).*dimension_name.*\nCPU +\nMEM +\n.*"), r.toString());
		// With dimension cpu and entity e2, only the 10:01 row of e2 may appear, even though its
		// value is null.
		r = rlt.rlt("db2_timesnapmon_report", "dm", "cpu", "e2", "logTableRootName=snaps");
		assertRun(r);
		assertTrue(r.out.contains("2020-01-01 10:01:00") && r.out.contains("e2") && !r.out.contains("e1"), r.toString());
	}

	/** db_wlp_stats WLP_STMTS: count and times of the activities by user, type and SQL code, in its default format */
	@Test
	void workloadStatisticsByStatementType() throws Exception {
		db.exec("create table st_arch(session_auth_id varchar(8), activity_type varchar(12), sqlcode int, sqlstate char(5), stmt_exec_time bigint)",
				"insert into st_arch values ('U1','READ_DML',0,'00000',10),('U1','READ_DML',0,'00000',30),('U2','WRITE_DML',-803,'23505',5),"
						+ "(null,'READ_DML',0,'00000',7)");
		RltProcess.Result r = rlt.rlt("db_wlp_stats", "dm", "WLP_STMTS", "rootName=" + db.name + ".st");
		assertRun(r);
		// U1 has READ_DML rows 10 and 30, giving count 2, min 10, average 20.0, max 30 and total
		// 40; U2 has a single row of 5. The U2 line must be followed directly by a dashed line.
		assertTrue(r.out.matches("(?s).*\nU1 +READ_DML +0 +00000 +2 +10 +20\\.0+ +30 +40 *\nU2 +WRITE_DML +-803 +23505 +1 +5 +5\\.0+ +5 +5 *\n-.*"),
				r.toString());
	}

	@Test
	void extractedStatementsAreRunByWorkers() throws Exception {
		db.exec("create table wt(id int)", "insert into wt values (1),(2)",
				"create table stmts_src(hash_key varchar(64), stmt_text varchar(200))",
				"insert into stmts_src values ('h1','select * from wt'),('h2','select count(*) from wt where id is null'),"
						+ "('h3','update wt set id = id'),('h4','select * from wt where id = ?')");
		Path wl = Files.createDirectories(dir.resolve("wl"));
		// excludeNotReadonly drops the update h3 and excludePrepared drops h4, whose text has a
		// parameter marker, so only h1 and h2 are written, numbered in order.
		assertRun(rlt.rltIn(wl, "db_exec_workload_extract", "dm", "stmts_src", "stmts", "excludeNotReadonly=yes", "excludePrepared=yes"));
		try (Stream<Path> s = Files.list(wl.resolve("stmts"))) {
			assertEquals(List.of("sql_00000_h1.sql", "sql_00001_h2.sql"), s.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList()));
		}
		assertEquals("select * from wt", Files.readString(wl.resolve("stmts/sql_00000_h1.sql")).trim());

		// Added after the extraction with the next number, so the run includes a statement that
		// fails on a missing table.
		Files.writeString(wl.resolve("stmts/sql_00002_bad.sql"), "select * from no_such_table");
		assertRun(rlt.rltIn(wl, "db_exec_workload", "dm", "stmts", "2", "2"));
		Path report;
		try (Stream<Path> s = Files.list(wl)) {
			report = s.filter(p -> p.getFileName().toString().startsWith("SQL_WORKLOAD_EXEC_REPORT")).findFirst().orElseThrow();
		}
		List<String> lines = Files.readAllLines(report);
		assertEquals("stmt_id,rows_ret_cnt,pre_time_ms,exec_time_ms,fetch_time_ms,total_time_ms,error_message", lines.get(0));
		// The greedy ",.*," keeps only the first and last fields, e.g. "00000_h1,1,0,1,0,1,OK"
		// becomes "00000_h1,OK"; sorting removes the order in which the workers wrote their lines.
		List<String> runs = lines.subList(1, lines.size()).stream().map(l -> l.replaceAll(",.*,", ","))
				.sorted().collect(Collectors.toList());
		// Each of the three files is expected twice, and only the bad one reports ERR.
		assertEquals(List.of("00000_h1,OK", "00000_h1,OK", "00001_h2,OK", "00001_h2,OK", "00002_bad,ERR", "00002_bad,ERR"), runs);
	}

	@Test
	void extractionOfAnEmptyStatementTableCountsNone() throws Exception {
		db.exec("create table stmts_none(hash_key varchar(64), stmt_text varchar(200))");
		Path wl = Files.createDirectories(dir.resolve("wl_none"));
		RltProcess.Result r = rlt.rltIn(wl, "db_exec_workload_extract", "dm", "stmts_none", "stmts");
		assertRun(r);
		// An empty source table still exits with 0 and reports a count of 0.
		assertTrue(r.out.contains("Total statements downloaded:0\n"), r.toString());
	}

	@Test
	void blockInsertGeneratorFillsItsTestTable() throws Exception {
		// the generator's own DDL has BLOB and XML columns, which PostgreSQL lacks: its test table is made beforehand
		db.exec("create table bi__test_tbl(pk int primary key, data varchar(1024), ts timestamp, blobdata bytea, vcbinary bytea,"
				+ " xmldoc text)");
		assertRun(rlt.rlt("db_wlt_generate_seq_block_insert", "dm", db.name + ".bi", "5", "2", "1", "16", "yes", "no", "no", "no", "no",
				"no", "no"));
		// With 5 rows, pk runs from 0 to 4, and data is "D" followed by pk padded to 20 digits.
		// The two binary columns hold 16 and 64 bytes, and the xmldoc filter counts only rows
		// whose XML was generated.
		assertEquals(List.of("0|D00000000000000000000|16|64", "1|D00000000000000000001|16|64", "2|D00000000000000000002|16|64",
				"3|D00000000000000000003|16|64", "4|D00000000000000000004|16|64"),
				db.rows("select pk, data, length(blobdata), length(vcbinary) from bi__test_tbl where xmldoc like '<random-xml-doc>%' order by pk"));
	}

	@Test
	void blockInsertGeneratorFillsATableForEachRoot() throws Exception {
		for (String t : new String[] { "b1", "b2" })
			db.exec("create table " + t + "__test_tbl(pk int primary key, data varchar(1024), ts timestamp, blobdata bytea,"
					+ " vcbinary bytea, xmldoc text)");
		// Comma-separated roots pair with comma-separated counts, so each of the two tables gets 3
		// rows.
		assertRun(rlt.rlt("db_wlt_generate_seq_block_insert", "dm", db.name + ".b1," + db.name + ".b2", "3,3", "2", "1", "16", "yes",
				"no", "no", "no", "no", "no", "no"));
		assertEquals(List.of("3"), db.rows("select count(*) from b1__test_tbl"));
		assertEquals(List.of("3"), db.rows("select count(*) from b2__test_tbl"));
	}

	@Test
	void blockInsertGeneratorDropsItsTableOnCleanupDrop() throws Exception {
		db.exec("create table bc__test_tbl(pk int primary key, data varchar(1024), ts timestamp, blobdata bytea, vcbinary bytea,"
				+ " xmldoc text)");
		// cleanupDrop in this position must leave no bc__test_tbl behind after the run, even
		// though the table was created before it.
		assertRun(rlt.rlt("db_wlt_generate_seq_block_insert", "dm", db.name + ".bc", "5", "2", "1", "16", "yes", "no", "no", "no",
				"cleanupDrop", "no", "no"));
		assertEquals(List.of(), db.rows("select table_name from information_schema.tables where table_schema = '" + db.name
				+ "' and table_name = 'bc__test_tbl'"));
	}
}
