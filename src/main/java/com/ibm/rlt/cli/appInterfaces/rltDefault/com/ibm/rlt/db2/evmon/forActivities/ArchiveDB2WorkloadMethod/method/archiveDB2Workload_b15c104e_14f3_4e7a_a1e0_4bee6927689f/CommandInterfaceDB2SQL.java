package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

/**
 * <P>
 * <B>DB2SQL</B> class for SQL execution for <tt>archiveDB2Workload</tt>
 * </P>
 * <B>Default</B>
 * </P>
 * 
 */
public class CommandInterfaceDB2SQL {

	/**
	 * Execute the command
	 * 
	 * @param srcAlias
	 *            String parameter
	 * @param actEvmon
	 *            String parameter
	 * @param conEvmon
	 *            String parameter
	 * @param dstAlias
	 *            String parameter
	 * @param archSchema
	 *            String parameter
	 * @param tsName
	 *            String parameter
	 * @param tsSegTruncate
	 *            String parameter
	 * @param stmtTypes
	 *            String parameter
	 * @param workerCount
	 *            Integer parameter
	 * @param cleanup
	 *            Boolean parameter
	 * @throws SQLException
	 *             if anything goes wrong
	 */
	public static String sqlroutine(final String srcAlias,
			final String actEvmon, final String conEvmon,
			final String dstAlias, final String archSchema,
			final String tsName, final String tsSegTruncate,
			final String stmtTypes, final Integer workerCount,
			final Boolean cleanup) throws SQLException {
		
		// The single-element arrays carry results back from rltDB2SQLInterfaceSQL: out[0] holds
		// output and err[0] holds error text.
		final String[] out = new String[1];
		final String[] err = new String[1];
		
		StringBuilder _cmd = new StringBuilder();
		// Arguments are joined with single spaces in fixed positional order, and the text ends
		// with a trailing space. A null argument is appended as the text "null". The Integer and
		// Boolean are appended in their toString forms, for example 4 and true.
		_cmd.append("db2_evmon_wl_archive "); // NON-NLS-1
		_cmd.append(srcAlias);
		_cmd.append(' ');
		_cmd.append(actEvmon);
		_cmd.append(' ');
		_cmd.append(conEvmon);
		_cmd.append(' ');
		_cmd.append(dstAlias);
		_cmd.append(' ');
		_cmd.append(archSchema);
		_cmd.append(' ');
		_cmd.append(tsName);
		_cmd.append(' ');
		_cmd.append(tsSegTruncate);
		_cmd.append(' ');
		_cmd.append(stmtTypes);
		_cmd.append(' ');
		_cmd.append(workerCount);
		_cmd.append(' ');
		_cmd.append(cleanup);
		_cmd.append(' ');
		
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");
		
		// Any non-blank error text becomes an SQLException, even when out[0] was set. A null or
		// whitespace-only err[0] counts as success, and out[0] is returned, possibly null.
		if (err[0] != null && err[0].trim().length() > 0) {
			throw new SQLException(err[0]);
		}		
		return out[0];
	}

}
