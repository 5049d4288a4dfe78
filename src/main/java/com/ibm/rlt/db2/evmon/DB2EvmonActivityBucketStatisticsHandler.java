/*
 * Builds a histogram of activity execution times. handleEvent reads the execution-time element
 * from each parsed event, converts it to milliseconds and increments the first bucket whose bound
 * exceeds it, or else an overflow bucket. The constructor lays out the CSV columns from the bucket
 * bounds, opens a CSVWriter and starts a ReportWorker that calls flushData on a cycle of
 * reportTimeDeltaMS. Each report row is a timestamp plus the cumulative bucket counts, which are
 * never reset. close stops the worker, writes a final row, closes the CSV and logs the last
 * snapshot as a vertical table.
 */
package com.ibm.rlt.db2.evmon;

import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;

public class DB2EvmonActivityBucketStatisticsHandler extends DB2EvmonEventHandlerBase {
    private static final long serialVersionUID = 2310775388405686007L;

    /**
     * Ascending upper bounds in milliseconds; bucketCounts has one extra slot for values at or
     * above the last bound.
     */
    private long[] bucketBondaries;
    private long[] bucketCounts;

    /**
     * Minimum gap between CSV rows, and also the worker's cycle time; lastReportTimeMS starts at
     * 0, so the first flush writes a row.
     */
    private long reportTimeDeltaMS = 30000;
    private long lastReportTimeMS;

    private CSVWriter csv;
    private CSVEncodedFileName csvName;
    private ReportWorker reportWorker;

    private String cols[];
    private String types[];

    public DB2EvmonActivityBucketStatisticsHandler(SQLName reportName, String cfg)
    {
        // Installs both this class's spec and DB2WorkloadExtractionHander's spec as the event
        // specifications.
        setEventSpecs(new Map[] { EVENT_SPECS, DB2WorkloadExtractionHander.EVENT_SPECS });
        if (bucketBondaries == null) {
            bucketBondaries = new long[] { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 200, 300, 400, 500, 600, 700, 800,
                    900, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 20000, 30000, 40000, 50000, 60000, 300000, 600000, 900000, 1200000, 1800000, };
            bucketCounts = new long[bucketBondaries.length + 1];
        }
        // Columns are a timestamp followed by one column per bucket: cols[1] covers values below
        // the first bound, cols[i+1] the range between bounds i-1 and i (e.g. 10MS-20MS or
        // 1Min-5Min), and the last column the overflow above the final bound.
        cols = new String[bucketCounts.length + 1];
        types = new String[bucketCounts.length + 1];
        cols[0] = "TS-MS";
        cols[1] = "<" + bucketBondaries[0] + "MS";
        cols[cols.length - 1] = ">" + bucketBondaries[bucketBondaries.length - 1] + "MS";

        types[0] = "Timestamp";
        types[1] = "int";

        for (int i = 1; i < bucketBondaries.length; i++) {
            cols[i + 1] = getLabel(bucketBondaries[i - 1]) + "-" + getLabel(bucketBondaries[i]);
            types[i + 1] = "int";
        }

        csvName = new CSVEncodedFileName();
        csvName.setTableName(reportName);
        // Row 0 of the CSV holds the column names and row 1 the type names.
        csvName.setColumnNamesRowIndex(0);
        csvName.setTypeNamesRowIndex(1);
        try {
            csv = new CSVWriter(csvName, cols, types);
        } catch (IOException e) {
            LogMethod.severe("Uanbel to create CSV report file:", csvName, e);
            // Without a writer the handler still counts, but flushData writes nothing and close
            // only logs the table.
            csv = null;
        }
        reportWorker = new ReportWorker(null, this);
        // The worker starts here, so periodic flushing begins as soon as the handler is
        // constructed.
        reportWorker.start();
    }

    /**
     * Picks the largest whole unit: 300000 gives 5Min, 2000 gives 2Sec and 500 gives 500MS;
     * integer division truncates, so 90000 would give 1Min.
     */
    String getLabel(long v) {
        if (v >= 60000) {
            return v / 60000 + "Min";
        } else if (v >= 1000) {
            return v / 1000 + "Sec";
        } else {
            return v + "MS";
        }
    }

    public static final Map<Short, short[]> EVENT_SPECS = builEventSpecMap((short) 122, (short) 1,
        DB2EvmonStreamParser.SQLM_ELM_ACT_EXEC_TIME);

    @Override
    public void handleEvent(IDB2MonitorEvent evt, IDB2MonitorEventHandler.WHEN when) {
        if (evt.getParsedStructure() == null) {
            if (LogMethod.isInfoLoggable()) {
                LogMethod.info("Rejected unparsed evt:", evt);
            }
            return;
        }
        // binarySearch requires the parsed structure to be sorted; a negative index means the
        // event lacks the execution-time element, and the event is ignored.
        int idx = Arrays.binarySearch(evt.getParsedStructure(), DB2EvmonStreamParser.SQLM_ELM_ACT_EXEC_TIME);
        if (idx < 0) {
            return;
        }
        // Parsed data runs parallel to the parsed structure, so the same index yields the
        // element's value.
        Long time = (Long) evt.getParsedData()[idx];
        if (LogMethod.isInfoLoggable()) {
            LogMethod.info("Processing parsed evt:", evt, " time=", time);
        }
        if (time != null) {
            time = time / 1000;//turn microseconds into milis
            //look for the first bucket where our value belongs
            for (int i = 0; i < bucketBondaries.length; i++) {
                // Strict less-than puts a value equal to a bound in the next bucket: 9 ms lands in
                // bucket 0, and 10 ms in bucket 1 (10MS-20MS).
                if (time < bucketBondaries[i]) {
                    bucketCounts[i] += 1;
                    break;
                }
            }
            //no bucket matched, so the value goes into the overflow bucket
            if (time >= bucketBondaries[bucketBondaries.length - 1]) {
                // The two checks are exclusive: the loop matches every value below 1800000 and
                // this branch only values at or above it, e.g. 2000000 ms.
                bucketCounts[bucketCounts.length - 1] += 1;
            }
        }
        LogMethod.info("BukcetData:", bucketCounts);
    }

    public Object[] writeReportRow() {
        // Column 0 gets the current wall-clock milliseconds; the other columns copy the cumulative
        // counts while holding the lock on bucketCounts.
        long ct = System.currentTimeMillis();
        Object row[] = new Object[bucketCounts.length + 1];
        row[0] = ct;
        synchronized (bucketCounts) {
            for (int i = 1; i < row.length; i++) {
                row[i] = bucketCounts[i - 1];
            }
        }

        if (csv != null) {
            try {
                csv.writeRow(row);
            } catch (IOException e) {
                LogMethod.severe("Unable to write report record,", e);
            }
            // Updated only when a CSV exists; flushData compares against this value to space out
            // rows.
            lastReportTimeMS = ct;
        }
        return row;
    }

    @Override
    public void flushData() {
        if (csv != null) {
            // Writes at most one row per reportTimeDeltaMS: a flush 10 s after the last row only
            // flushes the writer, while one after 31 s adds a row.
            if ((System.currentTimeMillis() - lastReportTimeMS) > reportTimeDeltaMS) {
                writeReportRow();
            }
            try {
                csv.flush();
            } catch (IOException e) {
                // flush failures are ignored
            }
        }
    }

    /**
     * Background worker whose passes each call the handler's flushData, cycling every
     * reportTimeDeltaMS.
     */
    static class ReportWorker extends Worker {
        private static final long serialVersionUID = 250723654143862679L;

        DB2EvmonActivityBucketStatisticsHandler handler;

        public ReportWorker(IWorkerContainer container, DB2EvmonActivityBucketStatisticsHandler handler) {
            super(container, DB2EvmonActivityBucketStatisticsHandler.class.getName());
            this.handler = handler;
            setThreadWorkCycleTimeMS(handler.reportTimeDeltaMS);
        }

        @Override
        public void onePassRun() throws Exception {
            handler.flushData();
        }

    }

    @Override
    public void updateStats(String rootName, Map<String, Object> info) {

    }

    @Override
    public void close() {

        if (isClosed())
            return;
        if (csv != null) {
            // Stopping the worker first keeps its flushData from writing to the CSV while the
            // final row is written and the file is closed.
            reportWorker.stopProcessing();
            writeReportRow();
            csv.closeNoThrow();
            csv = null;
        }
        // With csv now null, this writeReportRow call builds a row without writing it; the row is
        // shown vertically in the closing log.
        InMemoryTable t = new InMemoryTable(cols);
        try {
            t.insert(writeReportRow());
            t.toVertical();
            LogMethod.warning("UI:DB2 Workload histogram(bucket) closing statistics:", t);
        } catch (SQLException e) {
            LogMethod.warning(e);
        }
        setClosed(true);
    }
}
