/*
 * Each test gets a fresh home whose env file has k1 and k2. It then saves two env_get profiles, p1
 * with key k1 and p2 with key k2, by running env_get with save_to_profile, which stores the values
 * and skips the command. The tests run, list, export, import and remove these profiles through the
 * launcher, and check the files under .rlt/RLT in the home. Setup runs before each test, so a
 * removal in one test does not affect another.
 */
package com.ibm.rlt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Command profiles (~/.rlt/RLT/<alias>.<profile>.properties), through the README's launcher. */
class ProfileCommandsTest {

	@TempDir
	Path dir;

	RltHome rlt;

	Path profiles;

	@BeforeEach
	void setUp() throws Exception {
		rlt = new RltHome(dir);
		rlt.env("k1=value1", "k2=value2");
		// Profiles are stored in this folder of the test's home as <command>.<profile>.properties
		// files.
		profiles = rlt.home.resolve(".rlt/RLT");
		for (String p : new String[] { "p1", "p2" }) {
			// "k" plus the profile's digit gives k1 for p1 and k2 for p2; saving must print the
			// skip message and run nothing.
			RltProcess.Result r = rlt.rlt("env_get", "k" + p.charAt(1), "save_to_profile=" + p);
			assertEquals("Saved profile:" + p + " Command execution skipped!", r.out.trim(), r.toString());
		}
	}

	RltProcess.Result ok(String... args) throws Exception {
		RltProcess.Result r = rlt.rlt(args);
		assertEquals(0, r.code, r.toString());
		return r;
	}

	@Test
	void aCommandRunsWithTheValuesOfItsProfile() throws Exception {
		assertTrue(Files.readString(profiles.resolve("env_get.p1.properties")).contains("key=k1\n"));
		// env_get.p1 runs env_get with the saved key=k1, so it prints the env value value1.
		assertEquals("value1", ok("env_get.p1").out.trim());
		assertEquals("value2", ok("env_get.p2").out.trim());
		// an unknown profile leaves the parameters without values
		assertTrue(ok("env_get.p9").err.contains("Parameter errors:"));
	}

	@Test
	void displayProfileListsProfilesAndShowsOne() throws Exception {
		// Without an argument, displayProfile lists every profile name on its own line; an unknown
		// name prints nothing and still exits 0.
		assertEquals("env_get.p1\nenv_get.p2\n", ok("displayProfile").out);
		String p1 = ok("displayProfile", "env_get.p1").out;
		assertTrue(p1.contains("Profile:env_get.p1\n") && p1.contains("Profile file:" + profiles.resolve("env_get.p1.properties"))
				&& p1.contains("\nkey=k1\n"), p1);
		assertEquals("", ok("displayProfile", "no_such.profile").out);
	}

	@Test
	void exportProfilesZipsTheSelectedProfiles() throws Exception {
		Path out = dir.resolve("out");
		// The selection is a regex over profile names, and the zip's file name starts with
		// rlt_profiles_ followed by the label sel.
		String r = ok("exportProfiles", "sel", "re:env_get\\.p.*", out.toString()).out;
		assertTrue(r.startsWith("Exported 2 profiles to file:" + out + "/rlt_profiles_sel_"), r);
		// The out folder holds only the exported zip, so the first file listed is that zip.
		try (ZipFile z = new ZipFile(Files.list(out).findFirst().get().toFile())) {
			assertTrue(z.getEntry("env_get.p1.properties") != null && z.getEntry("env_get.p2.properties") != null);
			assertEquals(2, z.size());
		}
	}

	@Test
	void importProfilesUnzipsProfilesThatThenRun() throws Exception {
		Path zip = dir.resolve("profiles.zip");
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(zip))) {
			for (String p : new String[] { "i1", "i2" }) {
				z.putNextEntry(new ZipEntry("env_get." + p + ".properties"));
				// i1 gets key=k1 and i2 gets key=k2, matching p1 and p2, so running them prints
				// value1 and value2.
				z.write(("key=k" + (p.equals("i1") ? 1 : 2) + "\n").getBytes(StandardCharsets.UTF_8));
			}
		}
		String r = ok("importProfiles", zip.toString()).out;
		assertTrue(r.contains("Imported 2 command profiles from file:" + zip), r);
		assertEquals("value1", ok("env_get.i1").out.trim());
		assertEquals("value2", ok("env_get.i2").out.trim());
		// A zip that does not exist fails with exit code 100.
		RltProcess.Result missing = rlt.rlt("importProfiles", dir.resolve("none.zip").toString());
		assertEquals(100, missing.code);
		assertTrue(missing.err.contains("No profile source file found!"), missing.toString());
	}

	@Test
	void removeProfileDeletesOnlyThatProfile() throws Exception {
		ok("removeProfile", "env_get.p1");
		assertFalse(Files.exists(profiles.resolve("env_get.p1.properties")));
		String left = ok("displayProfile").out; // the only profile left is shown
		assertTrue(left.contains("Profile:env_get.p2\n") && !left.contains("p1"), left);
		// Removing a profile that does not exist still exits 0 and leaves p2 in place.
		ok("removeProfile", "env_get.p9");
		assertTrue(Files.exists(profiles.resolve("env_get.p2.properties")));
	}
}
