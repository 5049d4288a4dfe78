/*
 * Runs the crypto, security provider and network commands as separate processes against one home
 * that the whole class shares, and checks output text and exit codes. The network tests start
 * their own loopback listeners: a plain server socket for net_is_port_open, and a JDK HttpServer
 * for httpGet whose handler answers 200, 401 or 404 depending on the path. The httpGet test also
 * changes the shared home's environment and env file, adding a master password, a keyring key name
 * and a web alias.
 */
package com.ibm.rlt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Security and network commands, through the README's launcher. */
class SecurityNetCommandsTest {

	@TempDir
	static Path dir;

	static RltHome rlt;

	@BeforeAll
	static void setUp() throws Exception {
		rlt = new RltHome(dir);
	}

	static RltProcess.Result ok(String... args) throws Exception {
		RltProcess.Result r = rlt.rlt(args);
		assertEquals(0, r.code, r.toString());
		return r;
	}

	@Test
	void cryptoMdCheckKnowsTheDigestAlgorithms() throws Exception {
		assertEquals("true", ok("crypto_md_check", "SHA-256").out.trim());
		assertEquals("true", ok("crypto_md_check", "MD5").out.trim());
		// An unknown algorithm fails with exit code 100 and names the algorithm in standard error.
		RltProcess.Result r = rlt.rlt("crypto_md_check", "NO-SUCH-MD");
		assertEquals(100, r.code);
		assertTrue(r.err.contains("NO-SUCH-MD MessageDigest not available"), r.toString());
	}

	@Test
	void checkUnlimitedStrengthEncryptsWithA256BitKey() throws Exception {
		String r = ok("checkUnlimitedStrength").out;
		assertTrue(r.startsWith("Attempting to try AES-CBC-Pcks5 encryption on a 256 bit key length") && r.contains("Success!"), r);
	}

	@Test
	void listSecurityProvidersPrintsEachProviderAndItsServices() throws Exception {
		String r = ok("listSecurityProviders").out;
		// SUN and SunJCE are providers of standard JDKs, and SHA-256 is a MessageDigest service of
		// SUN, so all three must appear in the XML.
		assertTrue(r.startsWith("<providers>") && r.contains("<sec_provider name=\"SUN\"") && r.contains("<sec_provider name=\"SunJCE\""), r);
		assertTrue(r.contains("<entry key=\"MessageDigest.SHA-256\">"), r);
	}

	@Test
	void listSSLCyphersMarksTheEnabledSuites() throws Exception {
		String r = ok("listSSLCyphers").out;
		// Only the two TLS 1.3 suites are checked, each marked "enabled" followed by two spaces.
		assertTrue(r.startsWith("Provider:SunJSSE") && r.contains("\nenabled  TLS_AES_128_GCM_SHA256\n")
				&& r.contains("\nenabled  TLS_AES_256_GCM_SHA384\n"), r);
	}

	@Test
	void netIsPortOpenConnectsToAListeningPortOnly() throws Exception {
		int port;
		// Port 0 picks a free port. The socket listens only while the try block lasts, so the port
		// is open for the first call and closed for the second.
		try (ServerSocket s = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"))) {
			port = s.getLocalPort();
			String r = ok("net_is_port_open", "127.0.0.1", "" + port, "yes").out;
			assertTrue(r.contains("(127.0.0.1):[" + port + "] connect time(ms):") && r.endsWith("Connected!\n"), r);
		}
		// Once the socket is closed the port refuses connections; the command still exits 0 but
		// reports that it could not connect.
		String r = ok("net_is_port_open", "127.0.0.1", "" + port).out;
		assertTrue(r.contains("Connection error on host:127.0.0.1") && r.endsWith("Unable to connect!\n"), r);
	}

	/** A URL, or an env alias with user and encrypted password; the body to the output or appended to a log. */
	@Test
	void httpGetFetchesAUrlOrAnEnvAlias() throws Exception {
		// The Basic credentials u1:pw-of-u1 as the handler expects them; the handler compares the
		// whole header text exactly.
		String auth = "Basic " + Base64.getEncoder().encodeToString("u1:pw-of-u1".getBytes(StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			boolean doc = x.getRequestURI().getPath().equals("/doc");
			// Only paths that start with /private need that header; all other paths are
			// authorized.
			boolean authorized = !x.getRequestURI().getPath().startsWith("/private") || auth.equals(x.getRequestHeaders().getFirst("Authorization"));
			byte[] body = ("body of " + x.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
			// The status is 401 without authorization, otherwise 200 for /doc and /private and 404
			// for anything else. The body always names the path, so /missing returns 404 with
			// "body of /missing".
			x.sendResponseHeaders(!authorized ? 401 : doc || x.getRequestURI().getPath().equals("/private") ? 200 : 404, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals("body of /doc", ok("httpGet", base + "/doc").out);
			Path log = dir.resolve("get.log");
			// With a log file as the second argument the body is appended to the file instead of
			// printed. Two calls give two lines, each made of a timestamp of six number groups
			// joined by underscores, a comma and the body.
			ok("httpGet", base + "/doc", log.toString());
			ok("httpGet", base + "/doc", log.toString());
			assertTrue(Files.readString(log).matches("(\\d{4}(_\\d\\d){5},body of /doc\n){2}"), Files.readString(log));
			rlt.environment.put("RLT_ENV_MASTER_PASSWORD", "master-pw-1");
			// A random key name for each run keeps the keyring entry of the encrypted password
			// apart from other runs.
			rlt.environment.put("JAVA_OPTS", rlt.environment.get("JAVA_OPTS") + " -DRLT_KEYRING_KEY_NAME=rlt_test_" + UUID.randomUUID());
			rlt.env("web.connection.url=" + base + "/private", "web.connection.user=u1");
			// env_set stores the password encrypted, using the master password set above. httpGet
			// web then sends u1 with that password and passes the 401 check on /private.
			ok("env_set", "web.connection.password", "pw-of-u1", "yes");
			assertEquals("body of /private", ok("httpGet", "web").out);
			RltProcess.Result r = rlt.rlt("httpGet", base + "/missing");
			assertTrue(r.code == 100 && r.err.contains("Server returned error code:404"), r.toString());
			r = rlt.rlt("httpGet", "no_such_alias");
			assertTrue(r.code == 100 && r.err.contains("Unknown alias:no_such_alias"), r.toString());
		} finally {
			// Stops the listener at once, also when an assertion failed.
			server.stop(0);
		}
	}
}
