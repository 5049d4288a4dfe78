/*
 * Tells whether a whole statement ends in set schema followed by a one-word name, using a pattern
 * RegExpFromString builds from a spec string.
 */
package com.ibm.rlt.sql.source;

import com.ibm.rlt.string.RegExpFromString;

import java.util.regex.Pattern;

public class SQLStatementMatcherMethods {

	public static Pattern SE_SCHEMA_SQL_MATCHER = RegExpFromString.regExpFromString("re(CI,DA):^.*set\\s+schema\\s+\\w+$");

	public static boolean isSetSchemaStatement(String sql) {
		return SE_SCHEMA_SQL_MATCHER.matcher(sql).matches();
	}
}
