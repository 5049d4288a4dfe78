package com.ibm.rlt.cli.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rlt.RltHome;
import com.ibm.rlt.RltProcess;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The HTTP front end through a real server on a loopback port, started and stopped as a user does. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HttpServerTest {

	@TempDir
	static Path dir;

	static RltHome rlt;
	static Path feedback;
	static Process server;
	static int port;
	static String token;
	static final HttpClient HTTP = HttpClient.newHttpClient();

	@BeforeAll
	static void startServer() throws Exception {
		rlt = new RltHome(dir);
		// a feedback file of its own: the server checks the token it writes there
		feedback = dir.resolve("feedback.properties");
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ProcessBuilder pb = new ProcessBuilder(RltProcess.LAUNCHER.toString(), "rlt_rest_server_start", "host=localhost", "port=" + port,
				"feedbackFile=" + feedback)
				.directory(rlt.cwd.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("server.log").toFile());
		rlt.environment.forEach((k, v) -> {
			if (v == null) {
				pb.environment().remove(k);
			} else {
				pb.environment().put(k, v);
			}
		});
		server = pb.start();
		long end = System.currentTimeMillis() + 60000;
		while (!(Files.exists(feedback) && portOpen()) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertTrue(portOpen(), Files.readString(dir.resolve("server.log")));
		token = feedback().getProperty("localUser.secureToken");
	}

	/** Ends the servers this test started, also one that rltc started, by the pid in their control file. */
	@AfterAll
	static void stopServers() throws IOException {
		if (server != null) {
			server.destroy();
		}
		try (Stream<Path> files = Files.list(rlt.cwd)) {
			files.map(f -> f.getFileName().toString()).filter(n -> n.matches("rctl_\\d+_.*RLT_jetty_server\\.running\\.txt"))
					.forEach(n -> ProcessHandle.of(Long.parseLong(n.split("_")[1])).ifPresent(ProcessHandle::destroy));
		}
	}

	static boolean portOpen() {
		try (Socket s = new Socket("localhost", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	static Properties feedback() throws IOException {
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(feedback)) {
			p.load(in);
		}
		return p;
	}

	static HttpResponse<String> get(String path, String tok) throws Exception {
		HttpRequest.Builder rq = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path));
		if (tok != null) {
			rq.header("rlt_local_security_token", tok);
		}
		return HTTP.send(rq.build(), HttpResponse.BodyHandlers.ofString());
	}

	static String rest(String command) {
		return "/REST/TERMINAL/?command=" + URLEncoder.encode(command, StandardCharsets.UTF_8);
	}

	static RltProcess.Result rltc(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(RltProcess.ROOT.resolve("bin/rltc").toString()));
		cmd.addAll(Arrays.asList(args));
		return RltProcess.exec(rlt.cwd, rlt.environment, cmd);
	}

	/** The feedback file names the server; REST runs a command with positional or name=value arguments, only with the token. */
	@Test
	@Order(1)
	void restRunsCommandsOnlyWithTheToken() throws Exception {
		assertEquals("http://localhost:" + port, feedback().getProperty("url"));
		HttpResponse<String> r = get(rest("env_get database"), token);
		assertEquals(200, r.statusCode());
		assertEquals("pg", r.body().trim());
		assertEquals("pg", get(rest("env_get key=database"), token).body().trim());
		assertEquals(401, get(rest("env_get database"), null).statusCode());
		// REST keeps no token in the session: its cookie alone is denied
		HttpRequest cookie = HttpRequest.newBuilder(URI.create("http://localhost:" + port + rest("env_get database")))
				.header("Cookie", r.headers().firstValue("Set-Cookie").orElseThrow().split(";")[0]).build();
		assertEquals(401, HTTP.send(cookie, HttpResponse.BodyHandlers.ofString()).statusCode());
		assertEquals(401, get(rest("env_get database"), "0" + token).statusCode());
	}

	/** The Spartan pages: the frames, the command list, a command page that runs the command, the env editor and its ace script. */
	@Test
	@Order(2)
	void htmlPagesListAndRunCommands() throws Exception {
		String base = "/rlt/spartan/";
		HttpResponse<String> index = get(base + "index.html", token);
		assertEquals(200, index.statusCode());
		assertTrue(index.body().contains("src=\"command_list.html\"") && index.body().contains("name=\"rlt_exec\""), index.body());
		String list = get(base + "command_list.html", token).body();
		for (String alias : new String[] { "shutdown", "env_get", "db_query", "uuid" }) {
			assertTrue(list.contains("href=\"command_exec_edit." + alias + ".default.html\""), alias + " in\n" + list);
		}
		String form = get(base + "command_exec_edit.env_get.default.html", token).body();
		assertTrue(form.contains("action=\"command_exec_result.env_get.default.html\"") && form.contains("name=\"key\""), form);
		HttpRequest post = HttpRequest.newBuilder(URI.create("http://localhost:" + port + base + "command_exec_result.env_get.default.html"))
				.header("rlt_local_security_token", token).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("key=database&COMMAND_NAME=env_get")).build();
		String result = HTTP.send(post, HttpResponse.BodyHandlers.ofString()).body();
		assertTrue(result.contains("<pre>pg"), result);
		String env = get(base + "env.properties.html", token).body();
		assertTrue(env.contains("src=\"ace_2016_08_16/src-min-noconflict/ace.js\"") && env.contains("database=pg"), env);
		assertEquals(200, get(base + "ace_2016_08_16/src-min-noconflict/ace.js", token).statusCode());
		assertEquals("image/x-icon", get(base + "spartan.ico", token).headers().firstValue("Content-Type").orElse(null));
		assertTrue(get(base + "command_list.html", null).body().contains("Not Autorized!"));
	}

	/** rltc sends a command and prints the reply; shutdown stops the server; with none answering rltc starts one. */
	@Test
	@Order(3)
	void rltcRunsCommandsAndStartsAndStopsTheServer() throws Exception {
		RltProcess.Result r = rltc("_url_=http://localhost:" + port, "_server_feedback_file_=" + feedback, "db_query", "pg",
				"select 'rltc' as who, 1+1 as answer");
		assertTrue(r.out.matches("(?s).*\nrltc +2 .*"), r.toString());
		r = rltc("_server_feedback_file_=" + feedback, "shutdown");
		assertTrue(r.out.contains("closed its socket on port:" + port), r.toString());
		assertFalse(portOpen());
		assertTrue(server.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
		assertFalse(Files.exists(feedback));

		// with none answering at the default feedback file, rltc starts a server that writes it
		feedback = rlt.home.resolve(".rlt/rlt_server_feedback.properties");
		r = rltc("env_get", "key=database");
		assertEquals("pg", r.out.trim(), r.toString());
		port = Integer.parseInt(feedback().getProperty("url").replaceAll(".*:", ""));
		assertTrue(portOpen());
		r = rltc("shutdown");
		assertTrue(r.out.contains("closed its socket on port:" + port), r.toString());
		assertFalse(Files.exists(feedback));
	}

	/** With none answering at a feedback file of its own, rltc starts a server that writes that file. */
	@Test
	@Order(4)
	void rltcStartsTheServerOnItsOwnFeedbackFile() throws Exception {
		try {
			RltProcess.Result r = rltc("_server_feedback_file_=" + dir.resolve("own_feedback.properties"), "env_get", "key=database");
			assertEquals("pg", r.out.trim(), r.toString());
		} finally {
			stopServers();
		}
	}
}
