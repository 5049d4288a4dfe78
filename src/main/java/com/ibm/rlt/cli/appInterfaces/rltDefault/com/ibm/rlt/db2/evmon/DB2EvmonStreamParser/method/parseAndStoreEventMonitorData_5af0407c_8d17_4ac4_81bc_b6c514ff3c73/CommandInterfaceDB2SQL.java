/*
 * Builds one space-separated "db2_evmon_wlp" command string from 15 arguments and runs it through
 * RLTDB2SQLInterfaceSQL. The callee reports results through two one-element arrays: out receives
 * the output and err the error text.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73;

import java.io.File;
import java.sql.SQLException;

public class CommandInterfaceDB2SQL 
{
	public static String sqlroutine( 
		File src
		,String dbAlias
		,File dbFolder
		,String[] handlers
		,String schema
		,Boolean live
		,Boolean exitOnError
		,Boolean deleteProcessedSegmentFile
		,Integer readTimeoutMS
		,Long flushTimeMS
		,Integer bufferSize
		,Integer processingLog
		,File startFrom
		,String maxThreads
		,File sqlmon_h
	) throws SQLException
	{
	  // One-element arrays act as output holders that the callee can fill. out[0] stays null
	  // unless the callee sets it.
	  String[] out = new String[1];
	  String[] err = new String[1];
	  // Each value is appended through its toString, and a null appends the text "null". For
	  // example, live=true gives "true", and a File gives its path.
	  StringBuilder _cmd = new StringBuilder();
	  _cmd.append( "db2_evmon_wlp " );
	  _cmd.append( src );
	  _cmd.append( ' ' );
	  _cmd.append( dbAlias );
	  _cmd.append( ' ' );
	  _cmd.append( dbFolder );
	  _cmd.append( ' ' );
	  // Handlers become one comma-joined token, so {"a","b"} yields "a,b". Every value is followed
	  // by a space, leaving a trailing space after sqlmon_h.
	  _cmd.append( handlers == null ? null : String.join( ",", handlers ) );
	  _cmd.append( ' ' );
	  _cmd.append( schema );
	  _cmd.append( ' ' );
	  _cmd.append( live );
	  _cmd.append( ' ' );
	  _cmd.append( exitOnError );
	  _cmd.append( ' ' );
	  _cmd.append( deleteProcessedSegmentFile );
	  _cmd.append( ' ' );
	  _cmd.append( readTimeoutMS );
	  _cmd.append( ' ' );
	  _cmd.append( flushTimeMS );
	  _cmd.append( ' ' );
	  _cmd.append( bufferSize );
	  _cmd.append( ' ' );
	  _cmd.append( processingLog );
	  _cmd.append( ' ' );
	  _cmd.append( startFrom );
	  _cmd.append( ' ' );
	  _cmd.append( maxThreads );
	  _cmd.append( ' ' );
	  _cmd.append( sqlmon_h );
	  _cmd.append( ' ' );
	  com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(),out,err,"no");
	  // An error text that is non-null and not blank after trimming becomes an SQLException.
	  // Whitespace-only error text is ignored, and out[0] is returned.
	  if(err[0]!=null&&err[0].trim().length()>0)throw new SQLException(err[0]);
	  return out[0];
	}
}
