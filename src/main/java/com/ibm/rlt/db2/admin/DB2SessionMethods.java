/*
 * Runs administrative commands against a DB2 database chosen by alias. It lists connections from
 * the MON_CONNECTION_SUMMARY view and can force them, forces or cancels given activities, pulls
 * statement text from the monitor table function, a named table or a query file, and lists the
 * current user's objects, groups, roles and authorities. Each UI entry point opens its own
 * DBAccess from the alias and closes it in a finally block. The getSQLStatement and
 * cancelDB2Activity overloads take an already open DBAccess and leave it open for the caller.
 */
package com.ibm.rlt.db2.admin;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.RegExpFromString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;
import java.util.regex.Pattern;

public class DB2SessionMethods {

	/**
	 * Runs the listing query and shows it through the UI formatter. When force is set, it asks for
	 * confirmation, runs the query again and forces each returned application handle.
	 */
	@UIAttr(UUID = "cfe20d0a-083d-48e8-8017-9ac9d5005479", name = "db2_session", paramNames = "alias,whereExpr,columnNames,outputFormat,delim,vertical,force,_ui")
	public static void listSessions(String alias, String whereExpr,
			String columnNames,String outputFormat,String delim,boolean vertical,
			boolean force, IAppHumanInterface.IProcessUserInterface _ui) throws Exception {

		DBAccess dba = new DBAccess(alias);
		// The default column list puts APPLICATION_HANDLE first, so the force step finds the
		// handle at index 0.
		if(columnNames==null){
			columnNames = "APPLICATION_HANDLE,SESSION_AUTH_ID,APPLICATION_ID,APPLICATION_NAME";
		}
		try {
			// When whereExpr parses as a URL, the text read from that URL replaces it and is used
			// as the where clause.
			URL url=ParseURLMethod.parseURL(whereExpr);
			if(url!=null) whereExpr=ReadStreamToString.readStreamToString(url);
			// "order by 1" sorts on the first selected column. "with ur" reads uncommitted data,
			// so the listing does not wait on locks.
			String sql = "SELECT "+columnNames+
			                  " from sysibmadm.MON_CONNECTION_SUMMARY "+
			                  (whereExpr==null?"":("where "+whereExpr))+" order by 1 for read only with ur";
			DBAccess.executeSQLToFormatedTextUI(dba, sql, delim, 1, 0, outputFormat, null, vertical, _ui);

			if (!force) return;

			// Only the exact, case-sensitive answer "YES" goes on to force. Any other reply ends
			// the method after the listing.
			String rsp=(String) _ui.queryUser("Force? (YES/any other to cancel)");

			if(rsp.equals("YES")){
				/*
				 * force application involved, check application_handle
				 */
				if(columnNames.indexOf("*")<0 || columnNames.toUpperCase().indexOf("APPLICATION_HANDLE")<0){
					columnNames="APPLICATION_HANDLE,"+columnNames;
					sql = "SELECT "+columnNames+
			                  " from sysibmadm.MON_CONNECTION_SUMMARY "+
			                  (whereExpr==null?"":("where "+whereExpr))+" order by 1 for read only with ur";
				}
				// Finds the position of the APPLICATION_HANDLE column in the comma list. For
				// example, "APPLICATION_HANDLE,SESSION_AUTH_ID" gives 0. If no column matches, the
				// index stays 0.
				int ahidx=0;
				String[] columns=columnNames.split(",");
				for(int i=0;i<columns.length;i++){
					if(columns[i].trim().equalsIgnoreCase("APPLICATION_HANDLE")){
						ahidx=i;break;
					}
				}

				PrintStream out=_ui.getUserOutputStream();
				PrintStream err=_ui.getUserErrorStream();
				// The query runs again here, so the forced set is whatever matches at confirmation
				// time. This can differ from the rows shown earlier.
				List<Object[]> rows=dba.queryObjectRows(sql);
				for(Object[] row:rows){
					try{
					 // Each row is forced on its own. A SQLException for one row is reported on
					 // the error stream and the loop goes on to the next row.
					 dba.execPreparedCallSimple("SYSPROC.ADMIN_CMD","FORCE APPLICATION ("+row[ahidx]+") MODE ASYNC");
					 out.println("Forcing application:"+JoinArrayToStringMethod.joinObjectArrayToString(",", row));
					}catch(SQLException e){
						err.println("Error when forcin application:"+JoinArrayToStringMethod.joinObjectArrayToString(",", row));
					}
				}
			}
		} finally {
			// Runs on every path, including the early return when force is false.
			if(dba!=null) dba.close();
		}
	}

	/**
	 * Joins all handles with commas into one FORCE APPLICATION command. MODE ASYNC lets the
	 * command return without waiting for the applications to end.
	 */
	@UIAttr(UUID = "13941573-3edb-441c-93c9-3d2a6accabbf", paramNames = "alias,applHandles,_ui")
	public static void forceApplications(String alias, long[] applHandles,IAppHumanInterface.IProcessUserInterface _ui) throws SQLException {


		DBAccess dba = new DBAccess(alias);
		try {
			dba.execPreparedCallSimple("SYSPROC.ADMIN_CMD","FORCE APPLICATION ("+JoinArrayToStringMethod.joinObjectArrayToString(",",applHandles)+") MODE ASYNC");

		} finally {
			if(dba!=null) dba.close();
		}

	}

	/**
	 * A zero applHandle throws before any cancel is tried. Any other value goes to
	 * WLM_CANCEL_ACTIVITY with the given unit-of-work and activity ids.
	 */
	@UIAttr(UUID = "24a30ea0-57a6-4bb1-866a-d2f47db90fea", paramNames = "alias,appHandle,uow_id,activity_id,sqltLocatorRex,reportState,maxTimeMin")
	public static void cancelDB2ActivityCmd(String alias, int applHandle,int uow_id,int activity_id,String sqltLocatorRex,boolean reportState,
			    int maxTimeMin) throws SQLException {

		DBAccess dba = new DBAccess(alias);
		try {
			if(applHandle==0){
				throw new SQLException("Only appHandle,uow_id,action_id is allowed in this impl.");
			}else{
				cancelDB2Activity(dba,applHandle,uow_id,activity_id);
			}
		} finally {
			CloseDBAccessMethod.close(dba);
		}

	}

	/**
	 * Opens a connection from the alias, delegates to the DBAccess overload, and closes the
	 * connection even when that call throws.
	 */
	@UIAttr(UUID = "faf40a0d-29a4-4f1c-a306-d1609cfe945c", paramNames = "alias,applHandle,uow_id,activity_id,stmtSelector,source,output")
	public static String getSQLStatement(String alias, int applHandle, int uow_id, int activity_id,
			                                 String stmtSelector,String source,File output) throws SQLException{

		DBAccess dba=new DBAccess(alias);

		try {

			return getSQLStatement(dba, applHandle, uow_id, activity_id,stmtSelector,source,output);

		} finally {
			CloseDBAccessMethod.close(dba);
		}

	}

	/**
	 * The source picks where statements come from: mon_get_activity (the default when null),
	 * "table:<name>", or "file:<path>". With no output file the text is built in memory and
	 * returned. With a file, it is written there and "Stmt count:N" is returned.
	 */
	public static String getSQLStatement(DBAccess dba, int applHandle, int uow_id, int activity_id,String stmtSelector,
			String source,File output) throws SQLException{

		int stmtCnt=0;
		ByteArrayOutputStream bos=output==null?new ByteArrayOutputStream():null;
		PrintStream out;
		try {
			out =output==null?new PrintStream(bos):new PrintStream(output);
		} catch (FileNotFoundException e1) {
			throw new SQLException(e1);
		}

		StringBuilder sql=new StringBuilder();
		List<Object[]> stmts=null;
		// The header names only the positive ids. For example, handle 7, uow 0 and activity 2
		// print "--  APPLICATION_HANDLE=7 ACTIVITY_ID=2".
		if (source==null) source="mon_get_activity";
		out.print("-- ");
		if(applHandle>0){
			out.print(" APPLICATION_HANDLE=");
			out.print(applHandle);
		}
		if(uow_id>0){
			out.print(" UOW_ID=");
			out.print(uow_id);
		}
		if(activity_id>0){
			out.print(" ACTIVITY_ID=");
			out.print(activity_id);
		}
		out.println();

		if (source.equalsIgnoreCase("mon_get_activity")){
			// A positive handle looks up exactly one activity by binding the three ids.
			// mon_get_activity(null,-2) covers all applications on all members.
			if(applHandle>0){
				sql=sql.append("select stmt_text ")
				.append(" from table(mon_get_activity(null,-2)) ")
				.append(" where  APPLICATION_HANDLE=? and UOW_ID=? and ACTIVITY_ID=?");

				out.println(getStmtText(dba.queryObject(sql.toString(),applHandle, uow_id, activity_id)));
				stmtCnt=1;
			}else if(stmtSelector.startsWith("re")){
				LogMethod.info("Using Regular expression:", stmtSelector);
				// The returned array supplies the values for the two regexp_like placeholders, the
				// pattern and its flags.
				String[] p = RegExpFromString.db2RegexpFromString(stmtSelector);
				if(p==null)throw new SQLException("No RegExp found!");

				sql=sql.append("select stmt_text,APPLICATION_HANDLE,UOW_ID,ACTIVITY_ID")
				.append(" from table(mon_get_activity(null,-2)) ")
				.append("where regexp_like(stmt_text,?,?)");

				stmts= dba.queryObjectRows(sql.toString(),p);

				stmtCnt=stmts.size();
				if(!IsEmptyMethod.isEmpty(stmts)){
					for (Object[] row:stmts){
						out.print("-- APPLICATION_HANDLE=");
						out.print(row[1]);
						out.print(" UOW_ID=");
						out.print(row[2]);
						out.print(" ACTIVITY_ID=");
						out.println(row[3]);
						out.println(getStmtText(row[0]));

						out.println(";");
					}
				}
			}else if(stmtSelector.startsWith("lrqm:")){
				LogMethod.info("Looking up long running queries expr:", stmtSelector);

				// The text after "lrqm:" is a number of minutes, and empty means 30. For example,
				// "lrqm: 10" lists activities running longer than 10 minutes, because
				// timestampdiff with 4 counts minutes. Non-numeric text throws
				// NumberFormatException.
				stmtSelector=stmtSelector.substring("lrqm:".length()).trim();
				int mins=IsEmptyMethod.isEmpty(stmtSelector)?30:Integer.valueOf(stmtSelector);
				sql=sql.append("select stmt_text,APPLICATION_HANDLE,UOW_ID,ACTIVITY_ID,")
				.append("timestampdiff(4,char(current timestamp - LOCAL_START_TIME)) rtime")
				.append(" from table(mon_get_activity(null,-2)) ")
				.append(" where timestampdiff(4,char(current timestamp - LOCAL_START_TIME)) > ? ")
				.append(" order by rtime desc");

				stmts= dba.queryObjectRows(sql.toString(),mins);

				stmtCnt=stmts.size();
				if(!IsEmptyMethod.isEmpty(stmts)){
					for (Object[] row:stmts){
						out.print("-- APPLICATION_HANDLE=");
						out.print(row[1]);
						out.print(" UOW_ID=");
						out.print(row[2]);
						out.print(" ACTIVITY_ID=");
						out.print(row[3]);
						out.print(" tuntime_min=");
						out.println(row[4]);
						out.println(getStmtText(row[0]));

						out.println(";");
					}
				}
			}
		}else if(source.startsWith("table:")){
			/*
			 * source is table.
			*/
			source=source.substring("table:".length());
			// With no positive handle, the selector is compiled to a Java Pattern. Its pattern
			// text and a flag string are bound to regexp_match against the named table.
			if(applHandle<=0){
				Pattern p= RegExpFromString.regExpFromString(stmtSelector);
				if(p==null)throw new SQLException("No RegExp found!");

				sql=sql.append("select stmt_text from ").append(source).append(" where ")
				.append("regexp_match(stmt_text,?,?)");

				// The flag string is "i" only when CASE_INSENSITIVE is set. Otherwise it is empty.
				stmts= dba.queryObjectRows(sql.toString(),p.pattern(),(p.flags() & Pattern.CASE_INSENSITIVE)>0? "i":"");

				stmtCnt=stmts.size();
				out.println("/* Query used to retrieve data:");
				out.println(sql);
				out.println("*/");
				for (Object[] row:stmts){

					out.println(getStmtText(row[0]));

					out.println(";");
				}
			}else{
				sql=sql.append("select stmt_text from ").append(source).append(" where ")
				.append("APPLICATION_HANDLE=? and UOW_ID=? and ACTIVITY_ID=?");

				out.print(getStmtText(dba.queryObject(sql.toString(),applHandle, uow_id, activity_id)));
				stmtCnt=1;
			}
		}else if(source.startsWith("file:")){
			try {
				// The whole file content is the query. Its first column is taken as the statement
				// text.
				sql=sql.append(ReadStreamToString.readFileToString(new File(source.substring("file:".length()))));
				stmts= dba.queryObjectRowsFull(sql.toString(),true,false);

				stmtCnt=stmts.size();
				// The first row holds the column names. When there is more than one column, each
				// statement gets a header line of name=value pairs for the columns after the
				// first.
				Object[] names=stmts.remove(0);
				out.println("/* Query used to retrieve data:");
				out.println(sql);
				out.println("*/");
				for (Object[] row:stmts){
					if(names.length>1){
						out.print("-- ");
						for(int i=1;i<row.length;i++){
							out.print(names[i]);out.print('=');
							out.print(row[i]);out.print(' ');
						}
						out.println();
					}
					out.println(getStmtText(row[0]));
					out.println(";");out.flush();
				}
			} catch (IOException e) {
				throw new SQLException(e);
			}finally{
				// Closes the output stream once the file-driven query is done.
				CloseMethod.close(out);
			}

		}
		// Returns the buffered text when no file was given. Otherwise it returns only the
		// statement count.
		return bos==null?("Stmt count:"+stmtCnt):bos.toString();
	}
    /**
     * Turns a fetched statement value into text. A String is returned as is, a stream or reader is
     * read fully, and a List has each element followed by a line separator. Anything else uses
     * toString, null passes through, and read failures are wrapped in SQLException.
     */
    static String getStmtText(Object stmt) throws SQLException{
    	if (stmt==null)return null;
    	try {
			if(stmt instanceof String) return (String) stmt;
			if(stmt instanceof InputStream) return ReadStreamToString.readStreamToString((InputStream) stmt);
			if(stmt instanceof Reader) return ReadStreamToString.readStreamToString((Reader) stmt);
			if(stmt instanceof List) {
				StringBuilder sb=new StringBuilder();
				for(String s:(List<String>)stmt){
					sb.append(s).append(System.lineSeparator());
				}
				return sb.toString();
			}
		} catch (Exception e) {
			throw new SQLException(e);
		}
    	return stmt.toString();
    }
	/**
	 * Cancels one activity through WLM_CANCEL_ACTIVITY using the three ids. The result is always
	 * null.
	 */
	public static Boolean cancelDB2Activity(DBAccess dba,long appHandle,int uowId,int activityId) throws SQLException {
		dba.execPreparedCallSimple("SYSPROC.WLM_CANCEL_ACTIVITY",appHandle,uowId,activityId);
		return null;
	}


	/**
	 * Runs one query per requested section for the current user. An empty info list means all four
	 * sections, and names that match no case are skipped.
	 */
	@UIAttr(UUID = "f01e1837-5c60-4972-8f80-6efb2450aafd", name = "db2_info", paramNames = "alias,info,outputType,vertical,_ui")
	public static void listUserInfo(
			String alias, String[] info, String outputType, boolean vertical,
			IAppHumanInterface.IProcessUserInterface _ui)
			throws Exception {
		DBAccess dba=new DBAccess(alias);
		try{
			if(IsEmptyMethod.isEmpty(info)){
				info=new String[]{"objects","groups","roles","auth"};
			}
			for(int i=0;i<info.length;i++){
			  // Lowercasing writes back into the caller's array, so the section match is
			  // case-insensitive.
			  info[i]=info[i].toLowerCase();
			  switch(info[i]){
			  case "objects":
				  // Lists objects owned by the current user, leaving out indexes in the SYSIBM
				  // schema.
				  DBAccess.executeSQLToFormatedTextUI(dba, "select objectschema,objectname,objecttype from sysibmadm.OBJECTOWNERS\n"
				  		+ "where owner=current user\n"
				  		+ " and not (objectschema='SYSIBM' and objecttype='INDEX')"
				  		+ "order by 1,3,2", null, 1, 0, outputType, null, vertical, _ui);
				  break;
			  case "groups":
				  DBAccess.executeSQLToFormatedTextUI(dba, "select * from table(SYSPROC.AUTH_LIST_GROUPS_FOR_AUTHID(current user))", null, 1, 0, outputType, null, vertical, _ui);
				  break;
			  case "roles":
				  // A failure listing roles is only logged as a warning, so the later sections
				  // still run. Failures in the other sections propagate and stop the loop.
				  try{
				  DBAccess.executeSQLToFormatedTextUI(dba, "select * from table(SYSPROC.AUTH_LIST_ROLES_FOR_AUTHID(current user))", null, 1, 0, outputType, null, vertical, _ui);
				  }catch(Exception e){
					  LogMethod.warning(e);
				  }
				  break;
			  case "auth":
				  DBAccess.executeSQLToFormatedTextUI(dba, "select * from table(AUTH_LIST_AUTHORITIES_FOR_AUTHID(current user,'U'))", null, 1, 0, outputType, null, vertical, _ui);
				  break;
			  }
			}
		}finally{
			CloseDBAccessMethod.close(dba);
		}
	}



}
