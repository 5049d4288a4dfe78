/*
 * Copies rows from a source database query into a destination table over two JDBC connections set
 * up from a properties file. The constructor loads the config and opens both connections with
 * auto-commit off. run then executes optional start SQL, runs the source query and prepares the
 * destination insert. When no insert SQL is configured, it generates one from the query's column
 * names. It moves rows in batches that are each committed on the destination, logging progress
 * about every ten seconds. Finally it runs optional end SQL and closes everything, so an instance
 * can run only once.
 */
package com.ibm.rlt.jdbc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;

public class SimpleETL {
    private String srcJDBCDriver; //source database jdbc driver
    private String srcJDBCUrl; //source database jdbc url
    private String srcUser; //source database jdbc user
    private String srcPassword; //source database password
    private String dstJDBCDriver; //destination database jdbc driver
    private String dstJDBCUrl; //destination database jdbc url
    private String dstUser; //destination database user
    private String dstPassword; //destination database password
    private int maxBatchSize; //batch size
    private String srcStartSQL; //sql to execute on the source database at the start of the transfer
    private String srcQuerySQL; //src sql to execute
    private String srcEndSQL; //sql to execute on the source database at the end of the transfer
    private String srcTableFQN; //fully qualified src table name
    private String dstStartSQL; //sql to execute on the destination database at the start of the transfer
    private String dstSQL; //destination sql to execute
    private String dstEndSQL; //sql to execute on the destination database at the end of the transfer
    private String dstTableFQN; //fully qualified destination table name
    private volatile Connection srcCon;
    private volatile Connection dstCon;
    private volatile PreparedStatement dstStmt;
    private volatile Statement srcQueryStmt;
    private volatile ResultSet rs;
    private volatile ResultSetMetaData rsm;
    /**
     * Number of parameters in the destination statement; that many source columns are copied by
     * position for each row.
     */
    private volatile int columnCount;
    /**
     * Set from the destination driver's metadata in dstConnect; when false, rows are executed one
     * by one instead of batched.
     */
    private volatile boolean useJDBCBatch = false;
    private volatile int rowsInserted;
    private volatile PrintStream out = System.out;
    private File config;

    //SimpleETL param=/path/to/etl.config.properties
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("#Missing config file parameter");
            System.out.println("#The etl config properties file must be provided containing the following entries and their values");
            System.out.println("src.connection.driver=");
            System.out.println("src.connection.url=");
            System.out.println("src.connection.user=");
            System.out.println("src.connection.password=");
            System.out.println("dst.connection.driver=");
            System.out.println("dst.connection.url=");
            System.out.println("dst.connection.user=");
            System.out.println("dst.connection.password=");
            System.out.println("#maxBatchSize=100");
            System.out.println("#srcStartSQL=");
            System.out.println("#srcQuerySQL=");
            System.out.println("#srcEndSQL=");
            System.out.println("srcTableFQN=");
            System.out.println("#dstStartSQL=");
            System.out.println("#dstSQL=");
            System.out.println("#dstEndSQL=");
            System.out.println("#dstTableFQN=");
            System.out.println("#logTransferFile=stdout");
            System.exit(1);
        }
        SimpleETL etl = new SimpleETL(new File(args[0]));
        etl.run();
    }

    /**
     * Connections are opened here, before run, so config or connection errors surface at
     * construction.
     */
    public SimpleETL(File config) throws Exception {
        this.config = config;
        loadConfig();
        srcConnect();
        dstConnect();
    }

    public void run() throws SQLException {
        int ric;

        try {
            out.println("ETL Start time:" + new Date());
            out.println("Source      database url:" + srcJDBCUrl);
            out.println("Source      database user:" + srcUser);
            out.println("Destination database url:" + dstJDBCUrl);
            out.println("Destination database user:" + dstUser);
            out.println("maxBatchSize:" + maxBatchSize);

            if (srcStartSQL != null) {
                out.print("Source Start SQL:");
                execSQL(srcCon, srcStartSQL);
            }

            if (dstStartSQL != null) {
                out.print("Destination Start SQL:");
                execSQL(dstCon, dstStartSQL);
            }

            // Without a query, all rows of srcTableFQN are selected; loadConfig guarantees that
            // one of the two is present.
            if (srcQuerySQL == null) {
                srcQuerySQL = "select * from " + srcTableFQN;
            }
            srcQueryStmt = srcCon.createStatement();

            rs = srcQueryStmt.executeQuery(srcQuerySQL);
            rsm = rs.getMetaData();
            if (dstSQL == null) {
                dstSQL = generateInsertSQL(dstTableFQN, rsm);
            }

            dstStmt = dstCon.prepareStatement(dstSQL);
            // The parameter count, not the source column count, bounds how many columns
            // prepareNextRecord copies.
            columnCount = dstStmt.getParameterMetaData().getParameterCount();

            out.println("Source Query SQL:" + srcQuerySQL);
            out.println("Destination  SQL:" + dstSQL);

            // Each call returns the rows committed in one batch, and a return of 0 means the
            // source is exhausted. Progress is printed at most once every 10000 ms.
            for (long start = System.currentTimeMillis(); (ric = transferNextBatch()) != 0;) {
                rowsInserted += ric;
                if (System.currentTimeMillis() - start > 10000) {
                    out.println("Inserted:" + rowsInserted);
                    start = System.currentTimeMillis();
                }
            }

            if (dstEndSQL != null) {
                out.print("Destination End SQL:");
                execSQL(dstCon, dstEndSQL);
                dstCon.commit();
            }
        } catch (SQLException e) {
            e.printStackTrace(out);
            if (rs != null) {
                try {
                    rs.next();
                } catch (SQLException e2) {}
            }
        } finally {
            out.println("Totat inserted row count:" + rowsInserted);
            out.println("ETL End time:" + new Date());
            // Source end SQL runs even after a failure. The nested finally makes sure the
            // connections are closed even if that SQL throws.
            try {
                if (srcEndSQL != null) {
                    out.print("Source End SQL:");
                    execSQL(srcCon, srcEndSQL);
                    srcCon.commit();
                }
            } finally {
                cleanup();
            }
        }

    }

    /**
     * Example: columns ID and NAME with table T give "insert into T (ID,NAME) values (?,?)". It
     * uses column names rather than labels, so aliases in the source query are not reflected.
     */
    String generateInsertSQL(String tableFQN, ResultSetMetaData rsm) throws SQLException {
        StringBuilder sb = new StringBuilder();

        sb.append("insert into ");
        sb.append(tableFQN);
        sb.append(" (");
        for (int i = 0; i < rsm.getColumnCount(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(rsm.getColumnName(i + 1));
        }

        sb.append(") values (");
        for (int i = 0; i < rsm.getColumnCount(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        sb.append(")");

        return sb.toString();
    }

    /**
     * Runs one statement for its side effects, and closes the statement on failure before
     * rethrowing.
     */
    void execSQL(Connection con, String sql) throws SQLException {
        Statement st = null;

        try {
            st = con.createStatement();
            st.execute(sql);
        } catch (SQLException e) {
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException e2) {}
                throw e;
            }
        }
    }

    /**
     * The eight connection properties are required, and getNotNullProperty raises IOException for
     * any missing one. maxBatchSize defaults to 100, and a non-numeric value throws
     * NumberFormatException. dstTableFQN falls back to srcTableFQN. A logTransferFile other than
     * "stdout" (any case) redirects all log output to that file.
     */
    void loadConfig() throws IOException, SQLException {
        Properties p = new Properties();
        FileInputStream fin = new FileInputStream(config);
        p.load(fin);
        fin.close();

        srcJDBCDriver = getNotNullProperty(p, "src.connection.driver");
        srcJDBCUrl = getNotNullProperty(p, "src.connection.url");
        srcUser = getNotNullProperty(p, "src.connection.user");
        srcPassword = getNotNullProperty(p, "src.connection.password");

        dstJDBCDriver = getNotNullProperty(p, "dst.connection.driver");
        dstJDBCUrl = getNotNullProperty(p, "dst.connection.url");
        dstUser = getNotNullProperty(p, "dst.connection.user");
        dstPassword = getNotNullProperty(p, "dst.connection.password");

        maxBatchSize = Integer.parseInt(p.getProperty("maxBatchSize", "100"));
        srcStartSQL = p.getProperty("srcStartSQL", null);
        srcQuerySQL = p.getProperty("srcQuerySQL", null);
        srcEndSQL = p.getProperty("srcEndSQL", null);
        srcTableFQN = p.getProperty("srcTableFQN", null);
        dstStartSQL = p.getProperty("dstStartSQL", null);
        dstSQL = p.getProperty("dstSQL", null);
        dstEndSQL = p.getProperty("dstEndSQL", null);
        dstTableFQN = p.getProperty("dstTableFQN", null);
        if (dstTableFQN == null) {
            dstTableFQN = srcTableFQN;
        }
        if (srcTableFQN == null && srcQuerySQL == null)
            throw new SQLException("At least one of the srcTableFQN or srcQuerySQL must be provided!");

        if (dstTableFQN == null && dstSQL == null)
            throw new SQLException("At least one of the dstTableFQN or dstSQL must be provided!");

        String lfn = p.getProperty("logTransferFile", null);
        if (lfn != null && !lfn.equalsIgnoreCase("stdout")) {
            out = new PrintStream(lfn);
        }
    }

    /**
     * Example: with maxBatchSize 100 and 250 source rows, successive calls return 100, 100, 50,
     * then 0. Even without batch support, rows are committed only once per call. On error only the
     * current uncommitted batch is rolled back before the exception propagates.
     */
    int transferNextBatch() throws SQLException {
        int i;
        try {
            // check the batch limit first so no fetched row is left unsent
            for (i = 0; i < maxBatchSize && prepareNextRecord(); i++) {
                if (useJDBCBatch) {
                    dstStmt.addBatch();
                } else {
                    dstStmt.execute();
                }
            }
            if (useJDBCBatch) {
                dstStmt.executeBatch();
            }
            dstCon.commit();
            dstStmt.clearBatch();
            dstStmt.clearParameters();
            return i;
        } catch (SQLException e) {
            dstCon.rollback();
            throw e;
        }
    }

    /**
     * Advances the source cursor and binds its first columnCount values by position, with
     * setObject leaving type mapping to the drivers.
     */
    boolean prepareNextRecord() throws SQLException {
        if (!rs.next()) {
            return false;
        }
        for (int i = 0; i < columnCount; i++) {
            dstStmt.setObject(i + 1, rs.getObject(i + 1));
        }
        return true;
    }

    /**
     * Any previous connection is closed first. Auto-commit is turned off so that commits happen
     * only where run and transferNextBatch call them.
     */
    void srcConnect() throws ClassNotFoundException, SQLException {
        if (srcCon != null) {
            try {
                srcCon.close();
            } catch (SQLException e) {}
        }
        srcCon = connect(srcJDBCDriver, srcJDBCUrl, srcUser, srcPassword);
        srcCon.setAutoCommit(false);
    }

    void dstConnect() throws ClassNotFoundException, SQLException {
        if (dstCon != null) {
            try {
                dstCon.close();
            } catch (SQLException e) {}
        }
        dstCon = connect(dstJDBCDriver, dstJDBCUrl, dstUser, dstPassword);
        dstCon.setAutoCommit(false);
        useJDBCBatch = dstCon.getMetaData().supportsBatchUpdates();
    }

    /**
     * Loading the driver class by name lets it register with DriverManager before the connection
     * is requested.
     */
    static Connection connect(String driver, String url, String user, String password) throws ClassNotFoundException,
            SQLException {
        Class.forName(driver);
        return DriverManager.getConnection(url, user, password);
    }

    String getNotNullProperty(Properties p, String key) throws IOException {
        String v = p.getProperty(key);
        if (v == null) {
            throw new IOException("Missing required config property:" + key);
        }
        return v;
    }

    /**
     * Each close is tried independently and its error is ignored, so one failing close does not
     * keep the remaining resources open.
     */
    private void cleanup() {
        if (dstStmt != null) {
            try {
                dstStmt.close();
            } catch (SQLException e) {}
        }
        if (dstCon != null) {
            try {
                dstCon.close();
            } catch (SQLException e) {}
        }

        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {}
        }

        if (srcQueryStmt != null) {
            try {
                srcQueryStmt.close();
            } catch (SQLException e) {}
        }

        if (srcCon != null) {
            try {
                srcCon.close();
            } catch (SQLException e) {}
        }
    }
}
