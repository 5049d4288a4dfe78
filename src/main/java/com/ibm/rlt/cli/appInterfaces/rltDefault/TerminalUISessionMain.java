/*
 * Entry point that builds a terminal session for the default application interface, runs it, and
 * exits with the session's return code.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault;

import com.ibm.rlt.cli.TerminalUISession;
import com.ibm.rlt.logging.LogMethod;

public class TerminalUISessionMain {

	public static void main(String[] args) {
		try {
			TerminalUISession s = TerminalUISession
					.newInstance(com.ibm.rlt.cli.appInterfaces.rltDefault.AppHumanInterface.class, args);
			s.run();
			System.exit(s.getApplicationReturnCode());
		} catch (Throwable x) {
			LogMethod.severe("[9f9cad09-d666-4920-ab50-9bbcdcce0c6d][Application exception]", x);
			LogMethod.severe("UI:Application exception:", x.getMessage());
			// Any Throwable is logged twice, once with the full exception and once with its
			// message, and then ends the process with status 100.
			System.exit(100);
		}
	}

}
