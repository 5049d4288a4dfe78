package com.ibm.rlt.system;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.fileMethods.CopyStreamMethod;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.ReadLinesMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Runs external commands as sub processes and waits for them. Unless stated otherwise the process runs in the
 * RLT working folder (GetCWDMethod), gets no input and its output is logged.
 */
@ClassOfMethods
public class ExecSubProcessMethod implements IClassOfMethods {

	/**
	 * Runs a command in the given folder, its output is logged.
	 * @return exit code
	 */
	public static int execSubprocess(File cwd, String... cmd) throws IOException {
		// A null stdin closes the child's input, and null out/err streams have their output logged
		// after the end.
		return exec(cwd, null, null, null, cmd);
	}

	/**
	 * Runs a command line (split on blanks) followed by the extra arguments, attached to this console (see execWaitSubprocess).
	 * @return exit code
	 */
	public static int execSubprocess(String commandLine, String... args) throws IOException {
		// Splitting on runs of white space keeps no quoting, so an argument containing blanks
		// cannot be passed this way. An empty or blank command line yields a single empty command
		// name.
		String[] cl = commandLine.trim().split("\\s+");
		// Example: "ls -l" with args {"a"} gives {"ls", "-l", "a"}.
		String[] cmd = Arrays.copyOf(cl, cl.length + args.length);
		System.arraycopy(args, 0, cmd, cl.length, args.length);
		return execWaitSubprocess(cmd);
	}

	/**
	 * Runs a command line (split on blanks) feeding it the given data on its standard input, its output is logged.
	 * @return exit code
	 */
	public static int execSubprocess(String commandLine, InputStream stdin) throws IOException {
		return exec(null, stdin, null, null, commandLine.trim().split("\\s+"));
	}

	/**
	 * Runs a command writing its standard output/error into out/err; a null stream is logged instead.
	 * @return exit code
	 */
	public static int execSubprocess(OutputStream out, OutputStream err, String... cmd) throws IOException {
		return exec(null, null, out, err, cmd);
	}

	/**
	 * Runs a command and waits for it, ignoring its outcome (the output and exit code are only logged).
	 * @param cwd working folder, null for the RLT working folder
	 */
	public static void execOnly(File cwd, String... cmd) throws IOException {
		exec(cwd, null, null, null, cmd);
	}

	/**
	 * Runs a command sharing this process console (standard input, output and error), for interactive or user visible commands.
	 * @return exit code
	 */
	public static int execWaitSubprocess(String... cmd) throws IOException {
		LogMethod.info("Executing attached to console:", cmd[0]);
		// With inheritIO the child writes straight to this console, so no output needs draining
		// here.
		return waitFor(new ProcessBuilder(cmd).directory(GetCWDMethod.getCWD()).inheritIO().start(), cmd[0]);
	}

	/**
	 * @return the standard output of the command (its standard error is logged, the exit code ignored)
	 */
	public static String getProcessOutput(String... cmd) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exec(null, null, out, null, cmd);
		return out.toString();
	}

	/**
	 * @return [0] the non empty trimmed lines of standard output, [1] those of standard error
	 */
	public static List[] getProcessOutputLines(String... cmd) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		exec(null, null, out, err, cmd);
		return new List[] { ReadLinesMethod.readLines(out, true), ReadLinesMethod.readLines(err, true) };
	}

	/**
	 * Common implementation (also used by ExecSubProcess): runs cmd in cwd (null: RLT working folder), copies stdin
	 * (null: none) to it and drains its output into out/err concurrently (null: logged); waits for the end.
	 * @return exit code
	 */
	static int exec(File cwd, InputStream stdin, OutputStream out, OutputStream err, String... cmd) throws IOException {
		LogMethod.info("Executing:", cmd[0]);
		Process p = new ProcessBuilder(cmd).directory(cwd == null ? GetCWDMethod.getCWD() : cwd).start();
		// A null stream is replaced by a buffer so the output can still be drained and then logged
		// once the process has ended.
		OutputStream o = out == null ? new ByteArrayOutputStream() : out, e = err == null ? new ByteArrayOutputStream() : err;
		// Both outputs are drained concurrently, and this is set up before stdin is fed. A child
		// that fills its output pipe while input is still being copied therefore cannot stall the
		// copy.
		StreamGobler go = new StreamGobler(cmd[0] + ":stdout", p.getInputStream(), o, 0);
		StreamGobler ge = new StreamGobler(cmd[0] + ":stderr", p.getErrorStream(), e, 0);
		if (stdin != null) {
			CopyStreamMethod.copyStream(stdin, p.getOutputStream());
		} else {
			// Closing the child's input at once signals end of input, so a command that reads
			// stdin does not wait forever.
			p.getOutputStream().close();
		}
		// The exit code can be known before the readers have copied the last output, so they are
		// joined before the buffers are read.
		int rc = waitFor(p, cmd[0]);
		try {
			go.join();
			ge.join();
		} catch (InterruptedException x) {
			throw new IOException("Interrupted while reading the output of:" + cmd[0], x);
		}
		// Only the buffers created above are logged. Streams supplied by the caller are left to
		// the caller.
		if (out == null && o.toString().length() > 0) LogMethod.info(cmd[0], " stdout:", o);
		if (err == null && e.toString().length() > 0) LogMethod.warning(cmd[0], " stderr:", e);
		return rc;
	}

	/**
	 * Waits for the end and logs the exit code. If interrupted, the process is destroyed and an
	 * IOException is raised.
	 */
	private static int waitFor(Process p, String name) throws IOException {
		try {
			int rc = p.waitFor();
			LogMethod.info("Process:", name, " exit code:", rc);
			return rc;
		} catch (InterruptedException x) {
			p.destroy();
			throw new IOException("Interrupted while waiting for:" + name, x);
		}
	}
}
