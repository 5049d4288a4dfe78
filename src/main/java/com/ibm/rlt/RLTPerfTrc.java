/*
 * Records performance traces in two separate forms. traceBegin and traceEnd append timestamped
 * begin/end records, keyed by "threadId.name", to one shared static list while TRACE is on, up to
 * a size cap. writeTraceData and logTraceData later replay that list in order, pairing each end
 * with the open begin of the same id to get elapsed time and nesting depth. newTraceRecord and
 * newTimeTraceRecord instead hand out accumulators of summed values and counts, registered in a
 * second list only if tracing is on when they are created. RLT_TRACE sets the initial switch, and
 * setTrace or enableTraceSafe change it at run time.
 */
package com.ibm.rlt;

import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetFileMethod;
import com.ibm.rlt.parametric.getters.GetIntMethod;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.string.WriteStringMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** Simple performance tracing
 */
public class RLTPerfTrc {
    public final static String RLTPerfTrcReportUUID = "80b831cd-3c4f-4b44-bef1-fd7a90c1ae6b";
    /**
     * Initial switch comes from the RLT_TRACE environment variable and defaults to off; it is not
     * final because setTrace reassigns it.
     */
    private static boolean TRACE = GetBooleanMethod.getBoolean("RLT_TRACE", System.getenv(), false);
    /**
     * Cap on stored begin/end records, from RLT_TRACE_MAX_SIZE and defaulting to 100000.
     */
    private final static int TRACE_MAX_RECORDS = GetIntMethod.getInt("RLT_TRACE_MAX_SIZE", System.getenv(), 100000);
    private static List<TraceRecord> TRACE_DATA = new ArrayList<TraceRecord>();

    private static List<RLTPerfTrc.CumulativeTraceRecord> CUMULATIVE_RECORDS = new LinkedList<RLTPerfTrc.CumulativeTraceRecord>();

    //is RLT_TRACE enviroment variable defined
    public static boolean isTraceEnvDefined(){
        // Only the presence of the variable is checked, so RLT_TRACE=false still counts as
        // defined.
        return System.getenv().containsKey("RLT_TRACE");
    }

    public static void enableTraceSafe(){
        if(!isTraceEnabled()) setTrace(true);
    }

    /**
     * The record is returned even when tracing is off, so callers can update it unconditionally;
     * it is just not kept in CUMULATIVE_RECORDS.
     */
    public static CumulativeTraceRecord newTraceRecord(String name){
        CumulativeTraceRecord r = new CumulativeTraceRecord(name);
        if(isTraceEnabled()){
            synchronized(CUMULATIVE_RECORDS){
              CUMULATIVE_RECORDS.add(r);
            }
        }
        return r;
    }

    public static CumulativeTimeTraceRecord newTimeTraceRecord(String name){
        CumulativeTimeTraceRecord r = new CumulativeTimeTraceRecord(name);
        if(isTraceEnabled()){
          synchronized(CUMULATIVE_RECORDS){
              CUMULATIVE_RECORDS.add(r);
          }
        }
        return r;
    }

    public static class CumulativeTraceRecord{
        private String name;
        private long start;
        private int count;
        private double value;
        private long stop;

        private CumulativeTraceRecord(String name){
            // The thread name is appended to keep per-thread records apart, e.g. "load" on thread
            // main becomes "load:main".
            this.name = name + ':' + Thread.currentThread().getName();
            this.start = System.currentTimeMillis();
        }

        public String getName() {
            return name;
        }

        public long getStart() {
            return start;
        }

        public int getCount() {
            return count;
        }

        public double getValue() {
            return value;
        }

        public long getStop() {
            return stop;
        }

        public void stop(){
            this.stop = System.currentTimeMillis();
        }

        /**
         * Each call adds to the running sum and bumps the count, so value divided by count gives
         * the mean per call.
         */
        public void addValue(double value){
            this.value += value;
            this.count ++;
        }

        public void addValue(long value){
            this.value += value;
            this.count ++;
        }
    }

    /** Cumulative time
     */
    public static class CumulativeTimeTraceRecord extends CumulativeTraceRecord {
        /**
         * -1 marks that no interval is open; end() only adds time while this is positive.
         */
        private long lastStart=-1L;
        private CumulativeTimeTraceRecord(String name) {
            super(name);
        }
        public void begin(){
            lastStart = System.currentTimeMillis();
        }
        /**
         * Adds elapsed milliseconds since begin() and closes the interval, so an end() without a
         * begin(), or a second end(), adds nothing. Example: begin at 1000 and end at 1250 adds
         * 250 and raises the count to 1.
         */
        public void end(){
           if(lastStart > 0L){
               addValue(System.currentTimeMillis() - lastStart);
               lastStart=-1L;
           }
        }

    }

    /*  Trace objects. using System.nanoTime to measure performance (not linux gettimeofday) */
    public static class TraceRecord{
        private boolean start;
        private long timestampNano;
        private String id;
        public TraceRecord(){

        }
        public TraceRecord(String name, boolean start){
            this.timestampNano = System.nanoTime();
            // The id uses the numeric thread id, unlike the thread name used by
            // CumulativeTraceRecord, and it must match the prefix built in getLastTimeDeltaMS and
            // getMyTraceRecords.
            this.id = Thread.currentThread().getId() +  "." + name;
            this.start = start;
        }

        public synchronized boolean isStart() {
            return start;
        }

        public synchronized long getTimestampNano() {
            return timestampNano;
        }

        public synchronized String getId() {
            return id;
        }

    }

    /**
     * Scans from the newest record backward for this thread's tag, overwriting end with each end
     * record it meets until it reaches the first begin. The result pairs the latest begin with the
     * end that follows it, converted to milliseconds by integer division. Example: begin at
     * 2_000_000 ns and end at 9_500_000 ns gives 7. A missing begin or end leaves its -1 in the
     * subtraction.
     */
    public static long getLastTimeDeltaMS(String tag){
        long start=-1;
        long end = -1;

        tag = Thread.currentThread().getId() +  "." + tag;

        for(int i=TRACE_DATA.size()-1;i>=0;i--){
            TraceRecord tr =  TRACE_DATA.get(i);
            if(tr.getId().equals(tag))
                if(tr.isStart()){
                    start = tr.getTimestampNano();
                    break;
                }else{
                    end = tr.getTimestampNano();
                }
        }
        return (end-start)/1000000L;
    }
    /*  cumulative times used on trace records */
    public static class TraceCumulativeRecord{
        private String id;
        private long elapsedTimeNS;

        public TraceCumulativeRecord(String id){
            this.id = id;
        }

        public long getElapsedTimeNS() {
            return elapsedTimeNS;
        }

        public void setElapsedTimeNS(long elapsedTimeNS) {
            this.elapsedTimeNS = elapsedTimeNS;
        }

        public String getId() {
            return id;
        }

        //add dtime (delta time nanoseconds)
        public long addTimeNS(long dtime){
            // Returns the running total after adding, so callers can use the new total directly.
            this.elapsedTimeNS +=dtime;
            return this.elapsedTimeNS;
        }

    }


    /** Puts a START trace record
     * @param id record identifier. Use same identifier for END and START tracers.
     *
     */
    public static void traceBegin(String id){
        // The size checks run before the lock, so a record is still added at exactly the cap. With
        // a cap of 100000, the call at size 100000 logs the warning and grows the list to 100001,
        // and later calls return at once.
        if(!TRACE) return ;
        if (TRACE_DATA.size() > TRACE_MAX_RECORDS) return;
        if( TRACE_DATA.size() == TRACE_MAX_RECORDS ){
            LogMethod.warning("DISABLE_RLT_TRACE_MAX_SIZE_REACHED:",TRACE_MAX_RECORDS);
        }
        synchronized(TRACE_DATA){
            TraceRecord tr = new TraceRecord(id, true);
            TRACE_DATA.add( tr);
        }
    }

    /** Puts an END trace record
     * @param id record identifier. Use same identifier for END and START tracers.
     *
     */
    public static void traceEnd(String id){
        // Unlike traceBegin, the size checks come before the TRACE test, so the cap warning can be
        // logged even while tracing is off.
        if (TRACE_DATA.size() > TRACE_MAX_RECORDS ) return;
        if( TRACE_DATA.size() == TRACE_MAX_RECORDS){
            LogMethod.warning("DISABLE_RLT_TRACE_MAX_SIZE_REACHED:",TRACE_MAX_RECORDS);
        }
        if(!TRACE) return ;
        TraceRecord tr = new TraceRecord(id, false);
        synchronized(TRACE_DATA){
            TRACE_DATA.add( tr );
        }
    }

    /**get the trace data (list of trace records)
     */
    public static  Iterable<TraceRecord> getTraceData(){
        return TRACE_DATA;
    }


    /**get the subset of trace data
     * @param name trace record identifier
     */
    public static List<TraceRecord> getMyTraceRecords(String name){
        // Prepends the current thread id so the name matches the ids stored by TraceRecord.
        return getTraceRecords(Thread.currentThread().getId() + "." + name);
    }

    /**get the subset of trace data
     * @param name trace record identifier
     */
    public static List<TraceRecord> getTraceRecords(String name){
        // Matches the full stored id exactly, so the name must already carry its "threadId."
        // prefix.
        List<TraceRecord> l = new ArrayList<TraceRecord>();
        synchronized(TRACE_DATA){
            for(TraceRecord r: TRACE_DATA)
                if(r.id.equals(name)) l.add(r);
        }
        return l;
    }

    /**is the tracing enabled
     */
    public static boolean isTraceEnabled(){ return TRACE;}

    /** get trace data size
     */
    public static int getTraceSize(){
        int sz=0;
        synchronized(TRACE_DATA){
            sz=TRACE_DATA.size();
        }
        return sz;
    }

    /** Enables/disables tracing
     */
    public static void setTrace(final boolean enabled){
        TRACE = enabled;
    }

    /**clear trace data
     */
    public static void clearTrace(){
        synchronized(TRACE_DATA){
            TRACE_DATA.clear();
        }
    }

    /**
     * Writes a formatted representation of trace data to the given stream
     * @param format "csv" for CSV output, any other value for a text table
     * @param computeTotals add the cumulative elapsed time per identifier
     * @param out stream receiving the output
     */
    public static void writeTraceData(String format, boolean computeTotals, PrintStream out) {
        final List<Object[]> rs = new ArrayList<Object[]>();

        // The format is compared ignoring case, and any value other than "csv" produces the text
        // table.
        final boolean isCSV = format.equalsIgnoreCase("csv");

        // CSV output starts with a row of column names followed by a row of SQL column types.
        if(isCSV){
            if(computeTotals){
                InMemoryTable.addRow(rs, "TimestampNS", "BE", "Level", "Id", "ElapsedNS", "TotalElapsedNS");
                InMemoryTable.addRow(rs, "bigint", "char(1)", "int", "varchar(1024)", "bigint", "bigint");
            }else{
                InMemoryTable.addRow(rs, "TimestampNS", "BE", "Level", "Id", "ElapsedNS");
                InMemoryTable.addRow(rs, "bigint", "char(1)", "int", "varchar(1024)", "bigint");
            }
        }else{
            if(computeTotals){
                InMemoryTable.addRow(rs, "No", "BE", "Id", "Elapsed Time", "Elapsed Time Total");
            }else{
                InMemoryTable.addRow(rs, "No", "BE", "Id", "Elapsed Time");
            }
        }

        // Holds the open begin record for each id. A repeated begin with the same id replaces the
        // earlier one, so an end always pairs with the latest begin.
        Map<String, TraceRecord> m = new HashMap<String,TraceRecord>();
        Map<String,TraceCumulativeRecord> crm = computeTotals ? new HashMap<String, TraceCumulativeRecord>() : null ;
        long delta = 0;
        int level = 0;
        int lvln;
        String lvl;
        int no = 0;
        TraceRecord str;
        for(TraceRecord tr: getTraceData()){
            delta = 0L;
            no++;
            // Depth rises on every begin and falls on every end, whether or not they match. An end
            // row shows the depth from before the decrement, so a pair prints at the same depth,
            // e.g. B a (1), B b (2), E b (2), E a (1).
            if( tr.isStart() ){
                level++;
                lvln = level;
                lvl  = StringMethods.chars('-',level);
                m.put( tr.getId(), tr);
                if(computeTotals && !crm.containsKey(tr.getId())){
                    crm.put(tr.getId(), new TraceCumulativeRecord(tr.getId()));
                }
            }else{ // stop
                lvln = level;
                lvl  = StringMethods.chars('-',level);
                level--;
                str = m.get(tr.getId());
                if(str!=null){
                    // Elapsed nanoseconds between the matched begin and this end; an end with no
                    // open begin leaves delta at 0.
                    delta = tr.getTimestampNano() -  str.getTimestampNano();
                    m.remove(str.getId());
                    if(computeTotals){
                        final TraceCumulativeRecord cr = crm.get(tr.getId());
                        if(cr!=null) cr.addTimeNS(delta);
                    }
                }
            }

            if(isCSV){
                if(computeTotals){
                    final TraceCumulativeRecord cr = crm.get(tr.getId());
                    InMemoryTable.addRow(rs, tr.getTimestampNano(),tr.isStart()?"B":"E", lvln, tr.getId(), delta, cr.getElapsedTimeNS());
                }else{
                    InMemoryTable.addRow(rs, tr.getTimestampNano(),tr.isStart()?"B":"E", lvln, tr.getId(), delta);
                }
            }else{
                if(computeTotals){
                    final TraceCumulativeRecord cr = crm.get(tr.getId());
                    // The total column shows "==" whenever this delta equals the running total for
                    // the id. That includes a begin row before any pair has completed (0 == 0) and
                    // the first completed pair. Otherwise it shows the formatted total, or a blank
                    // while the total is 0.
                    InMemoryTable.addRow(rs, no, tr.isStart() ? "B":"E", lvl + tr.getId(),
                            delta > 0 ? TimeDeltaToString.timeDeltaToStringNS(delta):"",
                            delta == cr.getElapsedTimeNS() ? "==" :  ( cr.getElapsedTimeNS() > 0 ? TimeDeltaToString.timeDeltaToStringNS(cr.getElapsedTimeNS()) : "" ));
                }else{
                    InMemoryTable.addRow(rs, no, tr.isStart() ? "B":"E", lvl + tr.getId(),
                            delta > 0 ? TimeDeltaToString.timeDeltaToStringNS(delta):"");
                }
            }
        }

        if(isCSV){
            try {
                // CSV write failures are logged as warnings and are not passed to the caller.
                InMemoryTable.writeCsv(rs, out, false);
            } catch (Exception e) {
                LogMethod.warning("RLT Trace data write error:",e);
            }
        }else{
            InMemoryTable.formatResultSet(rs, true, false, false, false, true, -1, -1, "   ", out);
        }
    }

    /** raw trace data
     */
    public static void logRawTraceData(String level,String msgHead){
        // Renders into an in-memory buffer so the whole table goes out as one log message; rows
        // are listed as stored, without pairing or elapsed times.
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final PrintStream out = new PrintStream(bos);
        final List<Object[]> rs = new ArrayList<Object[]>();
        InMemoryTable.addRow(rs, "TimestampNS", "BE", "Id" );
        InMemoryTable.addRow(rs, "bigint", "char(1)", "varchar(1024)" );
        for(TraceRecord tr :getTraceData() ){
            InMemoryTable.addRow(rs, tr.getTimestampNano(),tr.isStart()?"B":"E",tr.getId());
        }
        InMemoryTable.formatResultSet(rs, true, false, false, false, true, -1, -1, " ", out);
        LogMethod.log(level,msgHead,"\n\n",bos,"\n\n");
    }

    /** Log trace data using format text: includes <RLTPerfTrcReportUUID>
     * @param level log level
     * @param msgHead message header
     * @return the formatted trace data
     */
    public static ByteArrayOutputStream logTraceData(String level,String msgHead){
        // RLT_TRACE_LOG optionally names a file for the report; with no value the report is only
        // logged.
        final File logName = GetFileMethod.getFile("RLT_TRACE_LOG",System.getenv(), null);
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final PrintStream out = new PrintStream(bos);
        // The report is wrapped in tags named by RLTPerfTrcReportUUID so it can be found within
        // larger log output.
        out.print("\n<" + RLTPerfTrcReportUUID + ">" );
        writeTraceData("txt", false, out);
        out.println("</" + RLTPerfTrcReportUUID + ">");
        if( logName != null ){
            try {
                // A failed file write is only logged; the report is still logged and returned.
                WriteStringMethod.writeString(bos, logName);
            } catch (IOException e) {
                LogMethod.warning("Write trace data error:", e);
            }
        }
        LogMethod.log(level,msgHead,bos);
        return bos;
    }
}
