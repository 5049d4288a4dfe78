/*
 * Runs six generated routine calls one after another in this JVM and prints each outcome on
 * standard output. Each outcome is wrapped in a tag named for its call, so a reader can pull one
 * call's text out with a non-greedy match.
 */
package com.ibm.rlt.cli;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Does DB2's part for RLTDB2SQLInterfaceTest: calls generated DB2 routines (CommandInterfaceDB2SQL.sqlroutine)
 * in this JVM, as DB2 calls its Java external routines, and prints what each hands back.
 */
public final class DB2RoutineHost {

	public static void main(String[] args) throws Exception {
		call("uuid", () -> com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.string.GenerateRandomUUIDMethod.method
				.generateRandomUUID_dc79d559_e8f3_463b_bd77_a9ac31bade4a.CommandInterfaceDB2SQL.sqlroutine(null));
		// args[0] is the property name to read. If main gets no argument, this lambda throws
		// ArrayIndexOutOfBoundsException; call prints that, and the later calls still run.
		call("env_get", () -> com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method
				.getEnvProperty_5c0546a8_842c_41b3_bcfc_0bd81b84a402.CommandInterfaceDB2SQL.sqlroutine(args[0]));
		// This must run before env_get_words, which reads the same key back.
		call("env_set", () -> com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method
				.setEnvProperty_4e543adc_d6de_4b4d_8862_e9abb64a4e28.CommandInterfaceDB2SQL.sqlroutine("db2routine.words", "two words", false));
		call("env_get_words", () -> com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method
				.getEnvProperty_5c0546a8_842c_41b3_bcfc_0bd81b84a402.CommandInterfaceDB2SQL.sqlroutine("db2routine.words"));
		call("rlt_krb", () -> com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method
				.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb.CommandInterfaceDB2SQL
				.sqlroutine("klist", null, null, false, false, false, false, false, false, null, null, null, false));
		call("info", () -> com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method
				.info_d803d4a6_0c5b_44c6_9d2f_c24dc4e2df77.CommandInterfaceDB2SQL.sqlroutine(null));
	}

	/**
	 * A return value is printed with the prefix out:. An SQLException is printed as its message,
	 * even a null one. Any other exception is printed with toString, after its stack trace goes to
	 * standard error.
	 */
	private static void call(String name, Callable<String> routine) {
		String result;
		try {
			result = "out:" + routine.call();
		} catch (SQLException e) {
			result = "SQLException:" + e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			result = e.toString();
		}
		System.out.println("<" + name + ">" + result + "</" + name + ">");
	}
}
