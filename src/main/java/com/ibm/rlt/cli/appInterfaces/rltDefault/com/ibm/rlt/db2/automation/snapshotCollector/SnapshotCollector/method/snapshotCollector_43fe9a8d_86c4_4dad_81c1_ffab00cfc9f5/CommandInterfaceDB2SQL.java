package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollector_43fe9a8d_86c4_4dad_81c1_ffab00cfc9f5;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

/**
 * <h1>Command method declaration</h1>
 * <p>Core method to perform a timeline snapshot among the sample period specified.<br>
During the segment different recordings are active to assess and add&nbsp; db2 snapshot entries. </p>
 * <p>Timeline snapshot will be based on values obtained by Database Options which will store increment instead of integral values and live snapshot operations.</p>
 * <p>At the end of each interval the accumulator will be rotated and old values decremented from the previous values.</p>
 * <p>At end of period the result is collected in a single row and sent as input to core method timelineSnapshot.</p>
 * <p>If value is negative (counter rotation) the difference will be stored as is.</p>
 * <p>Execute following steps generating a unique sampleId starting the snapshot cycle.&nbsp;</p>
 * <ol>
 * <li>Call LocalDateAndTimeSnapshot.snapshotAllWithDatabase(sampleId, alias, false)</li>
 * <li>Set the following Database options for real-time snapshots
 * <ul>
 * <li>Call db2 update monitor switches using lock on</li>
 * <li>Call db2 update monitor switches using bufferpool on</li>
 * <li>Call db2 update monitor switches using sort on</li>
 * <li>Call db2 update monitor switches using statement on</li>
 * <li>Call db2 update monitor switches using uow on</li>
 * <li>Call update database configuration using section_actuals base</li>
 * </ul>
 * </li>
 * </ol>
 * <ol>
 * <li>Repeat the following steps <b>maxExecMin</b> minutes<b> </b>
 * <ol>
 * <li>Release active logical units of work using commit (by default they are all connected with implicit commit for autocomit)</li>
 * <li>Wait for timeRecording</li>
 * <li>Call LiveDBSnapshot.snapshotAllWithDatabase(sampleID, alias, incremental, ignoreExceptionOnSnapshot)</li>
 * <li>Call TableSnapshot.snapshotDb2TableFunctionsWithDatabase (sampleID, alias, ignoreOnException)</li>
 * </ol>
 * </li>
 * <li>At the end of the session<br>
 * Returns Database settings to their default states:
 * <ul>
 * <li>Call db2 update monitor switches using lock off</li>
 * <li>Call db2 update monitor switches using bufferpool off</li>
 * <li>Call db2 update monitor switches using sort off</li>
 * <li>Call db2 update monitor switches using statement off</li>
 * <li>Call db2 update monitor switches using uow off</li>
 * <li>Call db2 update database configuration using section_actuals none</li>
 * </ul>
 * </li>
 * </ol>
 */
public class CommandInterfaceDB2SQL {
	
	/**
	 * SQL implementation using CLP
	 * @param srcAlias Database alias where the application is running and snapshot is requested from serverAlias.
	 * @param dstAlias Alias or serverAlias where the captured data must be stored on repository srcAlias.
	 * @param maxExecMin Maximum execution of the command in minutes.
	 * @param cfgProfileAlias Alias for Database (Alias_DescriptorOnly), if not present then will be created
     * or updated. If not present Description will be used as Alias. If Alias is not
     * present then it will be read from local database directory.
	 * @param verbose An integer telling what status will be returned before and after each operation.
	 * @param simulate Do not perform snapshot but just report all statements that will be executed on snapshotAllWithDatabase.
	 * @throws SQLException when the command reports an error, carrying its error output
	 * @return the output of the command
	 */
    public static String sqlroutine(String srcAlias,String dstAlias,Integer maxExecMin,String cfgProfileAlias,Integer verbose,Boolean simulate) throws SQLException{
		// One-element arrays act as out-parameters that rltDB2SQLInterfaceSQL fills in. Until it
		// sets them, each slot stays null.
		String[] out = new String[1];
		String[] err = new String[1];
    	StringBuilder _cmd = new StringBuilder();	
		// Arguments are joined with single spaces and no quoting. A value containing a space
		// therefore splits into several words, and a null argument is appended as the text "null".
		// For example, SAMPLE, REPO, 10, P1, 1, false gives "db2_timesnapmon SAMPLE REPO 10 P1 1
		// false ".
		_cmd.append( "db2_timesnapmon");
		_cmd.append( ' ');
		_cmd.append( srcAlias);
		_cmd.append( ' ');
		_cmd.append( dstAlias);
		_cmd.append( ' ');
		_cmd.append( maxExecMin);
		_cmd.append( ' ');
		_cmd.append( cfgProfileAlias);
		_cmd.append( ' ');
		_cmd.append( verbose);
		_cmd.append( ' ');
		_cmd.append( simulate);
		// The separator is also appended after the last argument, so the command text always ends
		// with a space.
		_cmd.append( ' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(),out,err,"no");
		// Any error text that is not blank becomes an SQLException, even when output was also
		// produced. Error text that is null or only whitespace is ignored.
		if (err[0] != null && err[0].trim().length()>0) throw new SQLException(err[0]);
		// This returns null if the call left out[0] unset.
		return out[0];
	}
}
