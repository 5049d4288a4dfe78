/*
 * Runs the env file commands as child processes of the launcher and checks both their output and
 * the env file they leave behind. Each test gets its own temporary folder, so setUp builds a fresh
 * RltHome whose environment map every later call reads. ok() runs a command and requires exit code
 * 0, envFile() rereads the file after each step, and console() supplies a terminal for commands
 * that prompt.
 */
package com.ibm.rlt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The env file commands, through the README's launcher, on an env file the test owns. */
class EnvCommandsTest {

	/**
	 * Eleven characters, above the 8 character minimum that the "short" password later fails.
	 */
	static final String MASTER = "master-pw-1";

	@TempDir
	Path dir;

	RltHome rlt;

	@BeforeEach
	void setUp() throws Exception {
		rlt = new RltHome(dir);
		// the keyring is the first master password source: name a key nobody has
		rlt.environment.put("JAVA_OPTS", rlt.environment.get("JAVA_OPTS") + " -DRLT_KEYRING_KEY_NAME=rlt_test_" + UUID.randomUUID());
		// Tests change or clear this entry later to show which master password source decrypts.
		rlt.environment.put("RLT_ENV_MASTER_PASSWORD", MASTER);
	}

	String envFile() throws Exception {
		return Files.readString(rlt.env);
	}

	RltProcess.Result ok(String... args) throws Exception {
		RltProcess.Result r = rlt.rlt(args);
		// Passing the whole Result as the message puts the command's output into the failure
		// report.
		assertEquals(0, r.code, r.toString());
		return r;
	}

	@Test
	void envListsTheKeysMatchingTheFilter() throws Exception {
		rlt.env("pg.connection.password=pw1");
		String all = ok("env").out;
		assertTrue(all.contains("database=pg\n") && all.contains("pg.connection.url=" + RltHome.PG_URL + "\n"), all);
		// The filter is a regular expression, so the dots are escaped; the expected text also
		// fixes the order password, url, user, which is alphabetical.
		assertEquals("pg.connection.password=pw1\npg.connection.url=" + RltHome.PG_URL + "\npg.connection.user=postgres\n",
				ok("env", "pg\\.connection\\..*").out);
	}

	@Test
	void envSetWritesTheFileAndEnvGetReadsItBack() throws Exception {
		ok("env_set", "k1", "v1");
		ok("env_set", "k2", "a b");
		assertTrue(envFile().contains("k1=v1\n") && envFile().contains("k2=a b\n"), envFile());
		assertEquals("v1", ok("env_get", "k1").out.trim());
		assertEquals("a b", ok("env_get", "k2").out.trim());
		// A missing key prints __NULL__ and still exits with 0, so ok() accepts it.
		assertEquals("__NULL__", ok("env_get", "no_such_key").out.trim());
	}

	@Test
	void encryptedValueIsStoredEncryptedAndReadsBackDecrypted() throws Exception {
		ok("env_set", "secret", "s3cret value", "yes");
		assertTrue(envFile().contains("secret.crypt=yes\n") && !envFile().contains("s3cret"), envFile());
		assertEquals("s3cret value", ok("env_get", "secret").out.trim());
		assertTrue(ok("env", "secret").out.contains("secret=s3cret value\n"));
		// a wrong master password does not decrypt it (env lists the stored value), a short one is refused
		rlt.environment.put("RLT_ENV_MASTER_PASSWORD", "other-pw-1");
		String listed = ok("env", "secret").out;
		// Under the wrong master password the stored value is listed as one non-blank token
		// without the plain text.
		assertTrue(listed.matches("secret=\\S+\n") && !listed.contains("s3cret"), listed);
		rlt.environment.put("RLT_ENV_MASTER_PASSWORD", "short");
		// Calls rlt.rlt rather than ok() because only the error text is checked, not the exit
		// code.
		RltProcess.Result r = rlt.rlt("env_set", "x", "y", "yes");
		assertTrue(r.err.contains("minimum 8 characters"), r.toString());
	}

	@Test
	void envEncryptEncryptsAndDecryptsAStoredValue() throws Exception {
		rlt.env("plain=value1");
		assertEquals("Encrypted:plain", ok("env_encrypt", "plain", "yes").out.trim());
		assertTrue(envFile().contains("plain.crypt=yes\n") && !envFile().contains("plain=value1"), envFile());
		assertEquals("value1", ok("env_get", "plain").out.trim());
		assertEquals("Not encrypted:plain", ok("env_encrypt", "plain", "no").out.trim());
		assertTrue(envFile().contains("plain=value1\n"), envFile());
		assertEquals("No propery found! key:nokey", ok("env_encrypt", "nokey", "yes").out.trim());
	}

	@Test
	void envDelRemovesTheKeyFromTheFile() throws Exception {
		rlt.env("gone1=v1", "gone2=v2", "kept=v3");
		assertEquals("v1", ok("env_del", "gone1").out.trim());
		assertEquals("v2", ok("env_del", "gone2").out.trim());
		assertFalse(envFile().contains("gone"), envFile());
		assertTrue(envFile().contains("kept=v3"), envFile());
		assertEquals("__NULL__", ok("env_del", "no_such_key").out.trim());
	}

	/** The password is read from the console; MASTER stores the master password in the master-key file. */
	@Test
	void envSetPwdReadsThePasswordFromTheConsole() throws Exception {
		assertTrue(console("pw-of-k1", "env_set_pwd", "k1", "yes").contains("Encrypted Password value set for:k1"));
		assertTrue(console("pw-of-k2", "env_set_pwd", "k2", "no").contains("Not encrypted password value set for:k2"));
		assertTrue(envFile().contains("k1.crypt=yes") && !envFile().contains("pw-of-k1") && envFile().contains("k2=pw-of-k2"), envFile());
		// The key MASTER is handled differently: the console line is written to the master-key
		// file instead of the env file.
		assertTrue(console(MASTER, "env_set_pwd", "MASTER").contains("Master password set in:"));
		assertEquals(MASTER, Files.readString(rlt.home.resolve(".rlt/mk/data")));
		// without RLT_ENV_MASTER_PASSWORD the master-key file decrypts
		rlt.environment.put("RLT_ENV_MASTER_PASSWORD", null);
		// This works only because the master-key file was written just above with the same
		// password that encrypted k1.
		assertEquals("pw-of-k1", ok("env_get", "k1").out.trim());
		// no console, no password
		assertEquals("No password set!", ok("env_set_pwd", "k3", "yes").out.trim());
	}

	/** Runs the launcher on a terminal (script) whose input is the line given. */
	String console(String line, String... args) throws Exception {
		Map<String, String> env = new HashMap<>(rlt.environment);
		env.put("LINE", line);
		env.put("CMD", RltProcess.LAUNCHER + " " + String.join(" ", args) + " 2>/dev/null");
		// printf sends LINE plus a newline into script, which runs CMD on a pseudo-terminal; -e
		// returns the command's exit code and /dev/null discards the typescript. LINE and CMD
		// travel as environment variables, so they are not quoted into the sh string, but the args
		// are joined with spaces.
		return RltProcess.exec(rlt.cwd, env, List.of("sh", "-c", "printf '%s\\n' \"$LINE\" | script -qec \"$CMD\" /dev/null")).out;
	}

	@Test
	void envHelpPrintsTheTemplateThatAMissingEnvFileIsCreatedFrom() throws Exception {
		String tmpl = ok("env_help").out;
		assertTrue(tmpl.contains("<alias>.connection.url") && tmpl.contains("rlt.env.autosaveEnabled=true"), tmpl);
		// no env file: the first run creates ~/env.properties from the template
		Files.delete(rlt.env);
		rlt.environment.put("RLT_ENV", null);
		ok("env_set", "k1", "v1");
		String created = envFile();
		// The template line next to k1 shows the new file was created from the env_help template
		// before the key was set.
		assertTrue(created.contains("k1=v1\n") && created.contains("rlt.env.autosaveEnabled=true\n"), created);
	}

	/** A file named by RLT_ENV is the one saved, not ~/env.properties. */
	@Test
	void theEnvFileNamedByRltEnvIsTheOneSaved() throws Exception {
		Path other = Files.writeString(dir.resolve("other.properties"), "a=1\n");
		// A copy, so that RLT_ENV changes only this call and not rlt.environment.
		Map<String, String> env = new HashMap<>(rlt.environment);
		env.put("RLT_ENV", other.toString());
		assertEquals(0, RltProcess.rlt(rlt.cwd, env, "env_set", "b", "2").code);
		// The existing a=1 is kept and b=2 follows it.
		assertTrue(Files.readString(other).contains("a=1\nb=2\n"), Files.readString(other));
		assertFalse(envFile().contains("b=2"), envFile());
	}
}
