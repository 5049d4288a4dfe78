package com.ibm.rlt.db2;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rlt.RltHome;
import com.ibm.rlt.RltProcess;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * DB2 commands, one per DB2 class, run against the PostgreSQL alias: each reaches its database code and ends in
 * its own or the database's error.
 */
class DB2CommandsTest {

	/**
	 * One folder for all tests of the class, so each test uses its own subfolder or file names.
	 */
	@TempDir
	static Path dir;

	static RltHome rlt;

	@BeforeAll
	static void setUp() throws Exception {
		rlt = new RltHome(dir);
	}

	/** command line, then the error text it ends with */
	static final String[][] COMMANDS = {
			{ "dropSchemaDB2 pg rlt_x", "schema \"sysproc\" does not exist" },
			{ "archiveRowOrgToColumnOrgLocal pg rlt_t ts", "syntax error at or near \"table\"" },
			{ "db2_wl_list pg", "relation \"sysibmadm.env_inst_info\" does not exist" },
			{ "db2_evmon_create_indexes pg rlt_ev", "relation \"syscat.eventmonitors\" does not exist" },
			{ "db2_test_admin_cmd_load pg", "This is not a DB2 database! (pg)" },
			{ "db2_session pg", "syntax error at or near \"with\"" },
			// its SQL resource, read by the database (without it: "A SQL query statement is required!")
			{ "db2_get_tranlog_info pg", "syntax error at or near \"as\"" },
			{ "db2_timesnapmon_remove pg", "relation \"syscat.views\" does not exist" },
			{ "cleanupEventMonitors pg rlt_ev", "relation \"syscat.eventmonitors\" does not exist" },
			{ "db2_wlp_check_capture pg pg rlt_ev rootNameAct=rlt_r", "relation \"syscat.bufferpools\" does not exist" },
			{ "db2_evmon_wl_archive pg actEvmon=rlt_ev tsSegTruncate=DD", "relation \"syscat.eventmonitors\" does not exist" },
			{ "explainFromActivity pg outputFormat=txt", "syntax error at or near \"table\"" },
			{ "db_wlt_loadreg pg pg rlt_t 2020-01-01-00.00.00 rlt_data p rlt_r", "relation \"sysibmadm.db_history\" does not exist" },
			{ "getTableSampleData pg rlt_t 1", "syntax error at or near \"with\"" },
			// the workload test tables of its root (db_wlt setup: their DDL); db_wlt_begin_capture first checks the capture
			{ "db_wlt_create pg pg rlt_t rootFQN=rlt_w", "relation \"rlt_w.wl_exec_cfg\" does not exist" },
			{ "db_wlt setup alias=pg rootFQN=rlt_s", "schema \"rlt_s\" does not exist" },
			{ "db_wlt_begin_capture rlt_t pg pg wlpRootFQN=rlt_w", "relation \"syscat.bufferpools\" does not exist" },
			{ "db_wlt_end_capture rlt_t srcdbAlias=pg wldbAlias=pg wlpRootFQN=rlt_w rootFQN=rlt_e", "relation \"rlt_e.wl_exec_cfg\" does not exist" },
			// the lookup of its state-change procedure, which DBAccess answers only on DB2
			{ "chageEvmonState pg rlt_ev yes", "Not implemented!" },
			{ "db2_evmon_create_act_files pg rlt_ev evfiles", "relation \"syscat.eventmonitors\" does not exist" },
			{ "db2_evmon_create_act_intables pg rlt_ev rlt_r", "relation \"syscat.eventmonitors\" does not exist" },
			{ "db2_evmon_create_backup pg rlt_ev", "relation \"syscat.eventmonitors\" does not exist" },
			{ "db2_evmon_create_con_files pg rlt_ev evfiles", "relation \"syscat.eventmonitors\" does not exist" },
			// logged as the monitor's load error; it then ends with no monitor to build views over
			{ "db2_evmon_create_views pg rlt_ev", "relation \"syscat.eventmonitors\" does not exist" },
			{ "db2_evmon_purge_tables pg rlt_ev", "relation \"sysibmadm.mon_connection_summary\" does not exist" },
			{ "db2_evmon_truncate_tables pg rlt_ev", "relation \"syscat.eventmonitors\" does not exist" },
			// DB2's table functions; the position tells its own statement
			{ "db2_list_table_states pg public.rlt_t", "syntax error at or near \"table\"\n  Position: 97" },
			{ "db2_list_utilities pg", "syntax error at or near \"table\"\n  Position: 15" },
			{ "getDB2StorageInfo pg", "syntax error at or near \"TABLE\"\n  Position: 109" },
			{ "listDB2Locks pg", "syntax error at or near \"table\"\n  Position: 16" },
			{ "db2_load_terminate pg rlt_t", "schema \"sysproc\" does not exist" },
			{ "evmonSPSupport pg rlt_ev create", "relation \"syscat.eventmonitors\" does not exist" },
			{ "listEventMonitors pg rlt_ev", "relation \"syscat.eventmonitors\" does not exist" },
			{ "purgeTruncateDB2EvmonTables pg rlt_ev", "relation \"sysibmadm.mon_connection_summary\" does not exist" },
	};

	@Test
	void db2CommandsEndInTheirOwnOrTheDatabasesError() {
		// assertAll runs every command even after one fails and reports all failures together.
		assertAll(Stream.of(COMMANDS).map(c -> (Executable) () -> {
			// Split on single spaces, so no argument in COMMANDS may contain a space.
			RltProcess.Result r = rlt.rlt(c[0].split(" "));
			// 100 is the exit code for a command that ends in an exception.
			assertEquals(100, r.code, c[0] + "\n" + r);
			// Messages that start in upper case are the program's own and are matched after
			// "Exception:" as they stand. Lower-case ones are the database's and get "ERROR: " in
			// front. So "schema ..." is looked for as "Exception:ERROR: schema ...".
			assertTrue(r.out.contains("Exception:" + (Character.isUpperCase(c[1].charAt(0)) ? "" : "ERROR: ") + c[1]), c[0] + "\n" + r);
		}));
	}

	/** db2_get_stmt source=table: reads the statement of the given activity from that table */
	@Test
	void getStmtReadsTheActivityFromATable() throws Exception {
		// The pid in the name keeps test runs sharing the test database apart.
		String t = "rlt_stmts_" + ProcessHandle.current().pid();
		psql("create table " + t + "(application_handle int, uow_id int, activity_id int, stmt_text varchar(99));"
				+ "insert into " + t + " values (7,1,2,'select 2'),(7,1,3,'select 3')");
		try {
			RltProcess.Result r = rlt.rlt("db2_get_stmt", "pg", "7", "1", "3", "source=table:" + t);
			assertEquals(0, r.code, r.toString());
			assertTrue(r.out.contains("--  APPLICATION_HANDLE=7 UOW_ID=1 ACTIVITY_ID=3\nselect 3\n"), r.toString());
		} finally {
			// Done in finally, with "if exists", so a failed create or assertion leaves no table
			// behind.
			psql("drop table if exists " + t);
		}
	}

	/** db2_wl_act_cap_enable without an alias writes its enable and restore generator scripts */
	@Test
	void workloadCaptureEnableWritesItsScripts() throws Exception {
		Path sf = Files.createDirectories(dir.resolve("wlcap"));
		RltProcess.Result r = rlt.rlt("db2_wl_act_cap_enable", "coordinatorOnly=yes", "scriptFolder=" + sf);
		assertEquals(0, r.code, r.toString());
		assertTrue(Files.readString(sf.resolve("enable_db2_workload_capture_ddl_generator.sql")).contains(
				"COLLECT ACTIVITY DATA  ON COORDINATOR  WITH DETAILS ,SECTION  AND VALUES;'\n from syscat.workloads\n"
						+ " where enabled='Y' and COLLECTACTDATA <> 'X' and COLLECTACTPARTITION<>'D'\nunion\n"));
		assertTrue(Files.readString(sf.resolve("restore_db2_workload_capture_ddl_generator.sql"))
				.startsWith("select 'ALTER WORKLOAD '||trim(workloadname)||' COLLECT ACTIVITY DATA '"));
	}

	/** db2_mon logs a monitor's query error and zips its results */
	@Test
	void monLogsItsMonitorsErrorAndZips() throws Exception {
		Path out = dir.resolve("mon");
		RltProcess.Result r = rlt.rlt("db2_mon", "pg", "mon=amq", "outFormat=txt", "output=" + out);
		assertEquals(0, r.code, r.toString());
		assertTrue(r.out.contains("Error querying Object:MON_GET_AUTO_MAINT_QUEUE message:ERROR: relation \"syscat.routineparms\" does not exist"),
				r.toString());
		// list()[0] assumes the fresh mon folder holds only the zip.
		assertTrue(out.toFile().list()[0].matches("DB2_mon_info_.*\\.zip"), r.toString());
	}

	/** db_purge_table creates its limits and log tables from its DDL; the DB2 delete then fails on PostgreSQL */
	@Test
	void purgeCreatesItsTablesAndReachesItsDelete() throws Exception {
		String t = "rlt_purge_" + ProcessHandle.current().pid();
		// A config line is table;column;minutes. "t;ts;60" becomes the limits row public|t|60|ts.
		Path cfg = Files.writeString(dir.resolve("purge.cfg"), t + ";ts;60\n");
		psql("create table " + t + "(ts timestamp, v int)");
		try {
			RltProcess.Result r = rlt.rlt("db_purge_table", "pg", cfg.toUri().toString(), t + "_lim", t + "_log");
			assertEquals(0, r.code, r.toString());
			assertTrue(r.out.contains("Delete error:ERROR: relation \"sysibmadm.mon_transaction_log_utilization\" does not exist"),
					r.toString());
			assertEquals("public|" + t + "|60|ts", psql("select tabschema,tabname,retentionminutes,purgecolumn from " + t + "_lim"));
			// The failed delete leaves no row in the log table.
			assertEquals("0", psql("select count(*) from " + t + "_log"));
			// their listings: DB2's "with ur", and its subquery without a name
			assertTrue(rlt.rlt("tablePurgeListConfig", "pg", t + "_lim").out.contains("Exception:ERROR: syntax error at or near \"with\""));
			assertTrue(rlt.rlt("tablePurgeListLog", "pg", "purgeLogTableName=" + t + "_log").out
					.contains("Exception:ERROR: subquery in FROM must have an alias"));
		} finally {
			psql("drop table if exists " + t + "," + t + "_lim," + t + "_log");
		}
	}

	/**
	 * db2_long_running_sql_monitor with its detect and info SQL given for PostgreSQL: it logs the detected
	 * statement with the info's column names and types, until its control file asks it to stop.
	 */
	@Test
	void longRunningSqlMonitorLogsWhatItDetects() throws Exception {
		// pg_backend_pid() makes the monitor detect its own session, so there is always a hit. "?
		// >= 0" only consumes the parameter it binds.
		Path detect = Files.writeString(dir.resolve("detect.sql"),
				"select pid from pg_stat_activity where pid = pg_backend_pid() and ? >= 0");
		// The column names are those the monitor logs. The ? receives the detected pid.
		Path info = Files.writeString(dir.resolve("info.sql"),
				"select pid as application_handle, 'appl' || pid as appl_id, 1 as uow_id, 2 as activity_id, 'READ_DML' as activity_type,"
						+ " query_start as local_start_time, query as stmt_text from pg_stat_activity where pid = ?");
		Path cwd = Files.createDirectories(dir.resolve("lrq"));
		File out = dir.resolve("lrq.out").toFile();
		// Started as a process of its own because the monitor runs until its control file asks it
		// to stop.
		Process p = start(cwd, out, "db2_long_running_sql_monitor", "pg", "checkIntervalSec=1", "detectSQL=" + detect.toUri(),
				"getInfoSQL=" + info.toUri());
		try {
			stopWhen(p, cwd, out.toPath(), "Detected LRQ");
			List<Path> log = files(cwd, ".csv");
			assertEquals(1, log.size(), Files.readString(out.toPath()));
			List<String> lines = Files.readAllLines(log.get(0));
			assertEquals("application_handle,appl_id,uow_id,activity_id,activity_type,local_start_time,stmt_text", lines.get(0));
			// The second line is the types row, where int4 is PostgreSQL's type of pid.
			assertTrue(lines.get(1).startsWith("int4"), lines.toString());
			assertTrue(lines.get(2).matches("\\d+,appl\\d+,1,2,READ_DML,.*"), lines.toString());
		} finally {
			// Kills a worker left running after a failed assertion. After a normal exit it has no
			// effect.
			p.destroyForcibly();
		}
	}

	/** db_wlt_replay waits for a test in the tables of its root, until its control file asks it to stop */
	@Test
	void workloadReplayWaitsForItsTestUntilStopped() throws Exception {
		Path cwd = Files.createDirectories(dir.resolve("rpl"));
		Process p = start(cwd, dir.resolve("rpl.out").toFile(), "db_wlt_replay", "pg", "rlt_r");
		try {
			stopWhen(p, cwd, cwd.resolve("rlt.0.0.log"), "ERROR: relation \"rlt_r.wl_exec_cfg\" does not exist");
		} finally {
			p.destroyForcibly();
		}
	}

	/** db2_timesnapmon simulate=yes lists the queries it would collect, here those of the query files in its folder */
	@Test
	void snapshotCollectorListsItsQueryFiles() throws Exception {
		Path q = Files.createDirectories(dir.resolve("snapq"));
		Files.writeString(q.resolve("cpu.query.sql"), "select 1 as ent_id, 2 as cpu_prc");
		RltProcess.Result r = rlt.rltIn(q, "db2_timesnapmon", "pg", q.toUri().toString(), "simulate=yes");
		assertEquals(0, r.code, r.toString());
		// (?s) lets . span lines. Query 000 is named after its file cpu.query.sql, and freq is not
		// checked.
		assertTrue(r.out.matches("(?s).*\n-- Query:000 name=cpu freq=[^\n]*\nselect 1 as ent_id, 2 as cpu_prc\n-+\n.*"), r.toString());
	}

	/**
	 * db2_timesnapmon_load reads a file as the collector writes one (gzip, names and types rows), then stops at DB2's
	 * truncate of the row's time; a missing file is the program's error. db2_timesnapmon_createviews logs its catalog query's error.
	 */
	@Test
	void snapshotLoadReadsTheCollectorsFile() throws Exception {
		// The name and content follow the collector's output: a names row, a types row, then rows
		// whose time is yyyy_MM_dd_HH_mm_ss_SSS.
		Path csv = dir.resolve("RLT.SNAP_2020_01_01_00_00_00.hct.s000.csv.gz");
		try (OutputStream o = new GZIPOutputStream(Files.newOutputStream(csv))) {
			o.write(("snaptime,ent_id,param_name,value,max_value\ntimestamp,varchar(128),varchar(128),double,double\n"
					+ "2020_01_01_10_00_00_000,0,CPU_LOAD_PRC,12.5,100.0\n").getBytes(StandardCharsets.UTF_8));
		}
		RltProcess.Result r = rlt.rlt("db2_timesnapmon_load", "pg", csv.toString(), "rlt.snap");
		assertEquals(100, r.code, r.toString());
		assertTrue(r.out.contains("Exception:ERROR: function truncate(timestamp without time zone, character varying) does not exist"), r.toString());
		r = rlt.rlt("db2_timesnapmon_load", "pg", "no_such.csv.gz");
		assertEquals(100, r.code, r.toString());
		assertTrue(r.out.contains("Exception:file or resource does not exists:no_such.csv.gz"), r.toString());
		Path cv = Files.createDirectories(dir.resolve("snapviews"));
		assertEquals(0, rlt.rltIn(cv, "db2_timesnapmon_createviews", "pg").code);
		// createviews still exits 0; its catalog error is only in its log.
		assertTrue(Files.readString(cv.resolve("rlt.0.0.log")).contains("ERROR: relation \"syscat.tables\" does not exist"));
	}

	/** Starts bin/rlt in cwd as rlt.rlt does, its output to out. */
	static Process start(Path cwd, File out, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(RltProcess.LAUNCHER.toString()));
		cmd.addAll(List.of(args));
		// stderr goes into the same file, and stdin is /dev/null, so a read ends at once instead
		// of blocking.
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(cwd.toFile()).redirectErrorStream(true).redirectOutput(out)
				.redirectInput(new File("/dev/null"));
		// A null value removes the variable from the inherited environment instead of setting it.
		rlt.environment.forEach((k, v) -> {
			if (v == null) {
				pb.environment().remove(k);
			} else {
				pb.environment().put(k, v);
			}
		});
		return pb.start();
	}

	/** Once log says text and the worker has its control file, asks it to stop there: it ends with exit 0. */
	static void stopWhen(Process p, Path cwd, Path log, String text) throws Exception {
		boolean said = false;
		// Polls at most 600 times 100 ms, so about 60 s. It only counts as said once a control
		// file exists and the log holds the text. On timeout, said stays false, but the worker is
		// still asked to stop below.
		for (int i = 0; i < 600 && !(said = !files(cwd, ".running.txt").isEmpty() && Files.exists(log) && Files.readString(log).contains(text)); i++) {
			Thread.sleep(100);
		}
		for (Path ctl : files(cwd, ".running.txt")) {
			// Renaming x.running.txt to x.stop_rq.txt is the stop request. A worker with no
			// control file yet is not asked.
			Files.move(ctl, ctl.resolveSibling(ctl.getFileName().toString().replace(".running.txt", ".stop_rq.txt")));
		}
		// exitValue throws while the process is still running, so the bounded wait must come
		// first.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), Files.readString(log));
		assertEquals(0, p.exitValue(), Files.readString(log));
		// Checked last, so a timed-out wait still stops the worker and shows its log.
		assertTrue(said, Files.readString(log));
	}

	static List<Path> files(Path cwd, String suffix) throws Exception {
		// The Files.list stream holds the directory open until closed.
		try (Stream<Path> s = Files.list(cwd)) {
			return s.filter(f -> f.getFileName().toString().endsWith(suffix)).collect(Collectors.toList());
		}
	}

	/** db2_krb_env_check runs its Kerberos checks on an alias with Kerberos attributes, then connects */
	@Test
	void kerberosEnvCheckReachesItsChecks() throws Exception {
		rlt.env("krb.connection.url=" + RltHome.PG_URL, "krb.connection.user=postgres", "krb.connection.password=unused",
				"krb.connection.property.KerberosServerPrincipal=db2srv/localhost@EXAMPLE.COM", "krb.connection.property.securityMechanism=11");
		RltProcess.Result r = rlt.rlt("db2_krb_env_check", "krb");
		assertEquals(0, r.code, r.toString());
		assertTrue(r.out.contains("I:Kerberos server:db2srv/localhost\nI:Kerberos domain:EXAMPLE.COM\n"), r.toString());
		assertTrue(r.out.contains("Connectivity validate for alias:krb"), r.toString());
	}

	/** db2_krb_env_check on an alias without Kerberos attributes reports it and ends normally */
	@Test
	void kerberosEnvCheckReportsAMissingKerberosConfig() throws Exception {
		rlt.env("nokrb.connection.url=" + RltHome.PG_URL, "nokrb.connection.user=postgres");
		RltProcess.Result r = rlt.rlt("db2_krb_env_check", "nokrb");
		assertEquals(0, r.code, r.toString());
		assertTrue(r.out.contains("E:No Kerberos JDBC URL atributes or properties found!"), r.toString());
	}

	static String psql(String sql) throws Exception {
		// -At prints unaligned values without headers, so a row reads like "public|t|60|ts". trim
		// drops the final newline.
		RltProcess.Result r = RltProcess.exec(dir, null, List.of("psql", "-h", "127.0.0.1", "-U", "postgres", "-d", "test", "-At", "-c", sql));
		assertEquals(0, r.code, r.toString());
		return r.out.trim();
	}
}
