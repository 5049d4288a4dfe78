/*
 * Wraps a JDBC driver so that each SQL string given to processSQL is run through a list of
 * regular-expression editors. When an editor matches, the edited SQL comes back with a block
 * comment in front that records which expressions fired. The editors come from a configuration
 * document kept in a database table. It is loaded when a connection first opens and again in
 * processSQL once the refresh period has passed: the newest row is read, its key=value lines are
 * parsed into a flat map, and the editors are built from indexed sqlEdit/action keys. Statement
 * counters are updated under the instance lock and written now and then to a stats table, and a
 * usage row is written each time a configuration row is found.
 */
package com.ibm.rlt.jdbc.driverWrapper.sqlAutomation;

import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.jdbc.driverWrapper.ISQLProcessor;
import com.ibm.rlt.jdbc.driverWrapper.JDBCWrappers;
import com.ibm.rlt.jdbc.driverWrapper.WrappedConnectionBase;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.string.RegExpFromString;
import com.ibm.rlt.xmlfs.methods.BuildFlatParameterMapMethod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/** This is a simple class that applies a regular expression to a SQL that is requested by application using a JDBC
 * driver and if it matches replaces the string. */
public class SQLEditorWrappers extends JDBCWrappers {

	private static final long	serialVersionUID	= 537655588768136709L;
	
	public static final String VERSION="V0.7";
	
	/**
	 * One editor: sqlMatcher decides whether it applies, and replaceMatchers[i] pairs with
	 * replacements[i] by index; loadRegExpConfigArray builds both arrays together, so their
	 * lengths match.
	 */
	public static class RegExpEditor {
		Pattern sqlMatcher;
		Pattern replaceMatchers[];
		String replacements[];
	}
	
	/**
	 * Stays null until a configuration loads, and while null processSQL returns the SQL unchanged;
	 * a reload replaces the whole array under the instance lock.
	 */
	private RegExpEditor regexEditors[];
	private long stmtCount;			// Processed statements 
	private long stmtChangedCount;	// of this many the SQL has been changed
	private long totalProcessingTime;	// in this many ms
	
	/**
	 * Zero means never loaded, which forces a load on the first processSQL call.
	 */
	private long lastCfgLoad;			// Time we last loaded the config
	/**
	 * Default is 300000 ms, that is five minutes; sqlEdit/cfgRefreshTimeSec can change it.
	 */
	private long cfgRefreshTimeMS=300000;// Time to refresh the config in milli seconds
	private long logInfoToDBPeriotMS=60000;// Time to log info to DB
	/**
	 * Starts at construction time and is reset by every logWrapperStats call, so stats are written
	 * at most about once per logInfoToDBPeriotMS from processSQL.
	 */
	private long lastInfoLog=System.currentTimeMillis();
	
	private String conURL;				// The JDBC driver URL to use
	private String implName;			// The implementation name.
	private String cfgName;				// The configuration name.
	private String schemaName;
	private Timestamp implTS;
	/**
	 * Null until the first configuration row is read; afterwards it is the lower bound for
	 * created_ts in the configuration query.
	 */
	private Timestamp cfgTS;
	
	private boolean logInfoToDb=true;
	
	public static String getVersion() {
		return VERSION;
	}
	/** Unwraps a wrapped connection to reach the underlying driver connection */
	Connection getTargetConnection(Connection con) {
		// The configuration and logging statements run on the unwrapped driver connection rather
		// than on the wrapper.
		if ( con instanceof WrappedConnectionBase)
			return((WrappedConnectionBase)con).getCon();
		else
			return(con);
	}
	
	/** Applies the editors to the SQL; returns the annotated, edited SQL or null if no editor matched */
	public static String processSQLStatic(String sql,RegExpEditor regexEditors[],
			String implName,Timestamp implTS,String cfgName,Timestamp cfgTS,
			List<String[]> usedExpr) throws SQLException {
		StringBuilder sb=null;
		long start=System.currentTimeMillis();
		List<String> used=new ArrayList<String>();
		LogMethod.info(">>> SQL Editor received:",sql);
		// Editors run in array order, and each sees the SQL as already edited by earlier editors;
		// find() counts a match anywhere in the string.
		for (RegExpEditor e : regexEditors) {
			Matcher m=e.sqlMatcher.matcher(sql);
			if ( m.find() ) {
				used.add(m.pattern().pattern());
				// We have a hit
				if (sb==null) {
					// The header is started at the first hit only, so later hits add action
					// elements to the same comment.
					sb=new StringBuilder();
					sb.append("/* <jdbcWrapper\n");
					sb.append(" impl_name=\"");sb.append(implName);sb.append("\"\n");
					sb.append(" impl_ts=\"");sb.append(implTS);sb.append("\"\n");
					sb.append(" impl_class=\"");sb.append(SQLEditorWrappers.class.getName());sb.append("\"\n");
					sb.append(" version=\"");sb.append(VERSION);sb.append("\"\n");
					sb.append(" cfg_name=\"");sb.append(cfgName);sb.append("\"\n");
					sb.append(" cfg_ts=\"");sb.append(cfgTS);sb.append("\" >\n");
					}
				sb.append("  <action rex=\"");sb.append(m.pattern().pattern());sb.append("\" >\n");
				LogMethod.info(">>> Matcher hit for:",m);
				// Replacements are applied in sequence, each to the output of the one before, and
				// replaceAll rewrites every occurrence using the usual $n group syntax.
				if (!IsEmptyMethod.isEmpty(e.replaceMatchers)) 
					for (int i=0;i<e.replaceMatchers.length;i++){
						m=e.replaceMatchers[i].matcher(sql);
						String nsql=m.replaceAll(e.replacements[i]);
						// Only a replacement that actually alters the text is recorded as a chg
						// element and in the used list.
						if (!nsql.equals(sql)) {
							used.add(m.pattern().pattern());
							sb.append("  <chg rex=\"");sb.append(m.pattern().pattern());sb.append("\" />\n");
							if (LogMethod.isInfoLoggable())
								LogMethod.info(">>> Matcher transformed sql:",m,sql,nsql);
							}
						sql=nsql;
					}
				sb.append("</action>\n");
			}
			// One array is added per matching editor, holding its sqlMatcher pattern followed by
			// the replace patterns that changed the SQL.
			if (used.size()>0) {
				if (usedExpr!=null)
					usedExpr.add(used.toArray(new String[used.size()]));
				used.clear();
			}
		}
		
		// Any sqlMatcher hit returns the annotated SQL, even when no replacement changed anything;
		// for example, a hit on "select 1" gives the comment followed by "select 1", while no hit
		// at all gives null.
		if (sb!=null) {
			sb.append(" <processing_time_ms>");sb.append(System.currentTimeMillis()-start);sb.append("</processing_time_ms>\n");
			sb.append("</jdbcWrapper>\n");
			sb.append("*/");
			sql=sb+sql;
			LogMethod.info(">>> SQL Editor transformed:",sql);
			return(sql);
		}
		return(null);
	}

	@Override
	public String processSQL(String sql,ISQLProcessor.SQL_TYPE sqlType,Connection con) throws SQLException {
		// Reload our config
		synchronized (this) {
			// Done under the lock, so only one thread reloads when the period expires.
			if (lastCfgLoad==0 || ( System.currentTimeMillis() - lastCfgLoad > cfgRefreshTimeMS )) {
				loadRegExpConfig(getWrapperImplCfg(con));
				lastCfgLoad=System.currentTimeMillis();
			}
			// The counts written are cumulative since construction, since nothing resets them.
			if (logInfoToDb && System.currentTimeMillis() - lastInfoLog > logInfoToDBPeriotMS ) {
				logWrapperStats(con,conURL,schemaName,implName,cfgName,implTS,cfgTS,stmtCount,stmtChangedCount,totalProcessingTime);
			}
		}
		
		if (this.regexEditors==null)
			return(sql);
		else {
			long start=System.currentTimeMillis();
			String nsql=null;
			try {
				nsql=processSQLStatic(sql,regexEditors,implName,implTS,cfgName,cfgTS,null);
				// With no editor hit, the caller receives the original SQL.
				return( (nsql!=null)?nsql:sql );
			} finally {
				synchronized (this) {
					// Collect statistics
					stmtCount++;
					// A non-null result always carries the comment prefix, so this counts every
					// statement that at least one editor matched.
					if (nsql!=null && !nsql.equals(sql)) stmtChangedCount++;
					totalProcessingTime+=(System.currentTimeMillis()-start);
				}
			}
		}
	}
	@Override
	public void onOpenConnection(Connection con) throws SQLException {
		// Test if we have a config
		if (this.regexEditors==null) {
			// Double-checked so that only one thread loads; lastCfgLoad is not set here, so the
			// first processSQL still performs its own load.
			synchronized (this) {
				if (this.regexEditors==null)
					this.loadRegExpConfig(getWrapperImplCfg(con));
			}
		}
	}
	@Override
	public void onCloseConnection(Connection con) throws SQLException {
		// Update our statistics
		if (logInfoToDb) {
			// Writes the cumulative counters each time a connection closes while DB logging is on.
			logWrapperStats(con,conURL,schemaName,implName,cfgName,implTS,cfgTS,stmtCount,stmtChangedCount,totalProcessingTime);
		}
	}
	
	@Override
	public void init() throws ISerializable.InitException {
		super.init();
		this.conURL=(String)getParams().get("url.raw");
		this.implName=(String)getParams().get("attr.dbsjwin");
		this.cfgName=(String)getParams().get("attr.dbsjwincfg");
		this.schemaName=(String)getParams().get("attr.rltwrap_schema");
		// Timestamp.valueOf requires the yyyy-mm-dd hh:mm:ss[.f] form.
		this.implTS=Timestamp.valueOf((String)getParams().get("implTS"));
		LogMethod.info(">>> Using SQLEditor Version:",getVersion()," params:\n",getParams() );
	}
	
	public static RegExpEditor[] loadRegExpConfigArray(String config) throws IOException, SAXException, ParserConfigurationException {
		// A null result means the string was not recognised as a URL.
		URL cfgURL=ParseURLMethod.parseURL(config);
		if (cfgURL==null) {
			throw(new IOException("Invalid config source:"+config));
		}
		BufferedReader r=new BufferedReader( new InputStreamReader(cfgURL.openStream() ) );
		Map<String,String> params=null;
		// The parser is chosen by the text of the config string itself, while the content is
		// always read from the URL stream.
		if (config.trim().startsWith("<properties>")) {
			// This is an inline config.
			params=parsePseudoXML(r);
		} else {
			params=BuildFlatParameterMapMethod.buildParameterMap(r);
		}
		return(loadRegExpConfigArray(params));
	}

	public static RegExpEditor[] loadRegExpConfigArray(Map<String,String> params) {
		// A null map gives a null editor array.
		if (params==null) return(null);
		
		List<RegExpEditor> editors=new ArrayList<SQLEditorWrappers.RegExpEditor>();
		String key="sqlEdit/"+"enableDBLog";
		int i=0,j=0;
		// Keys follow the pattern sqlEdit/action/re, then sqlEdit/action[1]/re and so on, and the
		// scan stops at the first missing index; replacements nest the same way, for example
		// sqlEdit/action[1]/replace[2]/re.
		for ( key="sqlEdit/"+"action"+(i==0?"":"["+i+"]" )+"/re"; 
			  params.containsKey(key);
			  key="sqlEdit/"+"action"+(i==0?"":"["+i+"]" )+"/re" ) {
			RegExpEditor e=new RegExpEditor();
			editors.add(e);
			e.sqlMatcher=RegExpFromString.regExpFromString(params.get(key));
			j=0;
			List<Pattern> ep=new ArrayList<Pattern>();
			List<String>  er=new ArrayList<String>();
			for (key="sqlEdit/"+"action"+(i==0?"":"["+i+"]" )+"/replace"+(j==0?"":"["+j+"]" )+"/re"; 
				  params.containsKey(key);
				  key="sqlEdit/"+"action"+(i==0?"":"["+i+"]" )+"/replace"+(j==0?"":"["+j+"]" )+"/re" ) {
				ep.add(RegExpFromString.regExpFromString(params.get(key)));
				key="sqlEdit/"+"action"+(i==0?"":"["+i+"]" )+"/replace"+(j==0?"":"["+j+"]" )+"/value";
				// A missing value becomes an empty replacement, which deletes the matched text.
				if (params.containsKey(key))
					er.add(params.get(key));
				else
					er.add("");
				j++;
			}
			e.replaceMatchers=ep.toArray(new Pattern[ep.size()]);
			e.replacements=er.toArray(new String[er.size()]);
			i++;
		}
		return(editors.toArray(new RegExpEditor[editors.size()]));
	}
	
	private void loadRegExpConfig(Map<String, String> params) {
		if (params==null) 
			return;
		String key="sqlEdit/"+"enableDBLog";
		if (params.containsKey(key)) {
			// Only "yes", in any case, enables DB logging, and any other value disables it.
			logInfoToDb=params.get(key).equalsIgnoreCase("yes");
			LogMethod.warning("logInfoToDb changed to:",logInfoToDb);
		}
		key="sqlEdit/"+"cfgRefreshTimeSec";
		if (params.containsKey(key)) {
			try {
				int sec=Integer.parseInt(params.get(key));
				// Values of 10 or less are ignored, and a parse failure is logged and skipped;
				// "60", for example, gives 60000 ms.
				if (sec>10) {
					cfgRefreshTimeMS=sec*1000L;
					LogMethod.info("Changing cfgRefreshTimeMS to:",cfgRefreshTimeMS);
				}
			} catch (Throwable x) {
				LogMethod.warning(x);
			}
		}
		synchronized (this) {
			// A map with no action keys yields an empty array, which is not null, so processSQL
			// then returns the SQL unedited.
			regexEditors=loadRegExpConfigArray(params);
		}
	}
	
	private Map<String,String> getWrapperImplCfg(Connection con) throws SQLException {
		con=getTargetConnection(con);
		BufferedReader r=null;
		PreparedStatement st=null;
		ResultSet rs=null;
		try {
			// With a null cfgTS, any row for the names qualifies; otherwise only rows newer than
			// the loaded one do, and the newest comes first.
			final String sql="select doc,created_ts from "+schemaName+".RLT_WRAPPER_IMPL_CFG "+
								"where impl_name=? and cfg_name=? "+ 
								" and ((? is null) or (created_ts> ?)) " +
								"order by created_ts desc";
			if (LogMethod.isInfoLoggable()) LogMethod.info(">>> Loading Wrapper impl cfg:",
					"\nSQL=",sql,
					"\nP1=",implName,
					"\nP2=",cfgName,
					"\nP3=",cfgTS,
					"\nP4=",cfgTS);
			st=con.prepareStatement(sql);
			st.setString(1, implName);
			st.setString(2, cfgName);
			st.setTimestamp(3, cfgTS);
			st.setTimestamp(4, cfgTS);
			st.setMaxRows(1);
			rs=st.executeQuery();
			if( rs!=null && rs.next() ) {
				// Advancing cfgTS means the next reload finds a row only if a newer one exists;
				// when none does, null is returned and the current editors stay in place.
				this.cfgTS=rs.getTimestamp(2);
				r=new BufferedReader(rs.getSQLXML(1).getCharacterStream() );
			}
		} finally {
			if (rs!=null) try {rs.close();} catch ( Exception x) {}
			if (st!=null) try {st.close();} catch ( Exception x) {}
		}
		if (r==null) {
			// Nothing found
			LogMethod.warning("No congig object found for impl:",implName," cfgName=",cfgName);
			return(null);
		} else {
			// Create a wrapper_usage record. Note we do not create it if we do not have a cfg.
			logWrapperUsage(con,conURL,schemaName,implName,cfgName,implTS,cfgTS);
			return(parsePseudoXML(r));
		}
	}
	
	
	public static Map<String,String> parsePseudoXML(BufferedReader r) {
		Map<String,String> cfg=new HashMap<String, String>();
		for (String line=null;(line=getLine(r))!=null;) {
			line=line.trim();
			// Blank lines and lines starting with '<' are skipped as tag lines.
			if (line.length()==0 || line.charAt(0)=='<') continue;
			int idx=line.indexOf('=');
			// The key is the text before the first '=', and the value is the rest, which may
			// contain '='; for example, "action/re=from X" is stored as key sqlEdit/action/re with
			// value "from X", and a later duplicate key overwrites an earlier one.
			if (idx>0) {
				String key=line.substring(0,idx);
				if ( !key.startsWith("sqlEdit/")) {
					key="sqlEdit/"+key;
				}
				cfg.put(key , line.substring(idx+1));
			}
		}
		if (LogMethod.isInfoLoggable()) LogMethod.info("SQL Editor Config:\n",cfg);
		return(cfg);
	}
	
	private static String getLine(BufferedReader r)  {
		String last;
		try {
			last = r.readLine();
		} catch (IOException e) {
			// A read error is treated as end of input.
			last=null;
		}
		return last;
	}
	
	/** Logs an usage - an instance of a wrapper being opened */
	void logWrapperUsage(Connection con,String url,String schema,
			String wname,String wcfg_name,Timestamp impl_ts,Timestamp cfg_ts) {
		con=getTargetConnection(con);
		PreparedStatement st=null;
		try { 
			String sql="insert into "+schema+".RLT_WRAPPER_IMPL_USAGE "+
					"(impl_name,impl_ts,cfg_name,url,cfg_ts) "+
					"values (?,?,?,?,?)";
			st=con.prepareStatement(sql);
			st.setString(1, wname);
			st.setTimestamp(2, impl_ts);
			st.setString(3, wcfg_name);
			st.setString(4, url);
			st.setTimestamp(5, cfg_ts);
			if (LogMethod.isInfoLoggable()) LogMethod.info(">>> Log usage: SQL:",sql,
					"\nP1=",wname,
					"\nP2=",impl_ts,
					"\nP3=",wcfg_name,
					"\nP4=",url,
					"\nP5=",cfg_ts);
			st.executeUpdate();
		} catch ( SQLException e) {
			// Failures are logged and not rethrown, so configuration loading continues.
			LogMethod.warning("Unable to lof wrapper usage, error:",e);
		} finally {
			if (st!=null) try {st.close();}catch (SQLException e1) {}
		}
	}
	void logWrapperStats(Connection con,String url,String schema,
				String wname,String wcfg_name,Timestamp impl_ts,Timestamp cfg_ts,
				long stmtCnt,long stmtChgCnt,long stmtProcTime) {
		con=getTargetConnection(con);
		PreparedStatement st=null;
		try { 
			String sql="insert into "+schema+".RLT_WRAPPER_IMPL_STATS "+
					"(impl_name,impl_ts," +
					"cfg_name,url,cfg_ts," +
					"stmt_count,stmt_chg_cnt," +
					"stmt_tot_proc_time_ms) "+
					"values (?,?,?,?,?,?,?,?)";
			st=con.prepareStatement(sql);
			st.setString(1, wname);
			st.setTimestamp(2, impl_ts);
			st.setString(3, wcfg_name);
			st.setString(4, url);
			st.setTimestamp(5, cfg_ts);
			st.setLong(6, stmtCnt);
			st.setLong(7, stmtChgCnt);
			st.setLong(8, stmtProcTime);
			if (LogMethod.isInfoLoggable()) LogMethod.info(">>> Log statistics: SQL:",sql,
					"\nP1=",wname,
					"\nP2=",impl_ts,
					"\nP3=",wcfg_name,
					"\nP4=",url,
					"\nP5=",cfg_ts,
					"\nP6=",stmtCnt,
					"\nP7",stmtChgCnt,
					"\nP8=",stmtProcTime);
			st.executeUpdate();
		} catch ( SQLException e) {
			LogMethod.warning("Unable to lof wrapper usage, error:",e);
		} finally {
			// Reset in finally, so a failed insert still waits a full period before the next
			// attempt.
			lastInfoLog=System.currentTimeMillis();
			if (st!=null) try {st.close();}catch (SQLException e1) {}
		}
	}
	/**
	 * Cumulative since construction; nothing resets these counters.
	 */
	public long getStmtCount() {
		return stmtCount;
	}
	public long getStmtChangedCount() {
		return stmtChangedCount;
	}
	public long getTotalProcessingTime() {
		return totalProcessingTime;
	}
}
