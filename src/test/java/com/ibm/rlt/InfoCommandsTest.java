/*
 * Runs the info, rlt_support_gather, rlt_env_arch, ts and uuid commands as separate processes
 * against a throwaway home folder and checks their exit codes, stdout, stderr and the zip files
 * they write. One RltHome is shared by every test, set up once before any runs, so files a test
 * writes under its home stay there for later tests.
 */
package com.ibm.rlt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** info, rlt_support_gather, rlt_env_arch, ts and uuid, through the README's launcher. */
class InfoCommandsTest {

	/**
	 * JUnit creates this folder once for the class because the field is static, and every test
	 * nests its own subfolders inside it.
	 */
	@TempDir
	static Path dir;

	static RltHome rlt;

	@BeforeAll
	static void setUp() throws Exception {
		rlt = new RltHome(dir);
		// Forces UTC in the launched JVM so that ts output is fixed: 1700000000000 ms decodes to
		// 2023-11-14 22:13:20, and 2024-01-02 03:04:05 encodes to 1704164645000 ms.
		rlt.environment.put("JAVA_OPTS", rlt.environment.get("JAVA_OPTS") + " -Duser.timezone=UTC");
	}

	/**
	 * Runs one command and fails unless its exit code is 0, using the whole result as the failure
	 * message so its output shows in the report.
	 */
	static RltProcess.Result ok(String... args) throws Exception {
		RltProcess.Result r = rlt.rlt(args);
		assertEquals(0, r.code, r.toString());
		return r;
	}

	@Test
	void infoPrintsTheEnvironmentAsTextOrCsv() throws Exception {
		String txt = ok("info").out;
		assertTrue(txt.startsWith("-------------------------------\nRLT Environment Main Properties\n"), txt);
		// The (?s) flag lets each .* span newlines, so each pattern matches one padded line
		// anywhere in the text, such as the database folder line ending in home/.rlt.
		assertTrue(txt.matches("(?s).*\nRLT database folder +" + rlt.home + "/\\.rlt *\n.*") && txt.matches("(?s).*\nUser Home +" + rlt.home + " *\n.*"), txt);
		String csv = ok("info", "csv").out;
		assertTrue(csv.startsWith("Property Name,Property Value\n"), csv);
		assertTrue(csv.contains("\nRLT database folder," + rlt.home + "/.rlt\n") && csv.contains("\nUser Home," + rlt.home + "\n"), csv);
	}

	@Test
	void rltSupportGatherZipsTheInfoCsv() throws Exception {
		Path cwd = Files.createDirectories(dir.resolve("support"));
		assertTrue(rlt.rltIn(cwd, "rlt_support_gather").out.startsWith("Generating rlt support file:rlt_support_"));
		// Takes the first .zip found in the working folder; get() throws if the command wrote
		// none.
		try (ZipFile z = new ZipFile(Files.list(cwd).filter(p -> p.toString().endsWith(".zip")).findFirst().get().toFile())) {
			String csv = new String(z.getInputStream(z.getEntry("rlt_info.csv")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(csv.startsWith("Property Name,Property Value\n") && csv.contains("\nUser Home," + rlt.home + "\n"), csv);
		}
	}

	@Test
	void rltEnvArchZipsTheRltDatabaseFolderAndTheEnvFile() throws Exception {
		Files.createDirectories(rlt.home.resolve(".rlt/RLT"));
		Files.writeString(rlt.home.resolve(".rlt/RLT/env_get.a.properties"), "key=database\n");
		Files.writeString(rlt.home.resolve(".rlt/x.log"), "log\n");
		Path arch = dir.resolve("arch.zip");
		// The first run gets two yes arguments and an explicit target path, and its archive must
		// hold env.properties and the RLT properties file.
		ok("rlt_env_arch", "yes", "yes", arch.toString());
		try (ZipFile z = new ZipFile(arch.toFile())) {
			assertTrue(z.getEntry("env.properties") != null && z.getEntry(".rlt/RLT/env_get.a.properties") != null, z.stream().toList().toString());
			// The .log file written above must be left out of this first archive, while the later
			// run without arguments includes it.
			assertNull(z.getEntry(".rlt/x.log"));
		}
		// with logs, the code base (the launcher's folder) and a generated name in the working folder
		Path cwd = Files.createDirectories(dir.resolve("arch"));
		// With no target given, the archive name starts with rltenvarch_ and the file is looked up
		// in the working folder.
		rlt.rltIn(cwd, "rlt_env_arch");
		try (ZipFile z = new ZipFile(Files.list(cwd).filter(p -> p.getFileName().toString().startsWith("rltenvarch_")).findFirst().get().toFile())) {
			assertTrue(z.getEntry(".rlt/x.log") != null && z.getEntry("bin/rlt") != null, z.stream().toList().toString());
		}
	}

	@Test
	void tsDecodesEpochAndTimestampsAndPrintsTheFormats() throws Exception {
		String r = ok("ts", "1700000000000").out;
		assertTrue(r.contains("-> Default supported TS formats are:\nyyyy-MM-dd\n") && r.contains("-> TS=2023-11-14 22:13:20.0\n"), r);
		assertTrue(ok("ts", "2024-01-02 03:04:05").out.contains("-> TS[ms]=1704164645000\n"));
		// A format in parentheses after the value sets how it is read: 02/01/2024 with dd/MM/yyyy
		// is the second of January.
		assertTrue(ok("ts", "02/01/2024(dd/MM/yyyy)").out.contains("-> TS=2024-01-02 00:00:00.0\n"));
		RltProcess.Result bad = rlt.rlt("ts", "garbage");
		// Input no format can read exits with code 100, and the error names the first default
		// format, yyyy-MM-dd.
		assertEquals(100, bad.code);
		assertTrue(bad.err.contains("timestamp parse error using format yyyy-MM-dd"), bad.toString());
	}

	@Test
	void tsReadsTheFractionAsPartOfASecond() throws Exception {
		assertTrue(ok("ts", "2024-01-02 03:04:05.5").out.contains("-> TS=2024-01-02 03:04:05.5\n"));
		// Digits after the seconds are a fraction of a second, not a count: .5 stays half a second
		// and .123456 is cut to .123 milliseconds.
		assertTrue(ok("ts", "2024-01-02 03:04:05.123456").out.contains("-> TS=2024-01-02 03:04:05.123\n"));
	}

	@Test
	void uuidIsRandom() throws Exception {
		String a = ok("uuid").out.trim();
		// Lowercase hex in 8-4-4-4-12 groups; a second call must print a different value.
		assertTrue(a.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"), a);
		assertNotEquals(a, ok("uuid").out.trim());
	}

	@Test
	void uuidRunsWhenTheExecLogIsReadOnly() throws Exception {
		// Uses a separate home so that RLT_EXEC_RO does not affect the shared one; only a zero
		// exit code is checked.
		RltHome ro = new RltHome(dir.resolve("exec_ro"));
		ro.environment.put("RLT_EXEC_RO", "yes");
		RltProcess.Result r = ro.rlt("uuid");
		assertEquals(0, r.code, r.toString());
	}
}
