/*
 * Before all tests, builds one package jar in the shared "main" home with rlt_rpkg, for uuid, ts
 * and the REST server commands, and finds it in the working folder by its rlt_uuid_ name. One test
 * runs that jar, installs it with rlt_setup and checks the installed script, the cron entry and
 * the Java agent. Another starts the jar's HTTP server and drives it with rltc and HttpClient. The
 * remaining tests use homes of their own with bin folders built by bin(), for
 * rltOptimizeInstalled, uninstall and error paths. The user's crontab is saved first and restored
 * after all tests, because rlt_setup adds an entry.
 */
package com.ibm.rlt.buildlib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rlt.RltHome;
import com.ibm.rlt.RltProcess;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Packaging and install: rlt_rpkg, the packaged jar, rlt_setup, the installed script, the agent, rltOptimizeInstalled, uninstall. */
class RLTPackageTest {

	@TempDir
	static Path dir;

	/**
	 * The home shared by the package build, the install and the HTTP test; the other tests make
	 * homes of their own under dir.
	 */
	static RltHome rlt;

	/** the jar rlt_rpkg builds for the commands uuid, ts and the HTTP front end (rlt_rest_server_start, shutdown, includeWebServer) */
	static Path jar;

	/** the user's crontab (rlt_setup schedules the container of the REST server service), null when there was none */
	static String savedCrontab;

	@BeforeAll
	static void repackage() throws Exception {
		rlt = new RltHome(dir.resolve("main"));
		// Read before rlt_rpkg or rlt_setup run, so the user's own table is what gets restored
		// afterwards.
		savedCrontab = RltHome.crontab(dir);
		RltProcess.Result r = rlt.rlt("rlt_rpkg", "uuid,ts,rlt_rest_server_start,shutdown", "includeWebServer=yes");
		assertEquals(0, r.code, r.toString());
		try (Stream<Path> s = Files.list(rlt.cwd)) {
			// The jar's name starts with rlt_ and the first command, uuid; orElseThrow fails setup
			// if no such jar was built.
			jar = s.filter(p -> p.getFileName().toString().matches("rlt_uuid_.*\\.jar")).findFirst().orElseThrow();
		}
	}

	@AfterAll
	static void restoreCrontab() throws Exception {
		// Writes the saved table back, or removes the crontab when there was none (null).
		RltHome.crontab(dir, savedCrontab);
	}

	/** java -jar of the packaged jar, with the test's home */
	private static RltProcess.Result javaJar(String... args) throws Exception {
		// A plain java -jar does not read JAVA_OPTS, so user.home and rlt.home are passed here as
		// explicit -D options.
		List<String> cmd = new ArrayList<>(Arrays.asList(RltProcess.JAVA, "-Duser.home=" + rlt.home, "-Drlt.home=" + rlt.home, "-jar", jar.toString()));
		cmd.addAll(Arrays.asList(args));
		return RltProcess.exec(rlt.cwd, rlt.environment, cmd);
	}

	@Test
	void packagedJarRunsItsCommandsAndInstallsWithItsStartScript() throws Exception {
		RltProcess.Result r = javaJar("uuid");
		assertEquals(0, r.code, r.toString());
		// The output must be a lowercase UUID in hex groups of 8, 4, 4, 4 and 12.
		assertTrue(r.out.trim().matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"), r.out);

		Path install = dir.resolve("inst/rlt_pkg");
		Path links = dir.resolve("links");
		// The install folder and the start script link both go under the test's temporary folder.
		r = javaJar("rlt_setup", "installLocation=" + install, "rltStartScriptLocation=" + links.resolve("rlt"), "skipWebAutostart=yes");
		assertEquals(0, r.code, r.toString());
		assertTrue(Files.isRegularFile(install.resolve("WEB-INF/lib/rlt.jar")), r.toString());
		// toRealPath follows symbolic links, so both sides resolve to the same file only when
		// links/rlt points to the installed rlt.sh.
		assertEquals(install.resolve("rlt.sh").toRealPath(), links.resolve("rlt").toRealPath());
		// the REST server, packaged, is a service of the container that cron starts
		assertTrue(RltHome.crontab(dir).contains(" " + rlt.home.resolve("bin/rlt_svcc.main") + "\n"), r.toString());

		// the installed program: its help lists the packaged commands only
		r = RltProcess.exec(rlt.cwd, rlt.environment, List.of(links.resolve("rlt").toString(), "help"));
		assertEquals(0, r.code, r.toString());
		// Help lists the packaged commands and rlt_setup; db_query was not packaged, so it must
		// not appear.
		assertTrue(r.out.contains(": uuid\n") && r.out.contains(": ts\n") && r.out.contains(": rlt_setup\n"), r.out);
		assertFalse(r.out.contains(": db_query\n"), r.out);
		r = RltProcess.exec(rlt.cwd, rlt.environment, List.of(links.resolve("rlt").toString(), "info"));
		assertTrue(r.out.contains("Installed in") && r.out.contains(install.toString()), r.toString());
		// the csv writer is in a dependency jar of the package (opencsv)
		r = RltProcess.exec(rlt.cwd, rlt.environment, List.of(links.resolve("rlt").toString(), "info", "csv"));
		// info csv exits 0 only if the installed package can load the csv classes from its
		// dependency jars.
		assertEquals(0, r.code, r.toString());

		// the packaged rlt.jar is a Java agent (Premain-Class)
		Path probe = Files.writeString(dir.resolve("Probe.java"),
				"public class Probe { public static void main(String[] a) {"
						+ " System.out.println(com.ibm.rlt.RLTInstrumentationAgent.getObjectSize(new long[16])); } }");
		String rltJar = install.resolve("WEB-INF/lib/rlt.jar").toString();
		// A null environment leaves the test JVM's environment unchanged; the probe runs as a
		// single-file source program with rlt.jar both as agent and on the class path.
		r = RltProcess.exec(rlt.cwd, null, List.of(RltProcess.JAVA, "-javaagent:" + rltJar, "-cp", rltJar, probe.toString()));
		assertEquals(0, r.code, r.toString());
		// A long[16] holds 16 eight-byte values, so the reported size must be at least 16 * 8 =
		// 128 bytes.
		assertTrue(Long.parseLong(r.out.trim()) >= 16 * 8, r.out);
	}

	/** java -jar of the package runs the HTTP front end: a command through rltc, the Spartan pages and their Ace editor, shutdown */
	@Test
	void packagedJarServesTheHttpFrontEnd() throws Exception {
		int port;
		// Binding port 0 and closing the socket at once yields a free port number for the server.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// Server output and errors go to one log file that the liveness check shows on failure;
		// only RLT_ENV is set, the rest of the environment is inherited.
		ProcessBuilder pb = new ProcessBuilder(RltProcess.JAVA, "-Duser.home=" + rlt.home, "-Drlt.home=" + rlt.home, "-jar", jar.toString(),
				"rlt_rest_server_start", "host=localhost", "port=" + port).directory(rlt.cwd.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("server.log").toFile());
		pb.environment().put("RLT_ENV", rlt.env.toString());
		Process server = pb.start();
		try {
			Path feedback = rlt.home.resolve(".rlt/rlt_server_feedback.properties");
			// Polls every 200 ms for up to 60 s until a connection succeeds, and stops early if
			// the server process dies.
			for (long end = System.currentTimeMillis() + 60000; server.isAlive() && System.currentTimeMillis() < end; Thread.sleep(200)) {
				try (Socket s = new Socket("localhost", port)) {
					break;
				} catch (IOException e) {
					// not listening yet
				}
			}
			// If the server exited or never listened, the failure message shows the server log.
			assertTrue(server.isAlive(), Files.readString(dir.resolve("server.log")));
			new Socket("localhost", port).close();
			// _url_ points rltc at this server.
			List<String> rltc = List.of(RltProcess.ROOT.resolve("bin/rltc").toString(), "_url_=http://localhost:" + port);
			RltProcess.Result r = RltProcess.exec(rlt.cwd, rlt.environment, Stream.concat(rltc.stream(), Stream.of("uuid")).toList());
			assertTrue(r.out.trim().matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"), r.toString());

			// The value after "localUser.secureToken=", which is 22 characters long; the pages
			// require it in the rlt_local_security_token header.
			String token = Files.readAllLines(feedback).stream().filter(l -> l.startsWith("localUser.secureToken=")).findFirst().orElseThrow().substring(22);
			// Redirects are followed, so the folder URL still ends on the frame page when the
			// server answers it with a redirect.
			HttpClient http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
			HttpRequest.Builder get = HttpRequest.newBuilder().header("rlt_local_security_token", token);
			String base = "http://localhost:" + port + "/rlt/spartan/";
			HttpResponse<String> page = http.send(get.uri(URI.create(base)).build(), HttpResponse.BodyHandlers.ofString());
			assertTrue(page.statusCode() == 200 && page.body().contains("src=\"command_list.html\""), page.body());
			page = http.send(get.uri(URI.create(base + "command_list.html")).build(), HttpResponse.BodyHandlers.ofString());
			assertTrue(page.body().contains("src=\"ace_2016_08_16/src-min-noconflict/ace.js\""), page.body());
			page = http.send(get.uri(URI.create(base + "ace_2016_08_16/src-min-noconflict/ace.js")).build(), HttpResponse.BodyHandlers.ofString());
			assertEquals(200, page.statusCode(), page.body());

			r = RltProcess.exec(rlt.cwd, rlt.environment, Stream.concat(rltc.stream(), Stream.of("shutdown")).toList());
			assertTrue(r.out.contains("closed its socket on port:" + port), r.toString());
			// shutdown must end the server process within 60 s; the finally block destroys it
			// anyway if a check failed.
			assertTrue(server.waitFor(60, TimeUnit.SECONDS));
		} finally {
			server.destroy();
		}
	}

	/** folders in a home's bin folder, the later the newer */
	private static Path bin(RltHome home, String... names) throws Exception {
		// Names that contain a dot become one-character files, all others folders.
		Path bin = Files.createDirectories(home.home.resolve("bin"));
		// Times start 100 s in the past and step 10 s per name, so the first name gets now minus
		// 90 s and each later name is newer.
		long t = System.currentTimeMillis() - 100000;
		for (String n : names) {
			Path p = n.contains(".") ? Files.writeString(bin.resolve(n), "x") : Files.createDirectories(bin.resolve(n));
			p.toFile().setLastModified(t += 10000);
		}
		return bin;
	}

	@Test
	void optimizeInstalledKeepsTheNewestInstallFolders() throws Exception {
		RltHome home = new RltHome(dir.resolve("opt"));
		// rlt_1 is the oldest, at now minus 90 s, and other is the newest, at now minus 50 s.
		Path bin = bin(home, "rlt_1", "rlt_2", "rlt_3", "rlt_4", "other");
		// by default the three newest, as rlt_setup keeps
		RltProcess.Result r = home.rlt("rltOptimizeInstalled");
		assertEquals(0, r.code, r.toString());
		// Of the four rlt_ folders only rlt_1, the oldest, is removed; other is not an rlt_ folder
		// and is kept.
		assertFalse(Files.exists(bin.resolve("rlt_1")), r.toString());
		assertTrue(Files.isDirectory(bin.resolve("rlt_2")) && Files.isDirectory(bin.resolve("rlt_4")) && Files.isDirectory(bin.resolve("other")));
	}

	@Test
	void uninstallRemovesTheStartScriptsAndInstallFolders() throws Exception {
		RltHome home = new RltHome(dir.resolve("uninst"));
		// Two install folders and a plain file; together with the four scripts added below,
		// uninstall must leave only notes.txt and rltalias.
		Path bin = bin(home, "rlt_1", "rlt_2", "notes.txt");
		for (String script : List.of("rlt", "rlta", "rltc", "rltalias")) {
			Files.writeString(bin.resolve(script), "#!/bin/sh\n");
		}
		RltProcess.Result r = home.rlt("uninstall");
		assertEquals(0, r.code, r.toString());
		try (Stream<Path> s = Files.list(bin)) {
			assertEquals(List.of("notes.txt", "rltalias"), s.map(p -> p.getFileName().toString()).sorted().toList(), r.toString());
		}
	}

	@Test
	void errorPaths() throws Exception {
		RltHome home = new RltHome(dir.resolve("err"));
		// no known command among the names
		RltProcess.Result r = home.rlt("rlt_rpkg", "no_such_command");
		// A list that holds no known command fails with exit code 100.
		assertEquals(100, r.code, r.toString());
		assertTrue(r.err.contains("At least one known command name must be provided"), r.toString());
		// the code signing client is not installed: the ibmcss signer refuses
		home.env("RLT.IBM.CSS.CFG=" + home.home.resolve("no_ekm/config.txt"));
		r = home.rlt("rlt_rpkg", "uuid", "publish=yes", "jarSigners=ibmcss");
		assertEquals(100, r.code, r.toString());
		assertTrue(r.err.contains("No ekm config file found"), r.toString());
		// the README's start runs the bare program jar: not an installable RLT package
		r = home.rlt("rlt_setup", "installLocation=" + home.home.resolve("inst"), "skipWebAutostart=yes");
		assertEquals(100, r.code, r.toString());
		assertTrue(r.err.contains("this is not a standard RLT jar"), r.toString());
	}
}
