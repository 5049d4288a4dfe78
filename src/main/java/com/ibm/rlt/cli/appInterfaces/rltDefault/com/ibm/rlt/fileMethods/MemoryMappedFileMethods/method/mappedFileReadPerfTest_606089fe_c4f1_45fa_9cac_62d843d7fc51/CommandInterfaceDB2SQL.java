/*
 * Builds a space-separated mm_file_read_perf_test command line from the same five arguments and
 * runs it through RLTDB2SQLInterfaceMethod. It returns the output text, or throws SQLException
 * carrying the error text.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.MemoryMappedFileMethods.method.mappedFileReadPerfTest_606089fe_c4f1_45fa_9cac_62d843d7fc51;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.io.File;
import java.sql.SQLException;

public class CommandInterfaceDB2SQL {

public static String sqlroutine(File[] f,Integer peekInterval,Integer peekSize,Long fromByte,Long length) throws SQLException {
		String[] out = new String[1];
		String[] err = new String[1];
		StringBuilder cmd = new StringBuilder();
		cmd.append("mm_file_read_perf_test ");
		// A null array is written as the word null, and the loop below is then skipped.
		if (f == null) {
			cmd.append(f);
		}
		// Paths are joined with commas. For example, files /a and /b with the values 10, 4096, 0
		// and 100 give "mm_file_read_perf_test /a,/b 10 4096 0 100 ". Any null argument is written
		// as null.
		for (int i = 0; f != null && i < f.length; i++) {
			if (i > 0) {
				cmd.append(',');
			}
			cmd.append(f[i].getPath());
		}
		cmd.append(' ');
		cmd.append(peekInterval);
		cmd.append(' ');
		cmd.append(peekSize);
		cmd.append(' ');
		cmd.append(fromByte);
		cmd.append(' ');
		cmd.append(length);
		cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(cmd.toString(), out, err, "no");
		// Only error text that is not blank is raised as an SQLException; text that is only
		// whitespace is ignored.
		if (err[0] != null && err[0].trim().length() > 0) {
			throw new SQLException(err[0]);
		}
		return	out[0];
	}
}
