/*
 * Runs a command line as a child process in a given folder, with optional environment changes. It
 * waits up to 180 seconds and returns the exit code together with standard output and standard
 * error, both read as UTF-8. rlt() is exec() with the launcher bin/rlt, resolved from the folder
 * the tests run in, placed in front of the arguments.
 */
package com.ibm.rlt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs RLT as a user does: the README's launcher bin/rlt, or any other command line, in its own process.
 */
public final class RltProcess {

	/**
	 * user.dir is the folder the test JVM started in, so bin/rlt only resolves when the tests run
	 * from the project root.
	 */
	public static final Path ROOT = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
	public static final Path LAUNCHER = ROOT.resolve("bin/rlt");
	/**
	 * The java binary of the JVM running the tests, used to start child JVMs of the same version.
	 */
	public static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();

	public static final class Result {
		public final int code;
		public final String out;
		public final String err;

		Result(int code, String out, String err) {
			this.code = code;
			this.out = out;
			this.err = err;
		}

		@Override
		public String toString() {
			return "exit=" + code + "\n--- out ---\n" + out + "\n--- err ---\n" + err;
		}
	}

	private RltProcess() {
	}

	/** Runs any command line in cwd, with extra environment variables (a null value removes one). */
	public static Result exec(Path cwd, Map<String, String> env, List<String> cmd) throws IOException, InterruptedException {
		Files.createDirectories(cwd);
		// Output goes to temporary files rather than pipes, so a child that writes a lot cannot
		// block on a full pipe while this thread waits.
		File out = File.createTempFile("rlt_out", ".txt");
		File err = File.createTempFile("rlt_err", ".txt");
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(cwd.toFile())
				.redirectOutput(out).redirectError(err).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
		if (env != null) {
			env.forEach((k, v) -> {
				// A null value removes a variable inherited from the test JVM, such as
				// RLT_READ_ONLY, so the parent's setting cannot reach the run.
				if (v == null) {
					pb.environment().remove(k);
				} else {
					pb.environment().put(k, v);
				}
			});
		}
		Process p = pb.start();
		if (!p.waitFor(180, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new IOException("timeout: " + cmd);
		}
		// Both files are read only after the process has exited, so they hold its complete output.
		Result r = new Result(p.exitValue(), Files.readString(out.toPath(), StandardCharsets.UTF_8),
				Files.readString(err.toPath(), StandardCharsets.UTF_8));
		out.delete();
		err.delete();
		return r;
	}

	/** Runs the README's launcher with its arguments. */
	public static Result rlt(Path cwd, Map<String, String> env, String... args) throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<>();
		cmd.add(LAUNCHER.toString());
		cmd.addAll(Arrays.asList(args));
		return exec(cwd, env, cmd);
	}
}
