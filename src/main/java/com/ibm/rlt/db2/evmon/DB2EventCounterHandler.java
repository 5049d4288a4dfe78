/*
 * Tallies every event passed to handleEvent: a count per element id, total and min/avg/max event
 * size, an events-per-second rate, the byte offset just past the latest event, header values such
 * as instance and monitor name, and the earliest and latest connection and activity timestamps.
 * Timestamp tracking relies on call order: value elements build up lastTsValue, and a later
 * closing element of type 1 folds it into a min/max range and clears it. getReportTable turns this
 * state into Name/Value rows. flushData writes those rows to a file, and close logs them once
 * before marking the handler closed.
 */
package com.ibm.rlt.db2.evmon;

import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.TruncateMethod;
import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetIntMethod;
import com.ibm.rlt.parametric.getters.GetLongMethod;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.string.WriteStringMethod;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DB2EventCounterHandler extends DB2EvmonEventHandlerBase {
    private static final long serialVersionUID = 5310225053541537678L;

    /**
     * Occurrences per element id; each id gets its own row at the end of getReportTable.
     */
    private Map<Integer, Long> entCounts = new HashMap<>();
    private int eventCountReportSize = 1000;
    private long count = 0;
    private long totalSize = 0;
    private int maxDepth = 0;
    private File lastSegmentName;
    private long lastReadPosition;

    /**
     * Min fields start at Long.MAX_VALUE and max fields at Long.MIN_VALUE; getReportTable treats a
     * sentinel that was never replaced as no data and omits that row.
     */
    private long minConTimeTS = Long.MAX_VALUE;
    private long maxConTimeTS = Long.MIN_VALUE;
    private long minActivTimeTS = Long.MAX_VALUE;
    private long maxActivTimeTS = Long.MIN_VALUE;

    private int version;
    private int instanceNodeCount = 0;
    private int codePageId = 0;
    private int countryCode;

    private String prodId;
    private String instanceName;
    private String evmonName = "unknown";
    /**
     * lastSecondsValue keeps the value of element 300 until element 301 arrives; lastTsValue keeps
     * the combined result until a closing element consumes it, with 0 meaning nothing is pending.
     */
    private long lastSecondsValue;
    private long lastTsValue;

    /**
     * Wall-clock time of the first handled event, used as the base for avgEvtPerSecond; 0 means no
     * event has been seen yet.
     */
    private long firstEventTme;
    private double evtPerSecond;
    private int maxEvtSize = 0;
    private int minEvtSize = Integer.MAX_VALUE;
    private int avgEvtSize = 0;
    private int avgEvtPerSecond = 0;

    @Override
    public void handleEvent(IDB2MonitorEvent evt, IDB2MonitorEventHandler.WHEN when) {
        if (firstEventTme == 0) {
            firstEventTme = System.currentTimeMillis();
        }
        int eid = evt.getElementId();
        ++count;
        if (entCounts.containsKey(eid)) {
            entCounts.put(eid, entCounts.get(eid) + 1);
        } else {
            entCounts.put(eid, 1L);
        }
        totalSize += evt.getSize();
        // Offset just past this event: start position plus payload size plus the fixed header
        // length, e.g. position 1000, size 200 and header length 8 give 1208; the report divides
        // this by the segment length to get read%.
        lastReadPosition = evt.getPosition() + evt.getSize() + DB2EvmonStreamParser.Event.getHeaderByteLength();

        minEvtSize = Math.min(evt.getSize(), minEvtSize);
        maxEvtSize = Math.max(evt.getSize(), maxEvtSize);
        // Averages are recomputed on every event from the running totals, with integer truncation,
        // e.g. 10 events totaling 2050 bytes give 205.
        avgEvtSize = (int) (totalSize / count);
        // Rate since the first event: 500 events over 2000 ms give 250. If no millisecond has
        // passed yet, the double division yields infinity, which the int cast turns into
        // Integer.MAX_VALUE.
        avgEvtPerSecond = (int) (((double) count / (System.currentTimeMillis() - firstEventTme)) * 1000.0);
        
        // Only type-1 elements seen at END or NONE close a timestamp, so a value assembled by
        // earlier elements is folded in at that point.
        if (evt.getTypeId() == 1 && (when.equals(IDB2MonitorEventHandler.WHEN.END) || when.equals(
            IDB2MonitorEventHandler.WHEN.NONE))) {
            switch (eid) {
            // elements closing a connection timestamp
            case 215:
            case 220:
                if (lastTsValue > 0) {
                    minConTimeTS = Math.min(minConTimeTS, lastTsValue);
                    maxConTimeTS = Math.max(maxConTimeTS, lastTsValue);
                }
                // Clearing the pending value means a timestamp counts toward one range only, and a
                // closing element with no fresh value changes nothing.
                lastTsValue = 0;
                break;
            // elements closing an activity timestamp
            case 943:
            case 945:
                if (lastTsValue > 0) {
                    minActivTimeTS = Math.min(minActivTimeTS, lastTsValue);
                    maxActivTimeTS = Math.max(maxActivTimeTS, lastTsValue);
                }
                lastTsValue = 0;
                break;
            default:
            }
        }

        // Type ids above 1 carry values: header elements are copied into their fields, and
        // elements 300 and 301 build the pending timestamp.
        if (evt.getTypeId() > 1) {
            switch (eid) {
            case 300:
                lastSecondsValue = GetLongMethod.getLong(evt.getValue(), 0);
                break;
            case 301:
                // Combines the stored element 300 value times 1000 with this value divided by
                // 1000, e.g. 1700000000 and 250000 give 1700000000250; if 300 has not come first,
                // a stale or zero seconds value is used.
                lastTsValue = lastSecondsValue * 1000 + GetLongMethod.getLong(evt.getValue(), 0) / 1000;
                break;
            case 304:
                prodId = evt.getValueAsString();
                break;
            case 306:
                instanceName = evt.getValueAsString();
                break;
            case 311:
                codePageId = GetIntMethod.getInt(evt.getValue(), 0);
                break;
            case 331:
                countryCode = GetIntMethod.getInt(evt.getValue(), 0);
                break;
            case 456:
                instanceNodeCount = GetIntMethod.getInt(evt.getValue(), 0);
                break;
            case 516:
                version = GetIntMethod.getInt(evt.getValue(), 0);
                break;
            case 517:
                evmonName = evt.getValueAsString();
                break;

            }

        }
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public int getEventCountReportSize() {
        return eventCountReportSize;
    }

    public void setEventCountReportSize(int eventCountReportSize) {
        this.eventCountReportSize = eventCountReportSize;
    }

    public File getLastSegmentName() {
        return lastSegmentName;
    }

    public void setLastSegmentName(File lastSegmentName) {
        this.lastSegmentName = lastSegmentName;
        // A new segment is read from its start, so the offset is reset; call setLastReadPosition
        // afterwards to resume partway through a segment.
        this.lastReadPosition = 0;
    }

    public long getLastReadPosition() {
        return lastReadPosition;
    }

    public void setLastReadPosition(long lastReadPosition) {
        this.lastReadPosition = lastReadPosition;
    }

    public List<Object[]> getReportTable() {
        List<Object[]> r = new ArrayList<>();
        r.add(new Object[] { "Name", "Value" });
        // Header rows appear only after the instance name element has been seen.
        if (instanceName != null) {
            r.add(new Object[] { "Hdr.InstanceName", instanceName });
            r.add(new Object[] { "Hdr.EvmonName", evmonName });
            r.add(new Object[] { "Hdr.Version", version });
            r.add(new Object[] { "Hdr.InstanceNodeCount", instanceNodeCount });
            r.add(new Object[] { "Hdr.CodePageId", codePageId });
            r.add(new Object[] { "Hdr.CountryCode", countryCode });
            r.add(new Object[] { "Hdr.ProdId", prodId });

        }
        // File.length() gives 0 for a missing file, and a null segment also yields 0, which makes
        // read% 0.0 instead of a division by zero.
        long sl = lastSegmentName == null ? 0 : lastSegmentName.length();

        r.add(new Object[] { "Current seg name", lastSegmentName });
        r.add(new Object[] { "Current seg length", sl });
        r.add(new Object[] { "Current seg readPos", lastReadPosition });
        // E.g. readPos 512 in a 2048-byte segment gives 25.0, truncated to two decimals.
        r.add(new Object[] { "Current seg read%", sl == 0 ? 0.0
            : TruncateMethod.truncate(((double) lastReadPosition / (double) sl) * 100.0, 2) });

        r.add(new Object[] { "Stats.EventCount", count });
        r.add(new Object[] { "Stats.EventSize.min", minEvtSize });
        r.add(new Object[] { "Stats.EventSize.avg", avgEvtSize });
        r.add(new Object[] { "Stats.EventSize.max", maxEvtSize });
        r.add(new Object[] { "Stats.EventPerSec.avg", avgEvtPerSecond });
        // Bytes to GiB with four decimals: 1073741824 bytes give 1.0.
        r.add(new Object[] { "Stats.TotalDataSizeGB",
                TruncateMethod.truncate(((double) totalSize / 1024.0 / 1024.0 / 1024.0), 4) });

        if (minConTimeTS != Long.MAX_VALUE) {
            r.add(new Object[] { "Stats.ConMinTS", new Timestamp(minConTimeTS) });
        }
        if (maxConTimeTS != Long.MIN_VALUE) {
            r.add(new Object[] { "Stats.ConMaxTS", new Timestamp(maxConTimeTS) });
        }
        if (minActivTimeTS != Long.MAX_VALUE) {
            r.add(new Object[] { "Stats.ActMinTS", new Timestamp(minActivTimeTS) });
        }
        if (maxActivTimeTS != Long.MIN_VALUE) {
            r.add(new Object[] { "Stats.ActMaxTS", new Timestamp(maxActivTimeTS) });
        }
        // The activity execution span needs both ends and is formatted from the earliest to the
        // latest activity timestamp.
        if (maxActivTimeTS != Long.MIN_VALUE && minActivTimeTS != Long.MAX_VALUE) {
            r.add(new Object[] { "Stats.ActExecTime",
                    TimeDeltaToString.timeDeltaToStringMS(minActivTimeTS, maxActivTimeTS) });
        }

        // One row per element id seen, named through SDS_ELEMENT_MAPPINGS, in the HashMap's
        // unspecified iteration order.
        for (Integer key : entCounts.keySet()) {
            String name = DB2EvmonStreamParser.SDS_ELEMENT_MAPPINGS.get(key);
            r.add(new Object[] { name, entCounts.get(key) });
        }

        return r;
    }

    /**
     * Event specification built by builEventSpecMap over the time-created, time-completed,
     * connection-time and disconnection-time elements; init installs it.
     */
    public static final Map<Short, short[]> EVENT_SPECS = builEventSpecMap((short) 0, (short) 4,
        DB2EvmonStreamParser.SQLM_ELM_TIME_CREATED, DB2EvmonStreamParser.SQLM_ELM_TIME_COMPLETED,
        DB2EvmonStreamParser.SQLM_ELM_CONN_TIME, DB2EvmonStreamParser.SQLM_ELM_DISCONN_TIME);

    @Override
    public void init() throws ISerializable.InitException {
        setEventSpecs(new Map[] { EVENT_SPECS });
    }

    @Override
    public void flushData() {
        try {
            File f = new File("evmon_stats.txt");
            WriteStringMethod.writeString(InMemoryTable.formatResultSet(getReportTable(), true, false, false, false,
                true, -1, -1, null, null), f);
        } catch (IOException e) {
            // A write failure is only logged, so close goes on to log the report and mark the
            // handler closed.
            LogMethod.warning(e);
        }
    }

    @Override
    public void updateStats(String rootName, Map<String, Object> info) {

    }

    @Override
    public void close() {
        // The guard makes close idempotent: the report is flushed and logged once, then
        // setClosed(true) blocks any repeat.
        if (isClosed()) {
            return;
        }
        flushData();
        LogMethod.warning("UI:Event monitor parser statistics plugin close report:\n",
            InMemoryTable.formatResultSet(getReportTable(), true, false, false, false, true, -1, -1, null, null));
        setClosed(true);
    }
}
