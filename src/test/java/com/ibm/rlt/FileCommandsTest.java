/*
 * Runs the fileTree and mm_file_read_perf_test commands as separate processes against a small
 * folder tree that is built once for the whole class, and checks their exact output and exit
 * codes. Both tests share the static home and tree, so neither may change the tree. ok() asserts
 * exit code 0 and returns the result for the output checks.
 */
package com.ibm.rlt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** fileTree and mm_file_read_perf_test, through the README's launcher. */
class FileCommandsTest {

	@TempDir
	static Path dir;

	static RltHome rlt;

	static Path tree;

	@BeforeAll
	static void setUp() throws Exception {
		rlt = new RltHome(dir);
		tree = Files.createDirectories(dir.resolve("tree"));
		Files.createDirectories(tree.resolve("a/b"));
		Files.createDirectories(tree.resolve("c"));
		// The three files hold one, two and three bytes, so their sizes tell them apart in the
		// sized listing and in the read counts.
		Files.writeString(tree.resolve("a/b/f1.txt"), "x");
		Files.writeString(tree.resolve("a/f2.log"), "yy");
		Files.writeString(tree.resolve("c/f3.txt"), "zzz");
	}

	static RltProcess.Result ok(String... args) throws Exception {
		RltProcess.Result r = rlt.rlt(args);
		assertEquals(0, r.code, r.toString());
		return r;
	}

	@Test
	void fileTreePrintsTheTreeFilteredAndFormatted() throws Exception {
		// Each level indents two more spaces and folders end in '/'; here the subfolder b/ is
		// listed before the file f2.log.
		assertEquals(tree + "/\n  a/\n    b/\n      f1.txt\n    f2.log\n  c/\n    f3.txt\n", ok("fileTree", tree.toString()).out);
		// exclude c, only *.txt files, two levels
		assertEquals(tree + "/\n  a/\n    b/\n", ok("fileTree", tree.toString(), "c", "re:.*\\.txt", "2").out);
		String sized = ok("fileTree", tree.toString(), "format=%1$s:%3$d").out;
		assertTrue(sized.contains("\n      f1.txt:1\n    f2.log:2\n") && sized.contains("\n    f3.txt:3\n"), sized);
		// A missing root fails the command with exit code 100 and puts the FileNotFoundException
		// message in standard error.
		RltProcess.Result r = rlt.rlt("fileTree", dir.resolve("none").toString());
		assertEquals(100, r.code);
		assertTrue(r.err.contains("java.io.FileNotFoundException message:\n[L0][" + dir.resolve("none") + "]"), r.toString());
	}

	@Test
	void mmFileReadPerfTestReadsEachFileMapped() throws Exception {
		// Three comma-separated paths, the last one missing: f2.log's two bytes give maxSize=2,
		// f3.txt's three bytes give ReadCount:3, and the missing file is skipped without failing
		// the run.
		String r = ok("mm_file_read_perf_test", tree.resolve("a/f2.log") + "," + tree.resolve("c/f3.txt") + "," + dir.resolve("none")).out;
		assertTrue(r.contains("Start reading file:" + tree.resolve("a/f2.log") + "\n with peeking 1 bytes every 1 bytes maxSize=2\n"), r);
		assertTrue(r.contains("Start reading file:" + tree.resolve("c/f3.txt") + "\n") && r.contains("ReadCount:3\n"), r);
		assertTrue(r.contains("Skipping file as fromByte exceeds file size, file:" + dir.resolve("none")), r);
		// With the arguments 2, 1, 1 after the path, the three-byte f3.txt reports maxSize=2
		// instead of 3.
		assertTrue(ok("mm_file_read_perf_test", tree.resolve("c/f3.txt").toString(), "2", "1", "1").out.contains("maxSize=2\n"));
	}
}
