package com.ibm.rlt.cli;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.java.getters.GetFullExceptionMessageMethod;
import com.ibm.rlt.lexer.TextBasicLexer;
import com.ibm.rlt.worker.Worker;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Bridge of the DB2 Java external routines (the generated CommandInterfaceDB2SQL.sqlroutine methods): runs one
 * RLT command line in this JVM, in a read only session, and hands back its output and error text.
 */
@ClassOfMethods
public class RLTDB2SQLInterfaceMethod implements IClassOfMethods {

	/**
	 * the routines return VARCHAR(32600)
	 */
	public static final int MAX_OUTPUT_LENGTH = 32600;

	/**
	 * Guarded by the class lock and set only after cmdEnvSetup returns, so a setup that throws is
	 * tried again on the next call.
	 */
	private static boolean envSetup;

	/**
	 * @param cmd - the command line: alias followed by the parameter values, a value null stands for a missing one
	 * @param out - out[0] receives the command output
	 * @param err - err[0] receives the command error text, empty when the command succeeded
	 * @param opts - routine options, not used
	 */
	public static void rltDB2SQLInterfaceSQL(String cmd, String[] out, String[] err, String... opts) throws SQLException {
		Class<?> appClass = com.ibm.rlt.cli.appInterfaces.rltDefault.AppHumanInterface.class;
		// the UI resources are read through the context class loader, which may not see the routine's jar
		Thread.currentThread().setContextClassLoader(appClass.getClassLoader());
		synchronized (RLTDB2SQLInterfaceMethod.class) {
			if (!envSetup) {
				// once per JVM: DB2 reuses it for later calls
				com.ibm.rlt.cli.appInterfaces.rltDefault.AppHumanInterface.cmdEnvSetup(appClass, new String[] { "--readonly" });
				envSetup = true;
			}
		}

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ByteArrayOutputStream berr = new ByteArrayOutputStream();
		TerminalUISession session = null;
		try {
			TextBasicLexer lexer = new TextBasicLexer(cmd);
			lexer.setTokenFilter(TextBasicLexer.WhiteSpaceAndEOLExcludeFilter.INSTANCE);
			lexer.setTokenNormalizer(TextBasicLexer.RemoveStringDelimiters.INSTANCE);
			lexer.setSpecialWordChars("");
			lexer.setWordDelimChars(" ");
			// Tokens are split on blanks only; a quoted value stays one token and loses its
			// delimiters.
			String[] args = lexer.getAllTokenValueArray();
			for (int i = 0; i < args.length; i++) {
				// The word null stands for a missing value, so later parameters can still be given
				// by position.
				if (args[i].equals("null")) {
					args[i] = CommandParameter.NULL_PARAM_VALUE;
				}
			}
			Map<String, String> params = new HashMap<String, String>();
			args = UISessionBase.parseRLTMainArgs(params, args);
			// the session takes the id of its thread, under which it is registered and its messages are sent
			Worker.storeSessionId();
			session = new TerminalUISession(appClass);
			session.setUserOutputStream(new PrintStream(bout, true, "UTF-8"));
			session.setUserErrorStream(new PrintStream(berr, true, "UTF-8"));
			session.execute(params, args);
		} catch (Throwable x) {
			// The command's own error text is kept when it wrote any; the exception message is
			// used only when it wrote none.
			if (berr.size() == 0) {
				berr.writeBytes(GetFullExceptionMessageMethod.getFullExceptionMessage(x).getBytes(StandardCharsets.UTF_8));
			}
			// a failed command is raised, also when its error text is blank
			throw new SQLException(new String(berr.toByteArray(), StandardCharsets.UTF_8), x);
		} finally {
			if (session != null) {
				// Runs on success and failure alike, so a reused JVM does not keep finished
				// sessions registered.
				AppHumanInterface.UI_SESSIONS.remove(session.getSessionId());
				session.close();
			}
			// Runs on every path, including when lexing or argument parsing failed before
			// storeSessionId.
			Worker.removeSessionId(null);
		}
		String o = new String(bout.toByteArray(), StandardCharsets.UTF_8);
		// The limit counts characters, not bytes: an output of 40000 characters is cut to its
		// first 32600.
		out[0] = o.length() > MAX_OUTPUT_LENGTH ? o.substring(0, MAX_OUTPUT_LENGTH) : o;
		err[0] = new String(berr.toByteArray(), StandardCharsets.UTF_8);
	}
}
