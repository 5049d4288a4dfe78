/*
 * Polls a DB2 database for statements running longer than a threshold, logs their details to
 * rotating CSV files, optionally explains them and forces the owning application, and sends event
 * notifications. The constructor connects, loads the detect, info and report SQL text and prepares
 * the log file name. Each onePassRun pass runs the detect query, prunes the lrqMap cache and hands
 * each application id to handleLRQ. handleLRQ fetches the info rows, whose first two rows are
 * column names and types, sets up the CSV writer once, filters, explains, logs and notifies.
 * lastSuccesfulConnectionTime and lastNotAvailableNotifTime drive the outage notifications sent
 * when reconnecting fails. Static entry points start the monitor, install or drop its database
 * objects, and run a deliberately slow statement.
 */
package com.ibm.rlt.db2.automation.longrunningsql;

import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.db2.explain.DB2ExplainMethods;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.java.ISerializable.InitException;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.jdbc.driverWrapper.sqlAutomation.SQLEditorWrappers;
import com.ibm.rlt.jdbc.driverWrapper.sqlAutomation.SQLEditorWrappers.RegExpEditor;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.notify.GetNotificationMethod;
import com.ibm.rlt.notify.INotificationInterface;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.string.GetResourceAsStringMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.ui.IToText;
import com.ibm.rlt.worker.Worker;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DB2LongRunningSQLMonitor extends Worker {
	private static final long serialVersionUID = -5992847340356502281L;
	// Parameters
	private String alias;

	private DBAccess dba;
	/**
	 * Once loggedRowcount reaches this value, logInfoRecord rolls over to a new timestamped CSV
	 * file.
	 */
	private int maxLoggedRowcountPerFile = 100000;
	private int maxExecTimeSec;
	private boolean forceApp;
	private boolean commpressLog = true;
	private boolean restricted;
	private boolean doExplains;

	private String detectSQL;
	private String getInfoSQL;
	private String reportSQL;
	private String sqlFilterRex = "re():^.*select.*from.*$";
	private String notifyDomain;
	private String unavailableNotifyDomain;
	/**
	 * The first outage notification waits until the connection has been down this long.
	 */
	private long maxDownTimeBeforeReportMS = 30 * 1000;
	/**
	 * Minimum gap between repeated outage notifications, and also the age after which a cached
	 * application's rows are notified again.
	 */
	private long nextDownTimeReportMS = 15 * 60 * 1000;
	/**
	 * -1 means no outage notification has been sent since the last successful connect;
	 * connectRefreshAndPrepareStatements resets it.
	 */
	private long lastNotAvailableNotifTime = -1;

	/**
	 * Seconds between passes; converted to milliseconds for the work cycle.
	 */
	private long checkInterval = 15;
	/**
	 * Seconds between passes after a reconnect attempt has failed.
	 */
	private long checkConnectionIntervalSec = 15;
	
	private String objectsSchema = "SYSTOOLS";

	private volatile CSVWriter lrqCsvLogger;
	private volatile int loggedRowcount;
	private volatile CSVEncodedFileName lrqCsvLoggerName;
	private volatile String[] lrqNames;
	private volatile String[] lrqTypes;
	private volatile INotificationInterface[] notifier;
	private volatile INotificationInterface[] unavailableNotifier;
	private volatile IProcessUserInterface ui;
	/**
	 * Maps an application id to Object[]{first-seen millis, info rows including the two header
	 * rows}, so an application already reported is not queried and logged again on every pass.
	 */
	private Map<Object, Object> lrqMap = new HashMap<Object, Object>();
	private long lastSuccesfulConnectionTime;

	/**
	 * cleanAppMap drops entries older than one hour, so an application still running after that is
	 * treated as new and its info is fetched and logged again.
	 */
	private long maxLocalCacheRetentionMS = 60 * 60 * 1000;
	
	private RegExpEditor[] regexEditors;

	private String evmonTablespace;
	private String explainSchema = "SYSTOOLS";

	public DB2LongRunningSQLMonitor(String alias, int maxExecTimeSec, long checkInterval, boolean forceApp,
			boolean commpressLog, boolean restricted, boolean doExplains, String objectsSchema, String detectSQL,
			String getInfoSQL, String reportSQL, String sqlFilterRex, String notifyDomain, String unavailableNotifyDomain,
			IProcessUserInterface _ui) throws SQLException, IOException, InitException, SAXException,
			ParserConfigurationException {
		super(null, DB2LongRunningSQLMonitor.class.getSimpleName());
		this.alias = alias;
		this.ui = _ui;
		// The connection is opened here and refreshed again by connectRefreshAndPrepareStatements
		// at the end of the constructor.
		this.dba = new DBAccess(this.alias);
		dba.setUiSession(this.ui);
		dba.connect();

		this.restricted = restricted;
		this.doExplains = doExplains;
		this.forceApp = forceApp;
		this.commpressLog = commpressLog;
		this.maxExecTimeSec = maxExecTimeSec;
		this.notifyDomain = notifyDomain;
		this.unavailableNotifyDomain = unavailableNotifyDomain;
		this.notifier = GetNotificationMethod.loadNotificationInterface(this.notifyDomain);
		this.unavailableNotifier = GetNotificationMethod.loadNotificationInterface(this.unavailableNotifyDomain);
		// A null schema keeps the SYSTOOLS default.
		this.objectsSchema = objectsSchema == null ? this.objectsSchema : objectsSchema;
		this.checkInterval = checkInterval;

		this.setUseProcessUniqueId(true);
		this.setUseCtlFile(true);
		this.setTimeDeltaBeforeCtlFileEnable(1);

		// For example, checkInterval 15 gives a 15000 ms cycle.
		this.setThreadWorkCycleTimeMS(this.checkInterval * 1000);
		
		// Built-in SQL text comes from class resources, with the SCHEMA_NAME token paired to
		// objectsSchema, and the restricted variants are chosen when restricted is set.
		this.detectSQL = GetResourceAsStringMethod.getResourceAsString(
				restricted ? 
				"DB2LongRunningSQLMonitor.restricted_get_long_running_sql_appl_id.sql" : 
				"DB2LongRunningSQLMonitor.get_long_running_sql_appl_id.sql",
				DB2LongRunningSQLMonitor.class, "SCHEMA_NAME", this.objectsSchema );
		this.getInfoSQL = GetResourceAsStringMethod.getResourceAsString(
				restricted ? 
				"DB2LongRunningSQLMonitor.restricted_get_long_running_sql_info.sql" : 
				"DB2LongRunningSQLMonitor.get_long_running_sql_info.sql",
						DB2LongRunningSQLMonitor.class, "SCHEMA_NAME", this.objectsSchema );
		this.reportSQL = GetResourceAsStringMethod.getResourceAsString(
				"DB2LongRunningSQLMonitor.report_long_running_sql_action.sql", 
				DB2LongRunningSQLMonitor.class, "SCHEMA_NAME", this.objectsSchema );
		
		// These checks test the constructor parameters, which shadow the fields, so a
		// caller-supplied location replaces the built-in text already held in the field.
		if( detectSQL != null ){
			this.detectSQL = ReadStreamToString.readStreamToString(ParseURLMethod.parseURL(detectSQL));
		}
		if( getInfoSQL != null ){
			this.getInfoSQL = ReadStreamToString.readStreamToString(ParseURLMethod.parseURL(getInfoSQL));
		}
		if( reportSQL != null ){
			this.reportSQL = ReadStreamToString.readStreamToString(ParseURLMethod.parseURL(reportSQL));
		}
		// When no filter is given, regexEditors stays null and handleLRQ skips filtering.
		if( sqlFilterRex != null ){
			this.sqlFilterRex = sqlFilterRex;
			this.regexEditors = SQLEditorWrappers.loadRegExpConfigArray(Collections.singletonMap("sqlEdit/action/re", sqlFilterRex));
		}

		this.lrqCsvLoggerName = new CSVEncodedFileName();
		this.lrqCsvLoggerName.setBase(GetCWDMethod.getCWD());
		this.lrqCsvLoggerName.setCompressed(this.commpressLog);
		// Row 0 holds column names and row 1 type names, matching the first two rows of the info
		// query result.
		this.lrqCsvLoggerName.setHeaderRowCount(2);
		this.lrqCsvLoggerName.setColumnNamesRowIndex(0);
		this.lrqCsvLoggerName.setTypeNamesRowIndex(1);
		this.lrqCsvLoggerName.setSegmentIndex(0);
		this.lrqCsvLoggerName.setName("LRQ_" + this.alias + "_" + GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker());
		this.lrqCsvLoggerName.initOnce();
		
		this.connectRefreshAndPrepareStatements();
		
	}

	/**
	 * Runs only once: names and types are taken from the first info result, and every later result
	 * is assumed to share that column layout. handleLRQ calls it before reading any column,
	 * because getLrqColumnValue depends on lrqNames.
	 */
	void setupLogger(List<Object[]> rec) throws SQLException, IOException, InitException {
		if (this.lrqCsvLogger != null)
			return;
		this.lrqNames = new String[rec.get(0).length];
		Object[] row = rec.get(0);
		for (int i = 0; i < row.length; ++i) {
			this.lrqNames[i] = (String) row[i];
		}
		this.lrqTypes = new String[rec.get(1).length];
		row = rec.get(1);
		for (int i = 0; i < row.length; ++i) {
			this.lrqTypes[i] = (String) row[i];
		}
		this.lrqCsvLogger = new CSVWriter(GetCWDMethod.getCWD(), this.lrqCsvLoggerName, this.lrqNames,
				this.lrqTypes);
	}

	/**
	 * Closes the current writer, logging a close failure rather than throwing, then opens a new
	 * file with a fresh timestamp marker and the same names and types, and restarts the row count.
	 */
	void resetLogFile() throws IOException, InitException {
		if (this.lrqCsvLogger != null) {
			try {
				this.lrqCsvLogger.close();
			} catch (IOException e) {
				LogMethod.warning(e);
			}
			this.lrqCsvLogger = null;
		}
		this.lrqCsvLoggerName.setName("LRQ_" + this.alias + "_" + GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker());
		this.lrqCsvLoggerName.setCompressed(this.commpressLog);
		this.lrqCsvLogger = new CSVWriter(GetCWDMethod.getCWD(), this.lrqCsvLoggerName, this.lrqNames,
				this.lrqTypes);
		this.loggedRowcount = 0;
	}
	
	/**
	 * Case-insensitive linear search over lrqNames; it returns null both for an unknown column and
	 * for a null value.
	 */
	Object getLrqColumnValue(String name, Object[] row) {
		for (int i = 0; i < this.lrqNames.length; ++i) {
			if (name.equalsIgnoreCase(this.lrqNames[i])) {
				return row[i];
			}
		}
		return null;
	}
	
	/**
	 * Stream and Reader values, as returned for LOB columns, are read fully into a string.
	 */
	String getLrqColumnValueAsString(String name, Object[] row) throws IOException {
		Object v = this.getLrqColumnValue(name, row);
		if( v == null )
			return null;
		if( v instanceof InputStream ){
			return ReadStreamToString.readStreamToString((InputStream)v);
		}
		if( v instanceof Reader ){
			return ReadStreamToString.readStreamToString((Reader)v);
		}
		return v.toString();
	}
	
	/**
	 * For handle 1234 this sends "force application (1234) MODE ASYNC" through sysproc.admin_cmd;
	 * a failure is logged and not rethrown, so monitoring continues.
	 */
	void forceApplication(String application_handle){
		try {
			String sql = new StringBuilder("force application (").append(application_handle).append(") MODE ASYNC").toString();
			this.dba.execPreparedCallSimple("sysproc.admin_cmd", sql);
			LogMethod.severe("UI:", sql);
		} catch (SQLException e) {
			LogMethod.severe(new StringBuilder("UI:Unable to force application:").append(application_handle).toString());
		}
	}

	/**
	 * Builds a single element such as <lrq procesUID="..." host="h" port="50000"
	 * thresholdSec="300" APPLICATION_HANDLE="1234" .../>; a column missing from the row prints as
	 * "null".
	 */
	String buildNotificationMessage(Object... row) {
		String[] names = {
				"APPLICATION_HANDLE", 
				"UOW_ID",
				"ACTIVITY_ID",
				"CLIENT_WRKSTNNAME",
				"ACTIVITY_TYPE",
				"LOCAL_START_TIME"
		};
		StringBuilder sb = new StringBuilder();
		sb.append("<lrq ");
		sb.append("procesUID=\"");
		sb.append(this.getProcessUniqueId());
		sb.append("\" ");
		sb.append("host=\"");
		sb.append(this.dba.getHost());
		sb.append("\" ");
		sb.append("port=\"");
		sb.append(this.dba.getPort());
		sb.append("\" ");
		sb.append("thresholdSec=\"");
		sb.append(this.maxExecTimeSec);
		sb.append("\"");
		for(int j = 0;j < names.length; ++j ){
			sb.append(" ");
			sb.append(names[j]);
			sb.append("=");
			sb.append('"');
			sb.append(this.getLrqColumnValue(names[j], row));
			sb.append('"');
		}
		sb.append(" />");
		return sb.toString();
	}
	
	/**
	 * The since attribute is the last successful connection time, and downTime is the span from
	 * then to now.
	 */
	String buildUnavailableNotificationMessage(){
		StringBuilder sb = new StringBuilder();
		sb.append("<host ");
		sb.append("procesUID=\"");
		sb.append(this.getProcessUniqueId());
		sb.append("\" ");
		sb.append("host=\"");
		sb.append(this.dba.getHost());
		sb.append("\" ");
		sb.append("port=\"");
		sb.append(this.dba.getPort());
		sb.append("\"");
		sb.append(" available=\"no\"");
		sb.append(" since=\"");
		sb.append(new Date(this.lastSuccesfulConnectionTime));
		sb.append("\"");
		sb.append(" downTime=\"");
		sb.append( TimeDeltaToString.timeDeltaToStringMS(this.lastSuccesfulConnectionTime, System.currentTimeMillis()) );
		sb.append("\"");
		sb.append(" />");
		return sb.toString();
	}

	/**
	 * The row that reaches the limit is written to the old file before rotation. Notification
	 * follows the write, and TransformerException is only logged while IOException propagates.
	 */
	void logInfoRecord(Object... row) throws IOException, InitException {
		try {
			lrqCsvLogger.writeRow(row);
			++this.loggedRowcount;
			if (loggedRowcount >= this.maxLoggedRowcountPerFile) {
				resetLogFile();
			}
			sendNotifications(row);
		} catch (IToText.TransformerException e) {
			LogMethod.warning("Log error:", e);
		}
	}

	void sendNotifications(Object... row) {
		if (this.notifier == null)
			return;
		String msg = this.buildNotificationMessage(row);
		for (int i = 0; i < this.notifier.length; ++i) {
			this.notifier[i].onEvent(msg);
		}
	}

	/**
	 * Example: with the last success at t=0, a call at 20 s returns, a call at 35 s sends and
	 * stamps lastNotAvailableNotifTime, and later calls send again only after 15 more minutes. The
	 * stamp and the log line happen even when no notifier is configured.
	 */
	void processUnavailableEvent() {
		if (lastNotAvailableNotifTime > 0) {
			if ((System.currentTimeMillis() - lastNotAvailableNotifTime) < nextDownTimeReportMS)
				return;
		} else {
			if ((System.currentTimeMillis() - lastSuccesfulConnectionTime) < this.maxDownTimeBeforeReportMS)
				return;
		}
		// Send notification...
		lastNotAvailableNotifTime = System.currentTimeMillis();
		String msg = buildUnavailableNotificationMessage();
		LogMethod.severe("DB2 unavailable notification text:", msg);
		if (unavailableNotifier == null)
			return;
		for (int i = 0; i < unavailableNotifier.length; ++i) {
			unavailableNotifier[i].onEvent(msg);
		}
	}

	/**
	 * Keys are collected first and removed afterwards, because removing while iterating keySet
	 * would throw ConcurrentModificationException.
	 */
	void cleanAppMap() {
		List<Object> rk = new ArrayList<Object>();
		for (Object key : this.lrqMap.keySet()) {
			Object[] data = (Object[]) this.lrqMap.get(key);
			long start = (long) data[0];
			if ((System.currentTimeMillis() - start) >= this.maxLocalCacheRetentionMS) {
				rk.add(key);
			}
		}
		for (Object key : rk) {
			this.lrqMap.remove(key);
		}
	}

	/**
	 * New ids are looked up, cached and processed row by row; ids already cached only have their
	 * notifications resent.
	 */
	void handleLRQ(Object applicationId) throws SQLException, IOException, InitException {
		boolean force = this.forceApp;
		List<String[]> filtr = new ArrayList<String[]>();
		List<Object[]> info = null;
		if (!this.lrqMap.containsKey(applicationId)) {
			// The restricted variant is a procedure call that also receives the force flag as "y"
			// or "n", and its last result set holds the info rows.
			if (this.restricted) {
				List<Object> res = this.dba.execPreparedCallWithResultSetsSQL(this.getInfoSQL, true, true,
						this.dba.isReadOnly(), false, applicationId, this.forceApp ? "y" : "n");
				info = (List<Object[]>) res.get(res.size() - 1);
			} else {
				info = this.dba.queryObjectRowsFull(this.getInfoSQL, true, true, applicationId);
			}
			// The id is cached before its rows are processed, so rows that are filtered out are
			// still not looked up again until the entry expires.
			this.lrqMap.put(applicationId, new Object[] { System.currentTimeMillis(), info });
			this.setupLogger(info);
			// Rows 0 and 1 are the header rows, so data starts at index 2.
			for (int i = 2; i < info.size(); ++i) {
				Object[] irow = info.get(i);
				String sql = this.getLrqColumnValueAsString("stmt_text", irow);
				if( this.regexEditors != null){
					filtr.clear();
					SQLEditorWrappers.processSQLStatic(
							sql,
							this.regexEditors, 
							"none", 
							new Timestamp(System.currentTimeMillis()),
							"none", 
							new Timestamp(System.currentTimeMillis()), 
							filtr
							);
					// Any entry that processSQLStatic adds to filtr marks the statement as
					// filtered out: it is not explained, logged, notified or forced.
					if( filtr.size() > 0 ){
						LogMethod.info("Statement filtered out by rex:", filtr, " sql:", sql);
						continue;
					}
				}

				// The explain is keyed by appl_id, uow_id and activity_id; a failure only warns,
				// so the row is still logged.
				if( this.doExplains ){
					// Try to explain from activity --------------------------
					try{
						List<Object[]> l = new ArrayList<Object[]>();
						l.add( new Object[]{ 
								this.getLrqColumnValueAsString("appl_id", irow),
								this.getLrqColumnValueAsString("uow_id", irow),
								this.getLrqColumnValueAsString("activity_id", irow)
						});
						DB2ExplainMethods.explainFromActivity(dba, explainSchema, null, true, true, null, l);
					}catch(SQLException e){
						LogMethod.warning("Unable to explain from activity", e);
					}
				}
				
				logInfoRecord(irow);
				LogMethod.severe(
						new StringBuilder("UI:").append(GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker()).append(" Detected LRQ APP Handle:").toString(), 
						applicationId,
						new StringBuilder(" force command: CALL SYSPROC.ADMIN_CMD('FORCE APPLICATION (").append(applicationId).append(") MODE ASYNC')").toString());
				// Clearing the flag limits forcing to the first unfiltered row of this
				// application.
				if (force) {
					forceApplication(applicationId.toString());
					force = false;
				}
			}
			return;
		} else { // re send notification
			Object[] data = (Object[]) this.lrqMap.get(applicationId);
			long start = (long) data[0];
			// start is never updated, so the cached rows are re-notified on every pass from 15
			// minutes after first detection until cleanAppMap removes the entry at one hour.
			if ((System.currentTimeMillis() - start) > nextDownTimeReportMS) {
				// cached info holds the two header rows followed by the data rows
				List<Object[]> cached = (List<Object[]>) data[1];
				for (int i = 2; i < cached.size(); ++i) {
					sendNotifications(cached.get(i));
				}
			}
		}
	}

	@Override
	public void onePassRun() throws Exception {
		try {
			// Restores the regular cycle each pass after a failed pass switched to the reconnect
			// interval.
			this.setThreadWorkCycleTimeMS(this.checkInterval * 1000);
			if (!this.dba.isConnectionValid(10)) {
				this.connectRefreshAndPrepareStatements();
			}
			List<Object[]> ids = this.getThresholdViolationAppliactionIds();
			// A null result from filterThresholdViolations skips all processing for this pass.
			if (ids != null ) {
				this.cleanAppMap();
				for (Object[] row : ids) {
					this.handleLRQ(row[0]);
				}
				if (lrqCsvLogger != null) {
					lrqCsvLogger.flush();
				}
			}
			// Reached only when the whole pass succeeds, which holds off outage notifications.
			this.lastSuccesfulConnectionTime = System.currentTimeMillis();
		} catch (Exception x) {
			LogMethod.severe(x);
			try {
				this.connectRefreshAndPrepareStatements();
			} catch (SQLException e) {
				LogMethod.warning(e);
				processUnavailableEvent();
				this.setThreadWorkCycleTimeMS(this.checkConnectionIntervalSec * 1000);
			}
		}
	}

	@Override
	public void beforeStop() throws Exception {
		if (this.lrqCsvLogger != null) {
			try {
				this.lrqCsvLogger.close();
			} catch (IOException e) {
				LogMethod.warning(e);
			}
		}
		this.dba.close();
		super.beforeStop();
	}

	void connectRefreshAndPrepareStatements() throws SQLException {
		this.dba.refreshDatabaseConnection();
		LogMethod.info("Start preparing SQL statements");
		this.dba.getDatabaseConnection();
		LogMethod.info("End preparing SQL statements");
		this.lastSuccesfulConnectionTime = System.currentTimeMillis();
		this.lastNotAvailableNotifTime = -1;
	}

	List<Object[]> getThresholdViolationAppliactionIds() throws SQLException {
		// The threshold is passed in whole minutes by integer division: 300 s gives 5, 90 s gives
		// 1, and 59 s gives 0.
		return this.filterThresholdViolations(this.dba.queryObjectRows(detectSQL, maxExecTimeSec / 60));
	}
	
	/**
	 * Override to implement app specific filering
	 */
	List<Object[]> filterThresholdViolations( List<Object[]> rs ){
		// Returning the list unchanged keeps every detected id; returning null makes onePassRun
		// skip the pass.
		return rs;
	}

	@UIAttr(
			UUID="f5b92e71-7645-4d98-ac89-29888221e6d4", 
			paramNames="alias,maxExecTimeSec,checkIntervalSec,forceApp,commpressLog,restricted,doExplains,objectsSchema,sqlFilterRex,detectSQL,getInfoSQL,reportSQL,notifyDomain,unavailableNotifyDomain,_ui")
	public static void db2LongRunningSQLMonitor(
			String alias, 
			int maxExecTimeSec, 
			long checkIntervalSec, 
			boolean forceApp,
			boolean commpressLog,
			boolean restricted,
			boolean doExplains,
			String objectsSchema,
			String sqlFilterRex,
			String detectSQL,
			String getInfoSQL,
			String reportSQL,
			String notifyDomain,
			String unavailableNotifyDomain,
			IProcessUserInterface _ui) throws SQLException, IOException, InitException, SAXException, ParserConfigurationException {
		// The UI parameter order puts sqlFilterRex before detectSQL, but the constructor expects
		// it after reportSQL, so the arguments are reordered here.
		DB2LongRunningSQLMonitor worker = new DB2LongRunningSQLMonitor(alias, maxExecTimeSec, checkIntervalSec,
				forceApp, commpressLog, restricted, doExplains, objectsSchema, detectSQL, getInfoSQL, reportSQL, sqlFilterRex, notifyDomain,
				unavailableNotifyDomain, _ui);
		LogMethod.severe("UI:Start monitoring long running statements in the db2 database alias:", alias);
		// The end message is logged only after run returns.
		worker.run();
		LogMethod.severe("UI:End monitoring long running statements in the db2 database alias:", alias);
	}

	@UIAttr(UUID="edb8efbf-b1ba-4f28-9e9c-0dad7ab81510", paramNames="alias,targetUser,targetSchema,simulate,_ui")
	public static void installMonitorObjects(String alias, String targetUser, String targetSchema, boolean simulate, IProcessUserInterface _ui)
			throws Exception {
		// In simulate mode the connection is read-only and traces its SQL, so the DDL is shown
		// rather than applied.
		DBAccess dba = new DBAccess(alias);
		dba.setReadOnly(simulate);
		dba.setTraceSQLStatements(simulate);
		dba.setUiSession(_ui);
		// A null target user defaults to the user of this connection.
		if (targetUser == null)
			targetUser = dba.getUser();

		try {
			int[] stats = new int[2];
			String sqlSrcName = new StringBuilder( DB2LongRunningSQLMonitor.class.getSimpleName() ).append( ".create_objects.ddl.sql" ).toString();
			// Runs the create-objects DDL resource with SCHEMA_NAME and MONITOR_USER paired to the
			// target values; the finally block closes the connection even if the DDL fails.
			dba.execDDLSQL(
					GetResourceAsStringMethod.getResourceAsString(sqlSrcName,
							DB2LongRunningSQLMonitor.class, "SCHEMA_NAME", targetSchema, "MONITOR_USER", targetUser),
					sqlSrcName, true, stats);
		} finally {
			if (dba != null)
				dba.close();
		}
	}
	
	@UIAttr(UUID="db9440a7-af28-4ee1-bcaf-be17196ea3d4", paramNames="alias,targetUser,targetSchema,simulate,_ui")
	public static void uninstallMonitorObjects ( String alias, String targetUser, String targetSchema, boolean simulate, IProcessUserInterface _ui ) throws Exception {
		// Mirrors installMonitorObjects, including the simulate handling and default user, but
		// runs the drop-objects DDL resource.
		DBAccess dba = new DBAccess(alias);
		dba.setReadOnly(simulate);
		dba.setTraceSQLStatements(simulate);
		dba.setUiSession(_ui);
		if (targetUser == null)
			targetUser = dba.getUser();

		try {
			int[] stats = new int[2];
			String sqlSrcName = new StringBuilder( DB2LongRunningSQLMonitor.class.getSimpleName() ).append( ".drop_objects.ddl.sql" ).toString();
			dba.execDDLSQL(
					GetResourceAsStringMethod.getResourceAsString(sqlSrcName,
							DB2LongRunningSQLMonitor.class, "SCHEMA_NAME", targetSchema, "MONITOR_USER", targetUser),
					sqlSrcName, true, stats);
		} finally {
			if (dba != null)
				dba.close();
		}
	}

	@UIAttr(UUID="33ca0f84-b990-4599-9f9e-687a07291f9f", paramNames="alias,seconds,useQuery,_ui")
	public static void execDBSleepStmt(
			String alias, 
			int seconds, 
			boolean useQuery,
			IProcessUserInterface _ui) throws SQLException {
		// Runs a statement that lasts about the given number of seconds, to give the monitor
		// something to detect.
		DBAccess dba = new DBAccess(alias);
		dba.setUiSession(_ui);
		dba.setTraceSQLStatements(true);

		try {
			if (useQuery) {
				// The recursive query keeps adding rows until TIMESTAMPDIFF with interval 2, which
				// is seconds, reaches the limit, keeping the query busy for roughly that long.
				dba.queryObjectRow(
						"/* 631365fd-08cf-4bb8-be0d-7492e2b4e91c */\n" + 
						"WITH temp1 (num,ts1,ts2) AS\n" + 
						"(VALUES (INT(1)\n" + 
						",TIMESTAMP(GENERATE_UNIQUE())\n" + 
						",TIMESTAMP(GENERATE_UNIQUE()))\n" + 
						"UNION ALL\n" + 
						"SELECT num + 1\n" + 
						",ts1\n" + 
						",TIMESTAMP(GENERATE_UNIQUE())\n" + 
						"FROM\n" + 
						"temp1\n" + 
						"WHERE\n" + 
						"TIMESTAMPDIFF(2,CHAR(ts2-ts1)) < ?\n" + 
						")\n" + 
						"SELECT MAX(num) AS #loops\n" + 
						",MIN(ts2) AS bgn_timestamp\n" + 
						",MAX(ts2) AS end_timestamp\n" + 
						"FROM\n" + 
						"temp1",
						seconds);
			} else {
				// The alternative is a procedure call that sleeps on the server; both statements
				// carry the same marker comment.
				dba.execSQLStmt("CALL SYSIBMADM.DBMS_ALERT.SLEEP(" + seconds + ")/*631365fd-08cf-4bb8-be0d-7492e2b4e91c*/");
			}
		} finally {
			dba.close();
		}
	}
}
