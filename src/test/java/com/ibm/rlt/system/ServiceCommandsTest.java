package com.ibm.rlt.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rlt.RltHome;
import com.ibm.rlt.RltProcess;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Services through the README's launcher: rlt_svc_install/list/suspend/resume/remove on the user's crontab,
 * rlt_svcc_setup and the rlt_svcc container started by its cron script, kill and rlt_log_trace. The user's
 * crontab is saved before and restored after.
 */
class ServiceCommandsTest {

	@TempDir
	static Path dir;

	static RltHome rlt;

	/** the user's crontab, null when there was none */
	static String savedCrontab;

	@BeforeAll
	static void setUp() throws Exception {
		rlt = new RltHome(dir);
		savedCrontab = RltHome.crontab(dir);
		assertEquals(0, rlt.rlt("uuid", "save_to_profile=t1").code);
		assertEquals(0, rlt.rlt("uuid", "save_to_profile=t2").code);
		assertEquals(0, rlt.rlt("db_query", "pg", "select pg_sleep(120)", "save_to_profile=t3").code);
	}

	@AfterAll
	static void restoreCrontab() throws Exception {
		RltHome.crontab(dir, savedCrontab);
	}

	static String crontab() throws Exception {
		return RltProcess.exec(dir, null, List.of("crontab", "-l")).out;
	}

	/** true while a process started under the container runs the service */
	static boolean runs(Process container, String service) {
		return container.descendants().anyMatch(h -> h.info().arguments().map(a -> List.of(a).contains(service)).orElse(false));
	}

	static String run(String... args) throws Exception {
		RltProcess.Result r = rlt.rlt(args);
		assertEquals(0, r.code, r.toString());
		return r.out;
	}

	/** A service is in the crontab and the list, is suspended, resumed and removed; the user's own lines stay. */
	@Test
	void installListSuspendResumeRemove() throws Exception {
		String own = "@daily /bin/true a b c\n";
		assertEquals(0, RltHome.crontab(dir, (savedCrontab == null ? "" : savedCrontab) + own));
		String script = rlt.home.resolve("bin/uuid.t1").toString();

		run("rlt_svc_install", "uuid.t1", "5min");
		assertTrue(crontab().contains("*/5 * * * * " + script + "\n"), crontab());
		assertTrue(run("rlt_svc_list").contains("uuid.t1 state:not running schedule:*/5 * * * * " + script));
		RltProcess.Result again = rlt.rlt("rlt_svc_install", "uuid.t1", "5min");
		assertEquals(100, again.code);
		assertTrue(again.err.contains("RLT service already installed:uuid.t1"), again.err);

		assertTrue(run("rlt_svc_suspend", "uuid.t1").contains("uuid.t1 -> suspended"));
		assertTrue(run("rlt_svc_list").contains("uuid.t1 state:suspended"));
		assertTrue(run("rlt_svc_resume", "uuid.t1").contains("uuid.t1 -> resumed"));
		assertTrue(run("rlt_svc_list").contains("uuid.t1 state:not running"));

		run("rlt_svc_remove", "uuid.t1", "removeScript=yes", "removeSvcFolder=yes");
		assertFalse(crontab().contains(script), crontab());
		assertTrue(crontab().contains(own), crontab());
		assertFalse(run("rlt_svc_list").contains("uuid.t1"));
		assertFalse(new File(script).exists());
	}

	/** setupRLTHTTPService installs the REST server profile as a service of the container, which cron starts. */
	@Test
	void httpServerIsInstalledAsAContainerService() throws Exception {
		assertTrue(run("setupRLTHTTPService").contains("rlt_rest_server_start.base"));
		String list = run("rlt_svc_list");
		assertTrue(list.contains("rlt_rest_server_start.base state:not running schedule:container rlt_svcc.main"), list);
		assertTrue(crontab().contains(" " + rlt.home.resolve("bin/rlt_svcc.main") + "\n"), crontab());
		run("rlt_svc_remove", "rlt_rest_server_start.base", "removeSvcFolder=yes");
	}

	/** The service's settings read back as written: a container named with a non-ASCII letter. */
	@Test
	void containerNameIsReadBackAsGiven() throws Exception {
		rlt.environment.put("LANG", "C.UTF-8");
		run("rlt_svc_install", "uuid.t1", "container=b\u00fcro");
		assertTrue(run("rlt_svc_list").contains("uuid.t1 state:not running schedule:container b\u00fcro"));
		run("rlt_svc_remove", "uuid.t1", "removeSvcFolder=yes");
	}

	@Test
	void unknownServiceNames() throws Exception {
		RltProcess.Result r = rlt.rlt("rlt_svc_install", "nosuch.svc");
		assertEquals(100, r.code);
		assertTrue(r.err.contains("No command profile for the service:nosuch.svc"), r.err);
		r = rlt.rlt("rlt_svc_remove", "nosuch.svc");
		assertEquals(100, r.code);
		assertTrue(r.err.contains("Unknown RLT service:nosuch.svc"), r.err);
		assertTrue(run("rlt_svc_suspend", "nosuch.svc").contains("nosuch.svc -> ?"));
		assertTrue(run("rlt_svc_resume", "nosuch.svc").contains("nosuch.svc -> ?"));
		r = rlt.rlt("rlt_log_trace", "nosuch.svc");
		assertEquals(100, r.code);
		assertTrue(r.err.contains("No file or folder found for:nosuch.svc"), r.err);
	}

	/**
	 * rlt_svcc_setup schedules the container rlt_svcc.main; started by its script as cron does, it runs the service
	 * assigned to it until kill turns its control file into a stop request; rlt_log_trace reads the service logs.
	 */
	@Test
	void containerRunsItsServiceUntilKill() throws Exception {
		run("rlt_svcc_setup");
		Path container = rlt.home.resolve("bin/rlt_svcc.main");
		assertTrue(crontab().contains("* * * * * " + container + "\n"), crontab());
		run("rlt_svc_install", "uuid.t2", "container=rlt_svcc.main");
		assertFalse(crontab().contains("uuid.t2"), crontab());

		ProcessBuilder pb = new ProcessBuilder(container.toString()).redirectInput(new File("/dev/null"));
		pb.environment().keySet().removeIf(k -> k.startsWith("RLT_") || k.equals("JAVA_OPTS"));
		Process p = pb.start(), second = null;
		Path svc = rlt.home.resolve(".rlt/svc");
		Path out = svc.resolve("uuid.t2/out.log");
		try {
			boolean ran = false;
			for (int i = 0; i < 120 && !ran; i++) {
				Thread.sleep(500);
				ran = Files.exists(out) && Files.readString(out).matches("(?s)[0-9a-f-]{36}\\s*");
			}
			assertTrue(ran, "the service did not run");
			String list = run("rlt_svc_list");
			assertTrue(list.contains("rlt_svcc.main state:running"), list);
			assertTrue(list.contains("schedule:container rlt_svcc.main"), list);
			second = pb.start();
			assertTrue(second.waitFor(20, TimeUnit.SECONDS) && second.exitValue() == 0, "a second container started");
			// a service removed with its folder is stopped by the container
			run("rlt_svc_install", "db_query.t3", "container=rlt_svcc.main");
			for (int i = 0; i < 120 && !runs(p, "db_query.t3"); i++) {
				Thread.sleep(500);
			}
			assertTrue(runs(p, "db_query.t3"), "the service did not start");
			run("rlt_svc_remove", "db_query.t3", "removeSvcFolder=yes");
			for (int i = 0; i < 60 && runs(p, "db_query.t3"); i++) {
				Thread.sleep(500);
			}
			assertFalse(runs(p, "db_query.t3"), "the removed service still runs");

			RltProcess.Result k = rlt.rltIn(svc.resolve("rlt_svcc.main"), "kill");
			assertEquals(0, k.code, k.toString());
			assertTrue(p.waitFor(60, TimeUnit.SECONDS), "container still running");
			assertEquals(0, p.exitValue());
		} finally {
			p.destroyForcibly();
			if (second != null) {
				second.destroyForcibly();
			}
		}
		String trace = run("rlt_log_trace", "uuid.t2", "tags=arg[0]");
		assertTrue(trace.contains("arg[0]=uuid.t2"), trace);

		run("rlt_svc_remove", "uuid.t2", "removeScript=yes", "removeSvcFolder=yes");
		run("rlt_svc_remove", "rlt_svcc.main", "removeScript=yes", "removeSvcFolder=yes");
		assertFalse(crontab().contains(container.toString()), crontab());
	}
}
