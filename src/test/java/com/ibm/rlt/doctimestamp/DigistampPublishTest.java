/*
 * Checks the rlt_rpkg publish command with timestamping, run as a child process. The first test
 * starts a local timestamp authority in another Java process and reads the URL from the first line
 * that process prints. It points the timestamp.http settings at that URL, publishes, copies
 * object_hashes.jar out of the built jar, and runs that archive's check and info commands. The
 * second test aims the same publish at a port nothing listens on and expects exit code 100 and a
 * refused connection.
 */
package com.ibm.rlt.doctimestamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rlt.RltHome;
import com.ibm.rlt.RltProcess;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** rlt_rpkg publish: the object hashes of the new jar timestamped by DigistampService at the stubs/tsa stand-in. */
class DigistampPublishTest {

	@TempDir
	Path dir;

	/**
	 * Writes the three timestamp.http settings into the test home's environment before running
	 * rlt_rpkg, so the publish picks them up; the credentials are fixed test values.
	 */
	private static RltProcess.Result publish(RltHome rlt, String tsaUrl) throws Exception {
		rlt.env("timestamp.http.url=" + tsaUrl, "timestamp.http.user=rlt", "timestamp.http.password=secret");
		return rlt.rlt("rlt_rpkg", "uuid,ts", "publish=yes", "jarSigners=digistamp");
	}

	private static Path builtJar(RltHome rlt) throws Exception {
		try (Stream<Path> s = Files.list(rlt.cwd)) {
			// The built jar is found by listing the working folder for a name beginning with
			// rlt_uuid_; orElseThrow fails the test if the publish wrote no such jar.
			return s.filter(p -> p.getFileName().toString().startsWith("rlt_uuid_")).findFirst().orElseThrow();
		}
	}

	@Test
	void publishedJarHoldsACheckableTimestampArchive() throws Exception {
		RltHome rlt = new RltHome(dir);
		// Runs the authority as a single-file Java source with every jar in target/lib on its
		// class path; its stderr goes to the test's own.
		Process tsa = new ProcessBuilder(RltProcess.JAVA, "-cp", RltProcess.ROOT.resolve("target/lib") + "/*",
				RltProcess.ROOT.resolve("stubs/tsa/TsaStandIn.java").toString()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try {
			// readLine blocks until the authority prints its URL, so the publish starts only after
			// that line has appeared.
			String url = new BufferedReader(new InputStreamReader(tsa.getInputStream(), StandardCharsets.UTF_8)).readLine();
			assertTrue(url != null && url.startsWith("http://127.0.0.1:"), String.valueOf(url));
			RltProcess.Result r = publish(rlt, url);
			assertEquals(0, r.code, r.toString());

			Path arch = dir.resolve("object_hashes.jar");
			try (ZipFile jar = new ZipFile(builtJar(rlt).toFile())) {
				Files.copy(jar.getInputStream(jar.getEntry("object_hashes.jar")), arch);
			}
			// The extracted archive runs on its own with java -jar, and its check must pass for
			// files/object_hashes.txt.
			r = RltProcess.exec(dir, null, List.of(RltProcess.JAVA, "-jar", arch.toString(), "check"));
			assertEquals(0, r.code, r.toString());
			assertTrue(r.out.contains("PASS:files/object_hashes.txt"), r.out);
			r = RltProcess.exec(dir, null, List.of(RltProcess.JAVA, "-jar", arch.toString(), "info"));
			assertTrue(r.out.contains("Timestamp-provider --> " + url + "\n"), r.out);
			// A SHA-512 digest is 64 bytes, so its hex form must be 128 lowercase digits.
			Matcher m = Pattern.compile("Digest-SHA-512-Hex --> ([0-9a-f]+)\n").matcher(r.out);
			assertTrue(m.find() && m.group(1).length() == 128, r.out);
		} finally {
			// The finally stops the child process even when an assertion fails, and waitFor keeps
			// it from outliving the test.
			tsa.destroy();
			tsa.waitFor();
		}
	}

	@Test
	void authorityDownIsReported() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port, and closing the socket at once leaves a
		// port that refuses connections.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		RltProcess.Result r = publish(new RltHome(dir), "http://127.0.0.1:" + port + "/TSA");
		assertEquals(100, r.code, r.toString());
		assertTrue(r.err.contains("java.net.ConnectException: Connection refused"), r.toString());
	}
}
