package com.ibm.rlt.system;

import com.ibm.rlt.logging.LogMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Runs a command with a given standard input and captures both its outputs.
 */
public class ExecSubProcess {

	/**
	 * @param stdinData text written to the standard input of the command, null for none
	 * @param logStdout whether to log the captured standard output (false when it holds secrets)
	 * @param logStderr whether to log the captured standard error
	 * @return { stdout String, stderr String, Integer exit code }
	 */
	public static Object[] execIOSubprocess(String stdinData, boolean logStdout, boolean logStderr, String... cmd) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		// stdinData is encoded, and later the outputs are decoded, with the platform default
		// charset.
		int rc = ExecSubProcessMethod.exec(null, stdinData == null ? null : new ByteArrayInputStream(stdinData.getBytes()), out, err, cmd);
		// cmd needs at least one element, because cmd[0] prefixes the log lines.
		if (logStdout && out.size() > 0) LogMethod.info(cmd[0], " stdout:", out);
		if (logStderr && err.size() > 0) LogMethod.info(cmd[0], " stderr:", err);
		// rc is boxed to Integer as the third element.
		return new Object[] { out.toString(), err.toString(), rc };
	}
}
