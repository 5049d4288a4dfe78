package com.ibm.rlt.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rlt.RltHome;
import com.ibm.rlt.RltProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ps and kill through the README's launcher. */
class ProcessCommandsTest {

	@TempDir
	static Path dir;

	static RltHome rlt;

	@BeforeAll
	static void setUp() throws Exception {
		rlt = new RltHome(dir);
	}

	/** ps lists RLT processes (its own among them); rltOnly leaves out the others, such as this test's JVM. */
	@Test
	void psListsRLTProcesses() throws Exception {
		// The pid is framed by a space and a tab so it matches only a whole pid in the pid column,
		// never a pid that merely ends in these digits (pid 12 does not match inside "4123\t").
		String me = " " + ProcessHandle.current().pid() + "\t";
		RltProcess.Result r = rlt.rlt("ps", "rltOnly=yes");
		assertEquals(0, r.code, r.toString());
		assertTrue(r.out.contains("-DRLT_PROCESS=YES") && r.out.contains("TerminalUISessionMain ps rltOnly=yes"), r.out);
		assertFalse(r.out.contains(me), r.out);
		r = rlt.rlt("ps");
		assertTrue(r.out.contains(me), r.out);
	}

	/** A process that does not answer the stop request of its control file is killed after maxWaitSec. */
	@Test
	void killEndsAProcessThatIgnoresItsControlFile() throws Exception {
		Path folder = Files.createDirectories(dir.resolve("stuck"));
		// sleep never reads the control file, so only the forced kill after maxWaitSec can end it.
		Process sleep = new ProcessBuilder("sleep", "120").start();
		try {
			Files.writeString(folder.resolve("job.pid"), sleep.pid() + "");
			// The control file names the pid it belongs to; the test expects kill to turn this
			// running file into the stop_rq file checked below.
			Files.writeString(folder.resolve("rctl_" + sleep.pid() + "_1job.running.txt"), "");
			RltProcess.Result r = rlt.rltIn(folder, "kill", "maxWaitSec=1");
			assertEquals(0, r.code, r.toString());
			assertTrue(sleep.waitFor(10, TimeUnit.SECONDS), "process not killed");
			assertTrue(Files.exists(folder.resolve("rctl_" + sleep.pid() + "_1job.stop_rq.txt")));
			assertFalse(Files.exists(folder.resolve("job.pid")));
		} finally {
			// This runs even after a passing test, so a failed kill leaves no sleep behind for its
			// 120 s.
			sleep.destroyForcibly();
		}
	}
}
