/*
 * Checks the commands that keep a master password in the Linux user keyring: login stores it,
 * login_get reads it back and logout revokes it, with keyctl confirming each step from outside.
 * setUp points the launcher at a key name unique to this run through JAVA_OPTS. removeKey then
 * unlinks the key id that loginGetLogout recorded and purges anything left under that name.
 */
package com.ibm.rlt.system.linux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rlt.RltHome;
import com.ibm.rlt.RltProcess;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** login, login_get and logout on the Linux user keyring, under a key name of the test's own. */
class KeyringCommandsTest {

	/**
	 * The random suffix keeps this key apart from any real key of the user and from other runs.
	 */
	static final String KEY = "rlt_test_" + UUID.randomUUID();

	@TempDir
	static Path dir;

	static RltHome rlt;

	static String keyId;

	@BeforeAll
	static void setUp() throws Exception {
		rlt = new RltHome(dir);
		rlt.environment.put("JAVA_OPTS", rlt.environment.get("JAVA_OPTS") + " -DRLT_KEYRING_KEY_NAME=" + KEY);
	}

	@AfterAll
	static void removeKey() throws Exception {
		if (keyId != null) {
			RltProcess.exec(dir, null, List.of("keyctl", "unlink", keyId, "@u"));
		}
		RltProcess.exec(dir, null, List.of("keyctl", "purge", "user", KEY));
	}

	static RltProcess.Result keySearch() throws Exception {
		return RltProcess.exec(dir, null, List.of("keyctl", "search", "@u", "user", KEY));
	}

	@Test
	void loginGetLogout() throws Exception {
		assertEquals(0, rlt.rlt("login", "password=masterpass1").code);
		// keyctl search prints the key's id, which is kept for the comparison below and for
		// removeKey.
		keyId = keySearch().out.trim();
		assertEquals("masterpass1", rlt.rlt("login_get").out.trim());
		assertEquals(0, rlt.rlt("login", "password=masterpass2").code);
		assertEquals("masterpass2", rlt.rlt("login_get").out.trim());
		// The same id shows that a second login overwrites the existing key rather than adding
		// another.
		assertEquals(keyId, keySearch().out.trim());

		assertEquals(0, rlt.rlt("logout").code);
		RltProcess.Result r = rlt.rlt("login_get");
		assertEquals(100, r.code);
		assertTrue(r.err.contains("revoked"), r.err);
	}

	@Test
	void tooShortPasswordIsNotStored() throws Exception {
		// short77 has 7 characters, one below the minimum of 8.
		RltProcess.Result r = rlt.rlt("login", "password=short77");
		assertEquals(100, r.code);
		assertTrue(r.err.contains("The master password must have at least 8 characters!"), r.err);
		assertNotEquals(0, keySearch().code);
	}
}
