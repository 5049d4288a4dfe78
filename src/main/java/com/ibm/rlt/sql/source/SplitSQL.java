/*
 * Splits a SQL script into statements at a delimiter, a semicolon by default, that ends a line,
 * optionally followed by a -- comment; MULTILINE makes $ match at each line end. A custom
 * delimiter is inserted as regex text, and a blank final piece is dropped.
 */
package com.ibm.rlt.sql.source;

import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.IsEmptyMethod;

import java.util.Arrays;
import java.util.regex.Pattern;

public class SplitSQL {

	public static String SQL_SPLIT_PATTERN = "\\s*?;\\s*(--.*?)?$";
	public static Pattern SQL_SPLIT_DEFAULT_PATTERN = compileSplitPattern(null);

	public static String[] splitSQL (Pattern p,String sql) {return p.split(sql);}
	public static String[] splitSQL (String  delim, String sql) {
		String[] sa = splitSQL(delim==null?SQL_SPLIT_DEFAULT_PATTERN:compileSplitPattern(delim),sql); 
		return IsEmptyMethod.isEmpty(sa[sa.length-1],true)?Arrays.copyOf(sa, sa.length-1):sa; 
	}

	public static Pattern compileSplitPattern(String delim) {
		String rexp = delim==null?SQL_SPLIT_PATTERN:new StringBuilder().append("\\s*?").append(delim).append("\\s*(--.*?)?$").toString();
		LogMethod.info(new StringBuilder().append("Compiling SQL-stmt-split-regex:").append(rexp).toString());
		return Pattern.compile(rexp,Pattern.MULTILINE);
	}

}
