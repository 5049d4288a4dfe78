/*
 * Checks whether database aliases can be reached over JDBC and reports the outcome to a user
 * interface. The array overload expands wildcard and regular-expression arguments against all
 * known aliases, then checks each alias in turn. It prints the active and inactive lists and
 * throws if any alias failed. The single-alias overload probes the URL's TCP port when one is
 * given, opens a connection, and prints the server product and the connect time before closing the
 * connection.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.getters.GetFullExceptionMessageMethod;
import com.ibm.rlt.net.IsPortOpen;
import com.ibm.rlt.parametric.getters.GetIntMethod;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.string.RegExpFromString;
import com.ibm.rlt.string.TimeDeltaToString;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class CheckDatabaseConnectivityMethod implements IClassOfMethods {
    
    /**
     * Exposes the array overload under the name "db_ping", with parameter names alias and _ui.
     */
    @UIAttr(UUID="265ab09e-601a-4f4c-b317-1e3090936d68",paramNames="alias,_ui",name="db_ping")
    public static void checkDatabaseConnectivity(String[] alias, IAppHumanInterface.IProcessUserInterface _ui) throws SQLException {
        // A null or empty array falls back to a single check with a null alias.
        if(IsEmptyMethod.isEmpty(alias)) {
            checkDatabaseConnectivity((String) null,_ui);
            return;
        }
        // allow wildcard *
        // trying to connect to the database.
        final Set<String>    aset = new HashSet<String>();
        final List<String>   rexl = new ArrayList<String>();
        for(int i=0;i<alias.length;i++) {
            // A '*' becomes ".*" inside an anchored pattern, so "prod*" turns into "re:^prod.*$".
            // Other characters are not escaped, so a '.' still matches any character.
            if(alias[i].indexOf('*') >= 0) {
                rexl.add("re:^"+alias[i].replaceAll("\\*",".*")+"$");
            } else if(RegExpFromString.isRLTRegExp(alias[i])) {
                rexl.add(alias[i]);
            } else {
                // Plain names are checked as given and are not compared with the known alias list.
                aset.add(alias[i]);
            }
        }
        if(!rexl.isEmpty()) {
            // The known aliases are fetched only when patterns exist. The break and the set ensure
            // that an alias matching several patterns is checked once.
            final Set<String> dbali = DBAccess.getAllKnownDatabaseAliasNames();
            final Pattern[]      pa = new Pattern[rexl.size()];
            for(int i=0;i<pa.length;i++) pa[i] = RegExpFromString.regExpFromString(rexl.get(i));
            for(final String da : dbali) {
                for(final Pattern p : pa) {
                    if(p.matcher(da).matches()) {
                        aset.add(da);
                        break;
                    }
                }
            }
        }
        // With exactly one alias, a failure propagates directly and no summary is printed. When
        // patterns match nothing, the set is empty, both lists print "NONE", and the method
        // returns normally.
        if(aset.size() == 1) {
            checkDatabaseConnectivity(aset.iterator().next(),_ui);
            return;
        }
        // list active and inactive from multiple
        final List<String> active  = new ArrayList<String>();
        final List<String> iactive = new ArrayList<String>();
        final List<String> al      = new ArrayList<String>();
        // Sorting gives a stable, alphabetical checking and reporting order.
        al.addAll(aset); Collections.sort(al);
        for(final String ali : al) {
            try {
                checkDatabaseConnectivity(ali,_ui);
                active.add(ali);
            } catch(final SQLException e){
                iactive.add(ali);
                _ui.getUserErrorStream().println("Unable to connect to:"+ali+" error:"+GetFullExceptionMessageMethod.getFullExceptionMessage(e));
            }
        }
        final PrintStream out = _ui.getUserOutputStream();
        out.print("  Active:"); 
        if(active.isEmpty()) {
            out.println("NONE");
        } else {
            out.println(JoinItemsMethod.joinItems(",",active));
        }
        out.print("Inactive:"); 
        if(iactive.isEmpty()) {
            out.println("NONE");
            return;
        } else {
            out.println(JoinItemsMethod.joinItems(",",iactive));
            // Thrown only after both lists are printed, so the caller sees the failure together
            // with the full report.
            throw new SQLException("Some of the database aliases are not accessible!");
        }
    }

    public static void checkDatabaseConnectivity(String alias, final IAppHumanInterface.IProcessUserInterface _ui) throws SQLException {
        // trying to connect to the database.
        final PrintStream out = _ui==null ? new PrintStream(OutputStream.nullOutputStream()) : _ui.getUserOutputStream();
        final DBAccess dba = new DBAccess(alias);
        // We will need properties separately, as we trying to do a bit more extensive check of the connection
        dba.ensureConnectionProperties();
        String url = dba.getConnectionURL();
        out.println("Trying to connect to database");
        out.print(" URL:"); out.println(url);
        final Map<String,String> urlp = ParseJDBCURLMethod.parseJDBCURL(url);
        try {
            // The port defaults to 0 when the URL has none, which skips the probe.
            final int port = GetIntMethod.getInt("port", urlp, 0);
            if(port>0) {
                if(!IsPortOpen.isPortOpen(urlp.get("host"), port)) {
                    throw new SQLException("Unable validate port open for url:"+url);
                }
            }
        } catch (UnknownHostException e1) {
            // Converts a host-resolution failure into an SQLException, so callers handle a single
            // exception type.
            throw new SQLException("Unable to resolve host name of url:"+url);
        }
        // The url variable is reused to hold the user name.
        if((url=dba.getUser())!=null) {
            out.print(" user:"); out.println(url); 
        }
        // The timing covers only getDatabaseConnection, not the port probe or the metadata calls.
        long start = System.currentTimeMillis();
        final Connection con = dba.getDatabaseConnection();
        long stop      = System.currentTimeMillis();
        final DatabaseMetaData dm = con.getMetaData();
        if(dm != null) {
          out.print("Database server:");
          out.print(dm.getDatabaseProductName());
          out.print(' ');
          out.print(dm.getDatabaseProductVersion());
          out.print(System.lineSeparator());
        }
        out.print("Connect (only) duration:");
        out.println(TimeDeltaToString.timeDeltaToStringMS(start,stop));
        out.flush();
        con.close();
    }
}
