/*
 * Holds JDBC type mappings from one source database to any number of target databases, keyed first
 * by target id and then by source type. A static per-source cache builds an instance on first
 * request and fills it from a CSV resource through loadJDBMappingsFromResource and loadMappings.
 * After that the cached instance is reused. Each CSV data row adds entries through addTypeMapping,
 * and getMappedType reads them back by target id and JDBC type id.
 */
package com.ibm.rlt.sqlModel;

import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.java.GetResourceAsStreamMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.jdbc.typeMappings.JDBCTypeMappingsLocation;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.servicesImported.parsers.csv.CSVParser;
import com.ibm.rlt.string.IsEmptyMethod;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class SQLJDBCDatabaseTypeMappings extends SerializableBase implements
        ISQLJDBCTypeMapping {

    private static final long serialVersionUID = 7201191582682962892L;

    /**
     * Cache of loaded instances keyed by source database id. Being a Hashtable, it throws
     * NullPointerException on a null key, so getDefaultJDBCTypeMappings needs a non-null srcDBId.
     */
    static private Map<String, SQLJDBCDatabaseTypeMappings> DEFAULT_JDBC_TYPE_MAPPINGS = new Hashtable<String, SQLJDBCDatabaseTypeMappings>();

    static public SQLTypeDefinition getDefaultJDBCTypeMappings(String srcDBId,
            String destDBId, String typeName, int typeId)
            throws ISerializable.InitException, SQLName.InvalidName {
        SQLJDBCDatabaseTypeMappings m = getDefaultJDBCTypeMappings(srcDBId);
        if (m == null) {
            return null;
        }
        return m.getMappedType(destDBId, typeName, typeId);
    }

    static public SQLJDBCDatabaseTypeMappings getDefaultJDBCTypeMappings(
            String srcDBId) throws ISerializable.InitException, SQLName.InvalidName {
        // The first call for a source id builds and loads an instance. If the resource is missing,
        // an empty instance is still cached, so later lookups for that id find no targets and
        // getMappedType returns null.
        if (!DEFAULT_JDBC_TYPE_MAPPINGS.containsKey(srcDBId)) {
            SQLJDBCDatabaseTypeMappings m = new SQLJDBCDatabaseTypeMappings(
                    srcDBId);
            m.loadJDBMappingsFromResource();
            DEFAULT_JDBC_TYPE_MAPPINGS.put(srcDBId, m);
            return m;
        } else {
            return DEFAULT_JDBC_TYPE_MAPPINGS.get(srcDBId);
        }
    }

    private String sourceDatabaseId;

    public SQLJDBCDatabaseTypeMappings(String databaseId) {
        sourceDatabaseId = databaseId;
    }

    /**
     * Maps a target database id, taken from the CSV header, to a map from source type to target
     * type. It is package-private and is also handed out by getTypeMappings.
     */
    Map<String, Map<SQLTypeDefinition, SQLTypeDefinition>> typeMappings = new HashMap<String, Map<SQLTypeDefinition, SQLTypeDefinition>>();

    @Override
    public SQLTypeDefinition getMappedType(String dbId, String typeName,
            int typeId) throws SQLName.InvalidName {
        Map<SQLTypeDefinition, SQLTypeDefinition> m = typeMappings.get(dbId);
        if (m == null) {
            LogMethod.warning("No type mappings found for dest JDBC ID:", dbId);
            return null;
        }
        // Built only for the log messages. Matching uses typeId alone, and typeName plays no part
        // in it.
        SQLTypeDefinition s = new SQLTypeDefinition(typeId, typeName);
        SQLTypeDefinition d = null;
        // Scans every entry instead of doing a keyed get, comparing JDBC ids. When several source
        // types share the id, the one visited last is kept.
        for (Map.Entry<SQLTypeDefinition, SQLTypeDefinition> e : m.entrySet()) {
            if (e.getKey().getJdbcId() == typeId) {
                d = e.getValue();
            }
        }
        if (d != null) {
            LogMethod.info("Mapping type:", s, " to ", d);
        } else {
            LogMethod.info("No  mappign found for type:", s);
        }
        return d;
    }

    public void addTypeMapping(String targetDatabaseId, SQLTypeDefinition src,
            SQLTypeDefinition dest) {
        Map<SQLTypeDefinition, SQLTypeDefinition> tm;
        if (typeMappings.containsKey(targetDatabaseId)) {
            tm = typeMappings.get(targetDatabaseId);
        } else {
            tm = new HashMap<SQLTypeDefinition, SQLTypeDefinition>();
            typeMappings.put(targetDatabaseId, tm);
        }
        tm.put(src, dest);
    }

    public void loadJDBMappingsFromResource() throws ISerializable.InitException,
            SQLName.InvalidName {
        // For source id "db2" this gives "JDBCTypeMappingsLocation.db2_type_mapping.csv", looked
        // up relative to JDBCTypeMappingsLocation.
        String resname = new StringBuilder(JDBCTypeMappingsLocation.class
                .getSimpleName()).append(".").append(sourceDatabaseId)
                .append("_type_mapping.csv").toString();
        InputStream istr = GetResourceAsStreamMethod.getResourceAsStream(
                resname, JDBCTypeMappingsLocation.class);
        LogMethod.info(istr == null ? "Unable to load" : "Loading",
                " type mappings for db_jdbc_id:",
                sourceDatabaseId,
                " looking for resource:",
                     resname,
                     "relative to:", JDBCTypeMappingsLocation.class);
        if (istr != null) {
            loadMappings(istr);
        }
    }

    public void loadMappings(InputStream csvMapping) throws ISerializable.InitException,
            SQLName.InvalidName {
        if (csvMapping == null) {
            return;
        }
        CSVParser parser = new CSVParser(new InputStreamReader(csvMapping));
        parser.init();
        // The first row is the header: column 0 holds the source type, and each later header cell
        // names the target database id for its column.
        String[] header = null;
        for (String[] row : parser) {
            if (header == null) {
                header = row;
            } else {
                try {
                    // A source cell has the form NAME:ID, so "VARCHAR:12" gives name VARCHAR and
                    // id 12. Without a colon, a[1] throws and the row is skipped.
                    String[] a = row[0].split(":");
                    SQLTypeDefinition src = new SQLTypeDefinition(
                            Integer.parseInt(a[1].trim()), a[0]);
                    for (int i = 1; i < row.length; i++) {
                        row[i] = row[i].trim();
                        if (!IsEmptyMethod.isEmpty(row[i])) {
                            a = row[i].split(":");
                            SQLTypeDefinition dst;
                            // Target cells may be NAME:ID or a bare ID. With header "src,db2" and
                            // row "VARCHAR:12,12", one mapping goes under "db2" with a target
                            // built from the id alone.
                            if (a.length > 1) {
                                dst = new SQLTypeDefinition(
                                        Integer.parseInt(a[1]), a[0]);
                            } else {
                                dst = new SQLTypeDefinition(
                                        Integer.parseInt(a[0]));
                            }
                            addTypeMapping(header[i], src, dst);
                        }
                    }
                } catch (java.lang.Throwable x) {
                    LogMethod
                            .severe("Unable to parse type maping from csv row:",
                                    JoinArrayToStringMethod.joinArrayToString(
                                            ",", row), x);
                }
            }
        }
    }

    public String getSourceDatabaseId() {
        return sourceDatabaseId;
    }

    public void setSourceDatabaseId(String sourceDatabaseId) {
        this.sourceDatabaseId = sourceDatabaseId;
    }

    /**
     * Returns the live map, so changes made by a caller alter what getMappedType finds.
     */
    public Map<String, Map<SQLTypeDefinition, SQLTypeDefinition>> getTypeMappings() {
        return typeMappings;
    }

}
