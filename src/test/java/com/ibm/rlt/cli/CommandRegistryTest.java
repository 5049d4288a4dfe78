/*
 * Checks through the launcher how commands are found and started and how help is printed, and
 * takes every alias from the AppHumanInterface.idx.properties index on the classpath. For each
 * alias, the index names a generated command whose .en.properties resource lists that command's
 * aliases, and the tests compare these with the help output. The other tests cover parameter help,
 * XML help, unknown aliases, a missing mandatory parameter, output redirection and the autoexec
 * file.
 */
package com.ibm.rlt.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rlt.RltHome;
import com.ibm.rlt.RltProcess;
import com.ibm.rlt.cli.appInterfaces.rltDefault.TerminalUISessionMain;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start, command registry and help, through the README's launcher. */
class CommandRegistryTest {

	@TempDir
	static Path dir;

	static RltHome rlt;

	/**
	 * Keys are command aliases and values are dotted names that point to each command's
	 * .en.properties resource.
	 */
	static Properties idx = new Properties();

	@BeforeAll
	static void setUp() throws Exception {
		rlt = new RltHome(dir);
		// The path has no leading slash, so it resolves inside this class's package folder,
		// com/ibm/rlt/cli.
		try (InputStream in = CommandRegistryTest.class.getResourceAsStream("appInterfaces/rltDefault/AppHumanInterface.idx.properties")) {
			idx.load(in);
		}
	}

	@Test
	void noAliasListsEveryCommand() throws Exception {
		// With no arguments the launcher lists the commands, and each alias must appear as ":
		// alias" followed by a line end.
		RltProcess.Result r = rlt.rlt();
		assertEquals(0, r.code, r.toString());
		for (String alias : idx.stringPropertyNames()) {
			assertTrue(r.out.contains(": " + alias + "\n"), alias + " missing in\n" + r.out);
		}
	}

	/** help all resolves every alias of the index: each shows the aliases of its own generated command. */
	@Test
	void everyIndexAliasResolvesToItsCommand() throws Exception {
		RltProcess.Result r = rlt.rlt("help", "all");
		assertEquals(0, r.code, r.toString());
		assertTrue(!r.out.contains("Command not found"), r.out);
		assertTrue(!r.out.contains("Description: null"), r.out);
		for (String alias : idx.stringPropertyNames()) {
			// Turns the dotted value into a resource path; for example a.b.C becomes
			// /a/b/C.en.properties.
			String res = "/" + idx.getProperty(alias).replace('.', '/') + ".en.properties";
			Properties cmd = new Properties();
			try (InputStream in = CommandRegistryTest.class.getResourceAsStream(res)) {
				cmd.load(in);
			}
			List<String> aliases = List.of(cmd.getProperty("commandAliases").split(","));
			assertTrue(aliases.contains(alias), alias + " not in " + res);
			// commandAliases is comma-separated in the resource, but help prints the aliases
			// joined by spaces with a trailing space, as in "Command aliases: a b \n".
			assertTrue(r.out.contains("Command aliases: " + String.join(" ", aliases) + " \n"), alias + " -> " + aliases);
		}
	}

	@Test
	void helpOfACommandPrintsItsParameters() throws Exception {
		RltProcess.Result r = rlt.rlt("help", "db_query");
		assertEquals(0, r.code, r.toString());
		assertTrue(r.out.contains("Command aliases: db_query"), r.out);
		// Each parameter of db_query must be listed on its own line after a colon.
		for (String p : new String[] { "dbname", "sql", "delim", "repeat", "outputFormat", "vertical" }) {
			assertTrue(r.out.contains(": " + p + "\n"), p + " in\n" + r.out);
		}
		// Putting help after the alias prints the same help as putting it before.
		r = rlt.rlt("db_query", "help");
		assertTrue(r.out.contains("Command aliases: db_query"), r.out);
		// A trailing xml argument switches help to an XML document that ends with the closing
		// rlt_doc tag.
		r = rlt.rlt("help", "db_query", "xml");
		assertEquals(0, r.code, r.toString());
		assertTrue(r.out.contains("<description>Runs a query") && r.out.trim().endsWith("</rlt_doc>"), r.out);
	}

	@Test
	void helpJdbcExplainsTheDatabaseAliases() throws Exception {
		RltProcess.Result r = rlt.rlt("help", "jdbc");
		assertEquals(0, r.code, r.toString());
		assertTrue(r.out.contains("<alias>.connection.url") && r.out.contains("database=<alias>"), r.out);
	}

	@Test
	void unknownAliasEndsWithExitCode100() throws Exception {
		// COMMAND_NAME= names the alias directly, so an unknown name fails with exit code 100
		// rather than falling back to help.
		RltProcess.Result r = rlt.rlt("COMMAND_NAME=no_such_command");
		assertEquals(100, r.code, r.toString());
		assertTrue(r.err.contains("Unable to find command for command alias:no_such_command"), r.err);
		// a first word that is no alias is taken as help's argument
		r = rlt.rlt("no_such_command");
		assertTrue(r.err.contains("Command not found:no_such_command"), r.toString());
	}

	@Test
	void missingMandatoryParameterIsReported() throws Exception {
		// env_get without its key must fail with a message naming the command and the key, and
		// print nothing to stdout.
		RltProcess.Result r = rlt.rlt("env_get");
		assertTrue(r.err.contains("Unable to execute command:env_get") && r.err.contains("key"), r.toString());
		assertTrue(r.out.isEmpty(), r.out);
	}

	@Test
	void redirectOutputToAFileUrlRunsTheCommand() throws Exception {
		Path out = dir.resolve("redirected.txt");
		RltProcess.Result r = rlt.rlt("env_get", "no_such_key", "redirect_output_to=" + out.toUri());
		assertEquals(0, r.code, r.toString());
		// The __NULL__ result for a missing key must reach the file given by the file URL and not
		// stdout.
		assertTrue(Files.readString(out).contains("__NULL__") && !r.out.contains("__NULL__"), r.toString());
	}

	@Test
	void autoexecCommandRunsOnlyWhenTheUserGivesNone() throws Exception {
		Path res = Files.createDirectories(dir.resolve("autoexec"));
		// Written into a folder that goes first on the classpath below, so the launched JVM finds
		// this rlt_autoexec.properties as a resource.
		Files.writeString(res.resolve("rlt_autoexec.properties"), "COMMAND_NAME=uuid\n");
		List<String> java = List.of(RltProcess.JAVA, "-Duser.home=" + rlt.home, "-Drlt.home=" + rlt.home, "-cp",
				String.join(":", res.toString(), RltProcess.ROOT.resolve("target/classes").toString(), RltProcess.ROOT.resolve("target/lib/*").toString()),
				TerminalUISessionMain.class.getName());
		RltProcess.Result r = RltProcess.exec(rlt.cwd, rlt.environment, java);
		// With no command-line arguments, the autoexec COMMAND_NAME=uuid runs and its last output
		// is a UUID.
		assertTrue(r.code == 0 && r.out.trim().matches("(?s).*[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"), r.toString());
		List<String> user = new java.util.ArrayList<>(java);
		user.addAll(List.of("env_get", "no_such_key"));
		// Given a user command, env_get runs in place of the autoexec uuid and prints __NULL__ for
		// the missing key.
		r = RltProcess.exec(rlt.cwd, rlt.environment, user);
		assertTrue(r.code == 0 && r.out.contains("__NULL__"), r.toString());
	}
}
