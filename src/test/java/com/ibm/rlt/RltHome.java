package com.ibm.rlt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An RLT home that a test owns: user.home and rlt.home of the runs, its own env file (RLT_ENV) and working
 * folder, so that runs leave the user's home as they found it. The env file names the machine's PostgreSQL
 * as alias "pg", the default database.
 */
public final class RltHome {

	public static final String PG_URL = "jdbc:postgresql://127.0.0.1:5432/test";

	public final Path home;
	public final Path env;
	public final Path cwd;
	public final Map<String, String> environment = new HashMap<>();

	public RltHome(Path dir) throws IOException {
		home = Files.createDirectories(dir.resolve("home"));
		cwd = Files.createDirectories(dir.resolve("cwd"));
		env = home.resolve("env.properties");
		// Written fresh each time: database=pg makes alias "pg" the default.
		Files.writeString(env, "database=pg\npg.connection.url=" + PG_URL + "\npg.connection.user=postgres\n", StandardCharsets.UTF_8);
		// Both properties point at home, so ~ and ~/.rlt resolve inside the test's folder.
		environment.put("JAVA_OPTS", "-Duser.home=" + home + " -Drlt.home=" + home);
		environment.put("RLT_ENV", env.toString());
		// Null removes these variables from the child, so settings from the calling shell do not
		// reach the runs.
		environment.put("RLT_ENV_MASTER_PASSWORD", null);
		environment.put("RLT_READ_ONLY", null);
	}

	/** Adds lines to the env file. */
	public void env(String... lines) throws IOException {
		// Each line ends in a newline, so repeated calls keep one entry per line.
		Files.writeString(env, String.join("\n", lines) + "\n", StandardCharsets.UTF_8, StandardOpenOption.APPEND);
	}

	/** Runs the README's launcher in the working folder. */
	public RltProcess.Result rlt(String... args) throws IOException, InterruptedException {
		return RltProcess.rlt(cwd, environment, args);
	}

	/** The user's crontab, null when there is none (tests that install services restore it). */
	public static String crontab(Path dir) throws IOException, InterruptedException {
		RltProcess.Result r = RltProcess.exec(dir, null, List.of("crontab", "-l"));
		// crontab -l exits non-zero when the user has no table.
		return r.code == 0 ? r.out : null;
	}

	/** Writes the user's crontab, or removes it when table is null; the exit code of crontab. */
	public static int crontab(Path dir, String table) throws IOException, InterruptedException {
		if (table == null) {
			return RltProcess.exec(dir, null, List.of("crontab", "-r")).code;
		}
		// The table is written to crontab.txt in dir and installed from that file.
		return RltProcess.exec(dir, null, List.of("crontab", Files.writeString(dir.resolve("crontab.txt"), table).toString())).code;
	}

	/** Runs the README's launcher in another folder. */
	public RltProcess.Result rltIn(Path folder, String... args) throws IOException, InterruptedException {
		return RltProcess.rlt(folder, environment, args);
	}
}
