/*
 * Runs the data-moving commands through bin/rlt against two PostgreSQL schemas, aliased dm and
 * dm2, with one test home and working folder shared by all tests. setUp registers both aliases and
 * writes two CSV inputs holding the same three rows. people.hct.csv carries a type row and
 * underscore date formats, and people.hc.csv has names only with hyphen dates. Each test makes or
 * names its own tables, runs one command, and compares the files or rows it produced. The expected
 * lists show a table row as its columns joined by "|", with null for SQL NULL. tearDown closes
 * both schemas.
 */
package com.ibm.rlt.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rlt.PgSchema;
import com.ibm.rlt.RltHome;
import com.ibm.rlt.RltProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * CSV export and loads, CSV statistics, ETL, row counts and the purge configuration on PostgreSQL, each run
 * as a user runs it (bin/rlt). Alias dm is a schema of the test's own, dm2 a second one.
 */
class DataMovingTest {

	/**
	 * Static because the folder, the home and the schemas are made once in setUp and shared by
	 * every test.
	 */
	@TempDir
	static Path dir;

	static RltHome rlt;
	static PgSchema db;
	static PgSchema db2;

	/** A CSV with names and types, two rows of values (a quoted comma, a quoted quote) and a NULL row. */
	static final String TYPED_CSV = "id,name,v,ts,d\n" + "INTEGER,VARCHAR(20),\"DECIMAL(6,2)\",TIMESTAMP,DATE\n"
			+ "1,\"a,b\",1.5,2020_01_02_03_04_05_000,2020_01_02\n" + "2,__NULL__,__NULL__,__NULL__,__NULL__\n"
			+ "3,\"say \"\"hi\"\"\",3.25,2021_05_06_07_08_09_123,2021_05_06\n";

	/** The same data with names only, other date formats and NULL as the null marker. */
	static final String PLAIN_CSV = "id,name,v,ts,d\n" + "1,\"a,b\",1.5,2020-01-02 03:04:05,2020-01-02\n" + "2,NULL,NULL,NULL,NULL\n"
			+ "3,\"say \"\"hi\"\"\",3.25,2021-05-06 07:08:09,2021-05-06\n";

	/**
	 * Appended to an insert into statement, it loads the same three rows as the CSVs; row 3's
	 * timestamp carries the .123 milliseconds that PLAIN_CSV lacks.
	 */
	static final String INSERT_ROWS = " values (1,'a,b',1.5,'2020-01-02 03:04:05','2020-01-02'),(2,null,null,null,null),"
			+ "(3,'say \"hi\"',3.25,'2021-05-06 07:08:09.123','2021-05-06')";

	/**
	 * A table filled from INSERT_ROWS reads back like this: numeric(10,2) shows 1.5 as 1.50, and
	 * row 2 is null in every column after id.
	 */
	static final List<String> ROWS = List.of("1|a,b|1.50|2020-01-02 03:04:05|2020-01-02", "2|null|null|null|null",
			"3|say \"hi\"|3.25|2021-05-06 07:08:09.123|2021-05-06");

	@BeforeAll
	static void setUp() throws Exception {
		rlt = new RltHome(dir);
		db = new PgSchema("rlt_dm");
		db2 = new PgSchema("rlt_dm2");
		rlt.env(db.alias("dm"));
		rlt.env(db2.alias("dm2"));
		Files.createDirectories(rlt.cwd.resolve("in"));
		Files.writeString(rlt.cwd.resolve("in/people.hct.csv"), TYPED_CSV, StandardCharsets.UTF_8);
		Files.writeString(rlt.cwd.resolve("in/people.hc.csv"), PLAIN_CSV, StandardCharsets.UTF_8);
	}

	@AfterAll
	static void tearDown() throws Exception {
		db.close();
		db2.close();
	}

	static void createTable(PgSchema s, String name) throws Exception {
		// The column sizes hold all three rows; tables named only in a load command, such as tl,
		// sp and wl, are created by that command.
		s.exec("create table " + name + "(id int, name varchar(40), v numeric(10,2), ts timestamp, d date)");
	}

	static void assertRun(RltProcess.Result r) {
		assertEquals(0, r.code, r.toString());
	}

	@Test
	void exportedCsvEqualsTheTable() throws Exception {
		createTable(db, "xp");
		db.exec("insert into xp" + INSERT_ROWS);
		// The second argument lists a table and a query; the query's result goes to a file whose
		// name starts with query_, checked below.
		RltProcess.Result r = rlt.rlt("db_export_to_csv", "dm", "xp,select name from xp where id < 2", "out", "writeColumns=yes",
				"writeTypes=yes");
		assertRun(r);
		// The export writes PostgreSQL type names, quoting numeric(10,2) because of its comma,
		// writes nulls as __NULL__, and writes timestamps in underscore form with milliseconds.
		assertEquals(List.of("id,name,v,ts,d", "int4,varchar(40),\"numeric(10,2)\",timestamp,date",
				"1,\"a,b\",1.50,2020_01_02_03_04_05_000,2020_01_02", "2,__NULL__,__NULL__,__NULL__,__NULL__",
				"3,\"say \"\"hi\"\"\",3.25,2021_05_06_07_08_09_123,2021_05_06"), Files.readAllLines(rlt.cwd.resolve("out/XP.hct.csv")));
		try (Stream<Path> s = Files.list(rlt.cwd.resolve("out"))) {
			Path q = s.filter(p -> p.getFileName().toString().startsWith("query_")).findFirst().orElseThrow();
			assertEquals(List.of("name", "varchar(40)", "\"a,b\""), Files.readAllLines(q));
		}
		// With maxRows=2 the three rows are split into segments, and segment s001 holds only the
		// third row.
		assertRun(rlt.rlt("db_export_to_csv", "dm", "xp", "seg", "maxRows=2"));
		assertEquals(List.of("3,\"say \"\"hi\"\"\",3.25,2021_05_06_07_08_09_123,2021_05_06"), Files.readAllLines(rlt.cwd.resolve("seg/XP.s001.csv")));
	}

	@Test
	void tableLoadedFromATypedCsvEqualsTheCsv() throws Exception {
		RltProcess.Result r = rlt.rlt("db_csv_table_load", "in/people.hct.csv", "dm", "tl");
		assertRun(r);
		assertTrue(r.out.contains("transferedRowCount=3") && r.out.contains("errorRowCount=0"), r.toString());
		assertEquals(List.of("1|a,b|1.50|2020-01-02 03:04:05|2020-01-02", "2|null|null|null|null",
				"3|say \"hi\"|3.25|2021-05-06 07:08:09.123|2021-05-06"), db.rows("select * from tl order by id"));
	}

	@Test
	void tableLoadKeepsTheGoodRowsBesideABadOne() throws Exception {
		db.exec("create table lb(id int, name varchar(3))");
		// Row 4's name has eight characters for a varchar(3) column, so only that row can fail.
		Files.writeString(rlt.cwd.resolve("in/lb.hc.csv"), "id,name\n1,a\n2,b\n3,c\n4,too long\n", StandardCharsets.UTF_8);
		assertRun(rlt.rlt("db_csv_table_load", "in/lb.hc.csv", "dm", "lb"));
		// The three fitting rows stay in the table, and the command still exits 0.
		assertEquals(List.of("1|a", "2|b", "3|c"), db.rows("select * from lb order by id"));
	}

	@Test
	void tableLoadedFromAFolderWithASpaceEqualsTheCsv() throws Exception {
		// The folder name holds a space, so the path must reach the command as one argument.
		Files.createDirectories(rlt.cwd.resolve("in dir"));
		Files.writeString(rlt.cwd.resolve("in dir/people.hc.csv"), PLAIN_CSV, StandardCharsets.UTF_8);
		// PLAIN_CSV has no type row, so nullValue and the two formats tell db_csv_load how to read
		// NULL and the hyphen dates; its timestamps have no milliseconds.
		RltProcess.Result r = rlt.rlt("db_csv_load", "in dir/people.hc.csv", "dm", "sp", "nullValue=NULL",
				"timestampFormat=yyyy-MM-dd HH:mm:ss", "dateFormat=yyyy-MM-dd");
		assertRun(r);
		assertEquals(List.of("1|a,b|1.50|2020-01-02 03:04:05|2020-01-02", "2|null|null|null|null",
				"3|say \"hi\"|3.25|2021-05-06 07:08:09|2021-05-06"), db.rows("select * from sp order by id"));
	}

	@Test
	void tableLoadedByWorkersEqualsTheCsv() throws Exception {
		RltProcess.Result r = rlt.rlt("db_csv_load", "in/people.hc.csv", "dm", "wl", "nullValue=NULL",
				"timestampFormat=yyyy-MM-dd HH:mm:ss", "dateFormat=yyyy-MM-dd");
		assertRun(r);
		assertEquals(List.of("1|a,b|1.50|2020-01-02 03:04:05|2020-01-02", "2|null|null|null|null",
				"3|say \"hi\"|3.25|2021-05-06 07:08:09|2021-05-06"), db.rows("select * from wl order by id"));
	}

	@Test
	void tableLoadedByWorkersStartsAtTheRequestedRow() throws Exception {
		// rowStart=1 skips the first data row, so id 1 is not loaded.
		RltProcess.Result r = rlt.rlt("db_csv_load", "in/people.hc.csv", "dm", "ws", "rowStart=1", "nullValue=NULL",
				"timestampFormat=yyyy-MM-dd HH:mm:ss", "dateFormat=yyyy-MM-dd");
		assertRun(r);
		assertEquals(List.of("2|null|null|null|null", "3|say \"hi\"|3.25|2021-05-06 07:08:09|2021-05-06"),
				db.rows("select * from ws order by id"));
	}

	@Test
	void csvStatisticsDescribeTheColumns() throws Exception {
		Path out = Files.createDirectories(dir.resolve("stats"));
		// rltIn runs the command with stats as its working folder, where the outputs are named
		// after the CSV's base name in upper case.
		assertRun(rlt.rltIn(out, "csv_stats", rlt.cwd.resolve("in/people.hc.csv").toString(), "nullValue=NULL", "ddlFiles=yes"));
		Document x = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out.resolve("PEOPLE.stats.xml").toFile());
		assertEquals("3", x.getDocumentElement().getAttribute("rowcount"));
		NodeList cols = x.getElementsByTagName("col");
		// The guessed types follow the data: ids up to 3 fit SMALLINT, say "hi" is the longest
		// name at 8 characters, and 1.5 and 3.25 give NUMERIC(4,2).
		String[] types = { "SMALLINT", "VARCHAR(8)", "NUMERIC(4,2)", "TIMESTAMP", "DATE" };
		for (int i = 0; i < types.length; i++) {
			Element c = (Element) cols.item(i);
			assertEquals(types[i], c.getAttribute("guessedType"), c.getAttribute("name"));
			// Only id has no NULL; every other column gets one from row 2.
			assertEquals(i == 0 ? "0" : "1", c.getAttribute("nullCount"), c.getAttribute("name"));
		}
		assertTrue(Files.readString(out.resolve("PEOPLE.ddl.sql")).contains(",d DATE"));
	}

	@Test
	void csvSplitStopsAtMaxRows() throws Exception {
		Path out = Files.createDirectories(dir.resolve("split"));
		// dest= puts the split output in the split folder, and headers=ct writes a column row and
		// a type row before the data.
		assertRun(rlt.rlt("csv_stats", rlt.cwd.resolve("in/people.hc.csv").toString(), "nullValue=NULL", "maxRows=2", "splitInput=yes",
				"dest=" + out, "headers=ct"));
		List<String> lines = Files.readAllLines(out.resolve("PEOPLE.hct.s000.csv"));
		// Two header lines plus maxRows=2 data rows give four lines, the last one starting with id
		// 2.
		assertEquals(4, lines.size(), lines.toString());
		assertTrue(lines.get(3).startsWith("2,"), lines.toString());
	}

	@Test
	void etlCopiesEveryRow() throws Exception {
		createTable(db, "et");
		db.exec("insert into et" + INSERT_ROWS);
		createTable(db2, "et");
		createTable(db2, "et2");
		// Both connections use the postgres user with an empty password, and maxBatchSize=2 is
		// smaller than the three rows copied.
		String cfg = "src.connection.driver=org.postgresql.Driver\nsrc.connection.url=" + db.url()
				+ "\nsrc.connection.user=postgres\nsrc.connection.password=\n"
				+ "dst.connection.driver=org.postgresql.Driver\ndst.connection.url=" + db2.url()
				+ "\ndst.connection.user=postgres\ndst.connection.password=\nmaxBatchSize=2\nsrcTableFQN=et\n";
		Files.writeString(rlt.cwd.resolve("etl.properties"), cfg);
		// No dstTableFQN is given, so the rows land in dm2's table of the same name, et.
		assertRun(rlt.rlt("db_etls", "etl.properties"));
		assertEquals(ROWS, db2.rows("select * from et order by id"));

		// SimpleETL's own main
		Files.writeString(rlt.cwd.resolve("etl2.properties"), cfg + "dstTableFQN=et2\n");
		// The class path joins the compiled classes and every jar in target/lib with the
		// platform's separator, so SimpleETL runs through its own main instead of the launcher.
		String cp = RltProcess.ROOT.resolve("target/classes") + File.pathSeparator + RltProcess.ROOT.resolve("target/lib/*");
		RltProcess.Result r = RltProcess.exec(rlt.cwd, null,
				List.of(RltProcess.JAVA, "-cp", cp, SimpleETL.class.getName(), "etl2.properties"));
		assertRun(r);
		// The message is matched exactly as the program prints it.
		assertTrue(r.out.contains("Totat inserted row count:3"), r.toString());
		assertEquals(ROWS, db2.rows("select * from et2 order by id"));
	}

	@Test
	void etlCommitsTheDestinationEndSql() throws Exception {
		createTable(db, "ee");
		db.exec("insert into ee" + INSERT_ROWS);
		createTable(db2, "ee");
		// dstEndSQL runs on the destination after the copy, and the check below shows its delete
		// was committed: row 2 is gone.
		String cfg = "src.connection.driver=org.postgresql.Driver\nsrc.connection.url=" + db.url()
				+ "\nsrc.connection.user=postgres\nsrc.connection.password=\n"
				+ "dst.connection.driver=org.postgresql.Driver\ndst.connection.url=" + db2.url()
				+ "\ndst.connection.user=postgres\ndst.connection.password=\nsrcTableFQN=ee\ndstEndSQL=delete from ee where id=2\n";
		Files.writeString(rlt.cwd.resolve("etl_end.properties"), cfg);
		assertRun(rlt.rlt("db_etls", "etl_end.properties"));
		assertEquals(List.of(ROWS.get(0), ROWS.get(2)), db2.rows("select * from ee order by id"));
	}

	@Test
	void rowCountReportComparesTwoDatabases() throws Exception {
		// Three rows in dm and one in dm2 give a difference of 3 - 1 = 2.
		db.exec("create table rc(id int)", "insert into rc values (1),(2),(3)");
		db2.exec("create table rc(id int)", "insert into rc values (1)");
		Files.writeString(rlt.cwd.resolve("tables.txt"), "# tables to count\nrc\n");
		assertRun(rlt.rlt("computeTablesRowCount", "dm", "dm2", "tables.txt", "rowcount.csv", "excludeColumns=yes"));
		// Each data line ends with a comma after src_minus_dst.
		assertEquals(List.of("state,name,src_size,dst_size,src_minus_dst", "different,rc.rowcount,3,1,2,"),
				Files.readAllLines(rlt.cwd.resolve("rowcount.csv")));
	}

	@Test
	void rowCountReportShowsATableOnlyInTheDestination() throws Exception {
		db2.exec("create table rd(id int)", "insert into rd values (1),(2)");
		Files.writeString(rlt.cwd.resolve("tables_rd.txt"), "rd\n");
		assertRun(rlt.rlt("computeTablesRowCount", "dm", "dm2", "tables_rd.txt", "rowcount_rd.csv", "excludeColumns=yes"));
		// A table found only in dm2 leaves the source size and the difference empty and gets the
		// state dst_only.
		assertEquals(List.of("state,name,src_size,dst_size,src_minus_dst", "dst_only,rd.rowcount,,2,,"),
				Files.readAllLines(rlt.cwd.resolve("rowcount_rd.csv")));
	}

	@Test
	void purgeConfigCreatesTheControlTables() throws Exception {
		// Each line gives table, column and minutes separated by semicolons, the minutes being
		// optional; the command creates the two control tables whose columns are checked below.
		Files.writeString(rlt.cwd.resolve("purge.cfg"), "pt;ts;60\npt2;ts\n");
		assertRun(rlt.rlt("tablePurgeConfig", "dm", "file:purge.cfg", "purge_limits", "purge_log"));
		// Column names are read in ordinal order from information_schema for this test's schema,
		// with the table name appended per query.
		String cols = "select string_agg(column_name, ',' order by ordinal_position) from information_schema.columns"
				+ " where table_schema = '" + db.name + "' and table_name = ";
		assertEquals(List.of("tabschema,tabname,purgelimit,retentionminutes,purgecolumn,fkconstr"), db.rows(cols + "'purge_limits'"));
		assertEquals(List.of("ts,tabschema,tabname,rowcount,purged_limit_ts"), db.rows(cols + "'purge_log'"));
	}

	/** getArchivableSegmentNamesTimestampsAndLimit: a table's archive segments by its truncated time (DB2's trunc: date_trunc) */
	@Test
	void archivableSegmentsOfATable() throws Exception {
		// The SQL function trunc(timestamp, text) returns date_trunc with its two arguments in
		// reverse order.
		db.exec("create function trunc(timestamp, text) returns timestamp as 'select date_trunc($2, $1)' language sql",
				"create table ev(ts timestamp)", "insert into ev values ('2020-01-05 10:00'),('2020-01-20 10:00'),('2020-02-03 10:00')");
		// Two rows fall in January and one in February; with excludeMostRecentSegment=yes the
		// February segment is dropped, so only arc_2020_01_01_00_00_00 with 2 rows is listed and
		// the first query limit is the start of February.
		RltProcess.Result r = rlt.rlt("getArchivableSegmentNamesTimestampsAndLimit", "dm", "arc", "ev", "ts", "MONTH", "excludeMostRecentSegment=yes");
		assertRun(r);
		assertTrue(r.out.matches("(?s).*\nSegment +Rowcount *\n[- ]+\narc_2020_01_01_00_00_00 +2 *\n[- ]+\n+FirstQueryLimit=2020-02-01 00:00:00\n"
				+ "tsSegTruncate=MONTH\n.*"), r.toString());
	}

	/** The errors the jobs check: unknown table, missing source file, config errors. */
	@Test
	void errorsTheJobsReport() throws Exception {
		// An unknown table is reported in the output, and the run still exits 0.
		RltProcess.Result r = rlt.rlt("db_export_to_csv", "dm", "no_such_table", "out");
		assertRun(r);
		assertTrue(r.out.contains("Unable to export table:no_such_table"), r.toString());

		r = rlt.rlt("csv_stats", "no_such.csv");
		// A missing input file, a missing config property and a bad FK definition each end with
		// exit code 100 and a message on stderr.
		assertEquals(100, r.code, r.toString());
		assertTrue(r.err.contains("file or resource does not exists:no_such.csv"), r.toString());

		Files.writeString(rlt.cwd.resolve("bad_etl.properties"), "src.connection.driver=org.postgresql.Driver\n");
		r = rlt.rlt("db_etls", "bad_etl.properties");
		assertEquals(100, r.code, r.toString());
		assertTrue(r.err.contains("Missing required config property:src.connection.url"), r.toString());

		// The fourth field pt_child is rejected as an invalid FK definition.
		Files.writeString(rlt.cwd.resolve("bad_purge.cfg"), "pt;ts;60;pt_child\n");
		r = rlt.rlt("tablePurgeConfig", "dm", "file:bad_purge.cfg", "purge_limits", "purge_log");
		assertEquals(100, r.code, r.toString());
		assertTrue(r.err.contains("Invalid FK definition"), r.toString());
	}
}
