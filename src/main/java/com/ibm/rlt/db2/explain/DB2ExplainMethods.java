/*
 * Captures running DB2 activities into an activities event monitor and explains them with
 * EXPLAIN_FROM_ACTIVITY, optionally formatting each plan with the db2exfmt tool. The UI entry
 * point reads a selector from standard input or a URL, then calls the selector overload, which
 * builds a query on mon_get_activity and hands the resulting rows to the activity-list overload.
 * That overload finds or creates the monitor and explain tables, captures all activities before
 * explaining any, and then may deactivate or drop the monitor. The returned key rows are printed
 * as a table or passed row by row to db2exfmt.
 */
package com.ibm.rlt.db2.explain;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.db2.admin.DB2EventMonitorMethods;
import com.ibm.rlt.db2.admin.DB2EventMonitorModel;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.system.ExecSubProcessMethod;
import com.ibm.rlt.tools.ReadStreamToString;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DB2ExplainMethods {

	@UIAttr(UUID = "67138014-0c27-41ff-a28d-92065b04f166", 
			paramNames = "alias,sqlSelector,maxRunningTimeSec,outputFormat,applicationHandle,explainSchema,activitiesEventMonitor,createMonitor,keepMonitor,evmonTablespace,db2ExfmtPath,_ui")
	public static void explainFromActivity(String alias, String sqlSelector, long maxRunningTimeSec,
			String outputFormat, String applicationHandle, String explainSchema, String activitiesEventMonitor,
			boolean createMonitor, boolean keepMonitor, String evmonTablespace,
			File db2ExfmtPath,
			IAppHumanInterface.IProcessUserInterface _ui) throws SQLException, IOException {

		String tab = null;

		DBAccess dba = new DBAccess(alias);
		try {

			// sqlSelector holds a location, not SQL text: "-" reads the selector from the user's
			// input stream, and anything else is parsed as a URL whose contents are read.
			if (sqlSelector != null) {
				if (sqlSelector.equals("-")) {
					sqlSelector = ReadStreamToString.readStreamToString(_ui.getUserInputStream());
				} else {
					URL url = ParseURLMethod.parseURL(sqlSelector);
					sqlSelector = ReadStreamToString.readStreamToString(url);
				}

			}

			// A handle starting with a digit, such as "123", becomes the Long 123 and is bound to
			// mon_get_activity. Any other non-empty text is matched against APPL_ID, and an empty
			// handle gives null. Seconds become milliseconds: 30 gives 30000.
			List<Object[]> explains = explainFromActivity(dba, sqlSelector, explainSchema, activitiesEventMonitor,
					createMonitor, keepMonitor, evmonTablespace, 
					IsEmptyMethod.isEmpty(applicationHandle) ? null : 
						(Character.isDigit(applicationHandle.charAt(0)) ? Long.parseLong(applicationHandle) : applicationHandle),
					maxRunningTimeSec*1000);

			// outputFormat must not be null, since equalsIgnoreCase is called on it directly.
			if (outputFormat.equalsIgnoreCase("keys")) {
				// add header
				explains.add(0, new Object[] { "explain_requester", "explain_time", "source_name", "source_schema",
						"source_version" });

				// The header row is inserted at index 0 of the returned key rows, so it prints
				// above them.
				_ui.getUserOutputStream().println(InMemoryTable.formatResultSet(explains, true, false, false, true, true,
						-1, -1, tab, null));

			} else if (outputFormat.equalsIgnoreCase("xml") || outputFormat.equalsIgnoreCase("xml_normal")) {
				// no output is produced for the XML formats
			} else if (outputFormat.equalsIgnoreCase("txt")) {
				// Columns 1 to 4 of each key row are the explain time, source name, source schema
				// and source version. The requester in column 0 is replaced by the connection's
				// user, and the files are written to the current directory.
				for (Object[] row : explains) {
					try {
						db2EXFMT(db2ExfmtPath, GetCWDMethod.getCWD(), alias, dba.getUser(), dba.getPassword(), 
								explainSchema, row[1].toString(), row[2].toString(), 
								row[3].toString(), row[4].toString());
					} catch (IOException e) {
						// A failing db2exfmt run is only logged, so the remaining rows are still
						// formatted.
						LogMethod.warning("db2Exfmt invocation error:", e);
					}
				}
			}
		} finally {
			// Closes the connection even when capturing or explaining throws.
			if (dba != null)
				dba.close();
		}
	}

	/**
	 * Runs db2exfmt without prompting. When outputFolder is given, output goes to a file named
	 * from the user, explain schema, source name, the explain schema again and the timestamp, with
	 * spaces turned into underscores. Otherwise no -o is passed and the tool's output is returned.
	 */
	public static String db2EXFMT(File db2exfmt, File outputFolder, String database,
			String user, String password, 
			String explnSchema, String timestammp, String explnSource, 
			String sourceSchema, String sourceVersion) throws IOException {
		File out;

		out= outputFolder==null?null:new File(
				outputFolder
				, (new StringBuilder(
				"db2exfmt")).append('_').append(user).append('_').
				append(explnSchema).append('_').append(explnSource).append('_').append(explnSchema).
				append('_').
				append(timestammp).append(".explain.txt").toString().replaceAll(" ", "_")
				);
		
		if (out == null){
			return ExecSubProcessMethod.getProcessOutput(
					db2exfmt.getAbsolutePath()
					, "-no_prompt"
					, "-t"
					, "-d", database
					, "-u", user, password
					, "-e", explnSchema
					, "-w", timestammp
					, "-n", explnSource
					, "-s", sourceSchema
					, "-v", sourceVersion
					);
		} else {
			return ExecSubProcessMethod.getProcessOutput(
					db2exfmt.getAbsolutePath()
					, "-no_prompt"
					, "-t"
					, "-d", database
					, "-u", user, password
					, "-e", explnSchema
					, "-w", timestammp
					, "-n", explnSource
					, "-s", sourceSchema
					, "-v", sourceVersion
					, "-o", out.getAbsolutePath()
					);
		}
		
	}

	/**
	 * Explains the activities returned by a selector query.
	 * The selector is a SQL statement that returns these three colums: <br>
	 * appl_id, <br>
	 * activity_id, <br>
	 * uow_id <br>
	 * <br>
	 * A selector starting with <code>where</code> is appended to a default query on
	 * <code>sysproc.mon_get_activity(?,?)</code>. If the selector is empty, the
	 * default query filters by running time and application id.
	 */
	public static List<Object[]> explainFromActivity(DBAccess dba, String sqlSelector, String explainSchema,
			String activitiesEventMonitor, boolean createMonitor, boolean keepMonitor, String evmonTablespace,
			Object applicationId, long maxRunningTimeMS)
			throws SQLException {

		StringBuilder sb = new StringBuilder();

		// With neither an application filter nor a time limit, the limit defaults to 60000 ms.
		if (applicationId == null && maxRunningTimeMS == 0) {
			maxRunningTimeMS = 60000;
		}

		// Both placeholders are filled by the values passed to execPreparedSimpleQuery below.
		sb.append("select appl_id,activity_id,uow_id from table(sysproc.mon_get_activity(");

		sb.append("?,?)) ");

		// With user "A.B" and a 60000 ms limit, the filter reads "where total_act_time<60000 AND
		// APPL_ID='A.B'". Single quotes are doubled so the id stays one literal.
		if (IsEmptyMethod.isEmpty(sqlSelector)) {
			if (maxRunningTimeMS > 0) {
				sb.append("where total_act_time<");
				sb.append(maxRunningTimeMS);
			}
			if (applicationId instanceof String) {
				sb.append(maxRunningTimeMS > 0 ? " AND APPL_ID='" : "where APPL_ID='");
				sb.append(((String) applicationId).replace("'", "''"));
				sb.append("'");
			}
			sqlSelector = sb.toString();
		} else if (sqlSelector.toLowerCase().trim().startsWith("where")) {
			sb.append(sqlSelector);

			// !!! We need the where keyword in the selector
			sqlSelector = sb.toString();
		}

		// The rows must hold appl_id, activity_id and uow_id in that order, because they are
		// passed positionally to both stored procedures.
		List<Object[]> rs = dba.execPreparedSimpleQuery(sqlSelector
				, applicationId instanceof Long?applicationId:null
				, -2);

		rs= explainFromActivity(dba, explainSchema, activitiesEventMonitor, createMonitor, keepMonitor, evmonTablespace, rs);

		return rs;
	}

	/**
	 * Explains the given activities.
	 *
	 * @param activities one or more activities to explain.
	 * @return a list with the explain keys returned by EXPLAIN_FROM_ACTIVITY.
	 * @throws SQLException
	 */
	public static List<Object[]> explainFromActivity(DBAccess dba, String explainSchema, String activitiesEventMonitor,
			boolean createMonitor, boolean keepmonitor, String evmonTablespace, List<Object[]> activities)
			throws SQLException {

		boolean deactivateEvmon = false;
		DB2EventMonitorModel evm = null;

		// The explain schema defaults to the connection's current schema.
		if (explainSchema == null)
			explainSchema = dba.getCurrentSchema();
		// With no monitor named, the first active activities monitor is reused and keepmonitor is
		// forced true, so a found monitor is never dropped. Otherwise EXPLNACTEVMON is named, to
		// be created below.
		if (activitiesEventMonitor == null) {
			evm = DB2EventMonitorMethods.getFirstActiveActivitiesEventMonitor(dba);
			if (evm == null) {
				if (createMonitor) {
					activitiesEventMonitor = "EXPLNACTEVMON";
				} else
					throw new SQLException("No event monitor for activities not found and createMonitor=false!");
			} else {
				activitiesEventMonitor = evm.getName();
				keepmonitor = true;
			}
		} else {
			evm = DB2EventMonitorMethods.getEventmonitor(dba, activitiesEventMonitor);
			if (evm == null && !createMonitor)
				throw new SQLException("No event monitor for activities not found and createMonitor=false!");
		}

		// if the explain tables do not exist then create them
		if (!dba.objectExists(new SQLName(explainSchema, "EXPLAIN_INSTANCE").getFQN(), "TABLE")) {
			dba.execPreparedCallSQL("CALL SYSPROC.SYSINSTALLOBJECTS(?,?,?,?)",
					new Object[] { "EXPLAIN", "C", evmonTablespace, explainSchema });
		}
		if (evm == null) {
			// Marks the monitor as created here, which the deactivation check below relies on.
			createMonitor = true;
			evm = DB2EventMonitorMethods.createActivitiesEvmonStoreInFormatedTables(dba, activitiesEventMonitor,
					explainSchema, false, true, evmonTablespace, null);
		}

		if (!evm.isActive()) {
			dba.activateEvmon(activitiesEventMonitor);
			// A monitor activated here is deactivated afterwards unless it was created here and is
			// to be kept.
			if (!createMonitor || !keepmonitor) {
				deactivateEvmon = true;
			}
		}

		List<Object[]> explainKeys = new ArrayList<Object[]>();

		// All activities are captured while the monitor is active, before any deactivation or
		// explain.
		for (Object[] row : activities) {
			dba.execPreparedCallSimple("SYSPROC.MON_CAPTURE_ACTIVITY_IN_PROGRESS"
					, row);
		}

		if (deactivateEvmon) {
			dba.deactivateEvmon(evm.getName());
		}

		// Each EXPLAIN_FROM_ACTIVITY call adds one key row, so the keys follow the order of the
		// activities.
		for (Object[] row : activities) {

			explainKeys
					.add(dba.execPreparedCallSimple("SYSPROC.EXPLAIN_FROM_ACTIVITY", row[0], row[1], row[2],
							activitiesEventMonitor, explainSchema));
		}

		// Only a monitor not marked to keep is dropped.
		if (!keepmonitor) {
			dba.execSQLStmt("DROP EVENT MONITOR " + activitiesEventMonitor);
		}

		return explainKeys;

	}

}
