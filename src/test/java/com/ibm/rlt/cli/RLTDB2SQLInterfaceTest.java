package com.ibm.rlt.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rlt.RltHome;
import com.ibm.rlt.RltProcess;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DB2 routine bridge: a child JVM with its own home does DB2's part (DB2RoutineHost calls the generated
 * sqlroutine methods); each runs its RLT command line in that JVM and hands back its output or raises its error.
 */
class RLTDB2SQLInterfaceTest {

	@TempDir
	Path dir;

	@Test
	void generatedRoutinesReturnTheCommandOutputOrRaiseItsError() throws Exception {
		RltHome rlt = new RltHome(dir);
		rlt.env("db2routine.big=" + "x".repeat(40000));
		String cp = String.join(":", RltProcess.ROOT.resolve("target/test-classes").toString(),
				RltProcess.ROOT.resolve("target/classes").toString(), RltProcess.ROOT.resolve("target/lib/*").toString());
		RltProcess.Result r = RltProcess.exec(rlt.cwd, rlt.environment, List.of(RltProcess.JAVA, "-Duser.home=" + rlt.home,
				"-Drlt.home=" + rlt.home, "-cp", cp, DB2RoutineHost.class.getName(), "db2routine.big"));
		assertEquals(0, r.code, r.toString());
		// uuid: the command's text comes back
		assertTrue(result(r, "uuid").matches("out:[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}\\s*"), r.toString());
		// env_get of a 40000 character value: cut to the routine's VARCHAR(32600)
		assertEquals("out:" + "x".repeat(32600), result(r, "env_get"));
		// env_set of a value with a space: the value goes as one argument
		assertEquals("out:two words", result(r, "env_get_words").trim());
		// rlt_krb klist: the error text of the command (no IBM JDK Kerberos tools here) is raised as SQLException
		String krb = result(r, "rlt_krb");
		assertTrue(krb.startsWith("SQLException:") && krb.contains("com.ibm.security.krb5.internal.tools.Klist"), krb);
		// info without rlt.cmd.path, as in DB2's JVM: its exception has no message, and is raised all the same
		assertTrue(result(r, "info").startsWith("SQLException:"), r.toString());
		// read only session: nothing written in the working folder
		assertEquals(List.of(), List.of(rlt.cwd.toFile().list()));
	}

	private static String result(RltProcess.Result r, String routine) {
		Matcher m = Pattern.compile("<" + routine + ">(.*?)</" + routine + ">", Pattern.DOTALL).matcher(r.out);
		assertTrue(m.find(), routine + " missing in " + r);
		return m.group(1);
	}
}
