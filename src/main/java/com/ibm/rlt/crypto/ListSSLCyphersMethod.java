/*
 * Prints to the user's output stream the provider and default protocols of the JVM's default SSL
 * context, then lists every supported cipher suite. Each suite is marked enabled or disabled
 * depending on whether it appears among the default parameters' suites.
 */
package com.ibm.rlt.crypto;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;

import java.io.PrintStream;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

@ClassOfMethods
public class ListSSLCyphersMethod implements IClassOfMethods {

	/**
	 * Lists the cipher suites supported by the default SSLContext of this JVM, marking those enabled by default.
	 */
	@UIAttr(
			UUID="03f9f134-bc49-4816-b38f-fb17ffd39924"
			,paramNames= "_ui"
			)
	public static void listSSLCyphers(IAppHumanInterface.IProcessUserInterface _ui) throws NoSuchAlgorithmException {
		SSLContext ctx = SSLContext.getDefault();
		// Wrapped as a List so that contains can test each supported suite; each test is a linear
		// scan of the default suites.
		List<String> enabled = Arrays.asList(ctx.getDefaultSSLParameters().getCipherSuites());
		PrintStream out = _ui.getUserOutputStream();
		out.println("Provider:" + ctx.getProvider() + " protocols enabled:" + String.join(",", ctx.getDefaultSSLParameters().getProtocols()));
		for (String suite : ctx.getSupportedSSLParameters().getCipherSuites()) {
			out.println((enabled.contains(suite) ? "enabled  " : "disabled ") + suite);
		}
		out.flush();
	}
}
