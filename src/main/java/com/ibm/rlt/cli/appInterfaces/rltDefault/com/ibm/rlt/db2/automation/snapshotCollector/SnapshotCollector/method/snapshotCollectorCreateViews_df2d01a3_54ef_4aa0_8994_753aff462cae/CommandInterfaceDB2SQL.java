/*
 * Builds a db2_timesnapmon_createviews command line from alias, profile alias, graph size and the
 * two flags, then runs it through RLTDB2SQLInterfaceMethod. Non-blank error text is thrown as an
 * SQLException; otherwise the captured output is returned.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.snapshotCollector.SnapshotCollector.method.snapshotCollectorCreateViews_df2d01a3_54ef_4aa0_8994_753aff462cae;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL
{
   // Define a routine stub for database execution
   public static String sqlroutine (String _alias, String _cfgProfileAlias, Integer _graphSize, Boolean _force, Boolean _simulate) throws SQLException
   {
      String[] out = new String[1];
      String[] err = new String[1];
      StringBuilder _cmd = new StringBuilder();
      // Every argument gets one trailing space, so V, P, 10, false, true produces
      // "db2_timesnapmon_createviews V P 10 false true ". Null wrappers are written as null.
      _cmd.append("db2_timesnapmon_createviews ");
_cmd.append(_alias);
_cmd.append(' ');
_cmd.append(_cfgProfileAlias);
_cmd.append(' ');
_cmd.append(_graphSize);
_cmd.append(' ');
_cmd.append(_force);
_cmd.append(' ');
_cmd.append(_simulate);
_cmd.append(' ');
      RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(),out,err,"no"); 
      // Error text of only whitespace is ignored, and out[0] is then returned, possibly null.
      if (err[0]!=null && err[0].trim().length()>0)
         throw new SQLException(err[0]);
      return out[0];
   }
} // end of class CommandInterfaceDB2SQL
