package com.ibm.rlt.db2.evmon;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.db2.admin.DB2EventMonitorMethods;
import com.ibm.rlt.db2.admin.DB2EventMonitorModel;
import com.ibm.rlt.fileMethods.GetTempDefaultFolderMethod;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.streams.PipedBufferedActiveInputStream;
import com.ibm.rlt.worker.ISequentialActivity;
import com.ibm.rlt.worker.IWorker;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.sql.SQLException;
import java.util.List;

/**
 * DB2 event monitor base class
 */
public class DB2EvmonCapture extends SerializableBase implements
	ISequentialActivity {

    private static final long serialVersionUID = 5598384467154942548L;

    /**
     * prefix of the event monitor naming 
     */
    public static final String RLT_EVMON_NAME_PREFIX = "EVMON_RLT";

    // connection details 
    private DBAccess dba;
    private List<String> includeDatabaseNamePatterns;
    private List<String> excludeDatabaseNamePatterns;

    private DB2EventMonitorModel evm; // the event monitor object

    private boolean createZipFile;

    /**
     * length of the total collection. if positive the worker will stop after this time
     */
    private long maxCollectionTimeSec;

    private long colectionStartTime;

    /**
     * size of the collection window in seconds
     */
    private int collectionWindowSizeSec;

    /**
     * prefix of the created event monitor name
     */
    private String evmonNamePrefix = RLT_EVMON_NAME_PREFIX;

    /**
     * specifies if the parser runs locally on the machine ot remotely
     * will generate the collection folder location accordingly
     */
    private boolean remoteCapture = true;

    /**
     * DB2 buffer size for the records sent to the pipe - also the size of the reading buffer
     */
    private int bufferSize;

    private int minFreeSpace;

    /**
     * CREATE EVENT MONITOR condition
     */
    private String evmonCondition;

    /**
     * num of level of nested events that DB2 captures
     */
    private int eventMaxDepth = -1;

    /**
     * reading buffer of the frontend pipe 
     */
    private int frontendPipeBufferSize = 51834880;

    /**
     * size of the buffer of incoming byte packet
     */
    private int eventProcessorBufferSize = 32768;

    /**
     * handler thread of the stream parser
     */
    private volatile EventMonitorPipeHandlerThread streamParserHandler;

    /**
     * deriving class implementation of the evmon event handler
     */
    private IDB2MonitorEventHandler[] evmonHandlers;

    private IWorkerContainer workerContainer;

    /**
     * not <code>null</code> if execution failed
     */
    private Throwable executionException;

    private IWorker worker;

    /**
     * connect to the named database
     * @throws SQLException
     */
    public DB2EvmonCapture(final String database) throws SQLException {
	this.dba = new DBAccess(database);
    }

    /**
     * assign a database access instance
     * @param database
     * @throws SQLException
     */
    public DB2EvmonCapture(final DBAccess database) throws SQLException {
	this.dba = database;
    }

    /**
     * ensure parameters, e.g. create output directories etc.
     * @throws IOException
     */
    void ensureCollectionParameters() throws IOException {
	// implemented by deriving classes
    }

    /**
     * create the event monitor & start collection
     * @throws SQLException
     * @throws ISerializable.InitException 
     */
    public void startCollection() throws SQLException, ISerializable.InitException {
	// implemented by deriving classes
    }

    public void suspendCollection() throws SQLException {
	// implemented by deriving classes
    }

    public void resumeCollection() throws SQLException {
	// implemented by deriving classes
    }

    public void stopCollection() throws SQLException {
	// implemented by deriving classes
    }

    /**
     * create the log folder on the specified host
     * @throws SQLException
     */
    public void createEventMonitorFolder() throws SQLException {
	// implemented by deriving classes
    }

    public File getCollectionFolder(final String database) throws IOException {
	final String evmn = getEventMonitorName();
	if (isRemoteCapture()) {
	    // Remote capture places the folder under the temp default folder. Local capture resolves
	    // it against the working directory. The name is rlt_db2_perfmon_, database, event monitor
	    // name and a timestamp marker.
	    return (new File(GetTempDefaultFolderMethod.getTempDefaultFolder(),
		    new StringBuilder("rlt_db2_perfmon_").append(database)
		    .append("_").append(evmn).append("_")
		    .append(GetUniqueTimestampFilenameMarker
			    .getUniqueTimestampFilenameMarker()).toString()).getAbsoluteFile());
	} else {
	    return (new File(new StringBuilder("rlt_db2_perfmon_")
	    .append(database)
	    .append("_").append(evmn).append("_")
	    .append(GetUniqueTimestampFilenameMarker
		    .getUniqueTimestampFilenameMarker()).toString()).getAbsoluteFile());
	}
    }

    /**
     * the pipe the event monitor writes to
     * @throws IOException
     */
    public File getPipeName() throws IOException {
	// implemented by deriving classes
	return (null);
    }

    public String getEventMonitorName() {
	// implemented by deriving classes
	return (null);
    }

    /**
     * return the member # of the member of the DB2 cluster we capture events from
     */
    int getTargetMemberId() {
	// The base class always targets member 0.
	return (0);
    }

    /**
     * generic thread of the evmon parser
     */
    static class EventMonitorPipeHandlerThread extends Worker {

	private static final long serialVersionUID = 2711037007768008427L;

	private volatile InputStream evmonPipeInputStream; // resource::pipe
	private DB2EvmonCapture evmc;

	public EventMonitorPipeHandlerThread(
		final DB2EvmonCapture evmc) {
	    // The worker is named after the event monitor. In this class getEventMonitorName returns
	    // null unless a subclass overrides it.
	    super(evmc.getWorkerContainer(), evmc.getEventMonitorName());
	    this.evmc = evmc;
	}

	@Override
	public void onePassRun() {
	    try {
		// Uses native byte order, so the pipe data must have this machine's endianness.
		DB2EvmonStreamParser.parseDB2EventMonitorStream(
			evmonPipeInputStream, true, evmc.getEventMaxDepth(),
			evmc.getBufferSize(), ByteOrder.nativeOrder(), 0, 250,
			10000L, null, evmc.getEvmonHandlers());
	    } catch (final IOException e) {
		LogMethod.severe("Evmon Parser error", e);
	    }
	}

	@Override
	public void beforeStart() {
	    try {
		// The pipe is opened when the worker starts. If opening fails the worker stops, nothing is
		// logged, and the stream stays null.
		evmonPipeInputStream = new PipedBufferedActiveInputStream(
			getParent(), evmc.getPipeName(),
			evmc.getFrontendPipeBufferSize());
	    } catch (final Exception e) {
		stopProcessing();
	    }
	}

	@Override
	public void beforeStop() throws Exception {
	    // The pipe is closed before the base stop so the parser's reading ends. Close errors are
	    // ignored so stopping goes on.
	    if (evmonPipeInputStream != null) {
		try {
		    evmonPipeInputStream.close();
		} catch (final Exception e) {
		}
	    }
	    super.beforeStop();
	}
    };

    @Override
    public void init() throws ISerializable.InitException {

	if (dba == null) { // we neithet have params nor defaults
	    this.dba = new DBAccess();
	}

	// Order matters: connection properties, then collection parameters, then the base init. Either
	// failure aborts before super.init runs.
	try {
	    dba.ensureConnectionProperties();
	} catch (final SQLException e) {
	    throw new ISerializable.InitException(e);
	}

	try {
	    ensureCollectionParameters(); // prepare to collect
	} catch (final IOException e) {
	    throw new ISerializable.InitException(e);
	}

	super.init();
    }

    /********************* accessors *******************************************/
    public List<String> getIncludeDatabaseNamePatterns() {
	return (this.includeDatabaseNamePatterns);
    }

    public void setIncludeDatabaseNamePatterns(
	    final List<String> includeDatabaseNamePatterns) {
	this.includeDatabaseNamePatterns = includeDatabaseNamePatterns;
    }

    public List<String> getExcludeDatabaseNamePatterns() {
	return (this.excludeDatabaseNamePatterns);
    }

    public void setExcludeDatabaseNamePatterns(
	    final List<String> excludeDatabaseNamePatterns) {
	this.excludeDatabaseNamePatterns = excludeDatabaseNamePatterns;
    }

    public long getMaxCollectionTimeSec() {
	return (this.maxCollectionTimeSec);
    }

    public void setMaxCollectionTimeSec(final long maxCollectionTimeSec) {
	this.maxCollectionTimeSec = maxCollectionTimeSec;
    }

    public int getCollectionWindowSizeSec() {
	return (this.collectionWindowSizeSec);
    }

    public void setCollectionWindowSizeSec(final int collectionWindowSizeSec) {
	this.collectionWindowSizeSec = collectionWindowSizeSec;
    }

    public String getEvmonNamePrefix() {
	return (this.evmonNamePrefix);
    }

    public void setEvmonNamePrefix(final String evmonNamePrefix) {
	this.evmonNamePrefix = evmonNamePrefix;
    }

    public int getBufferSize() {
	return (this.bufferSize);
    }

    public void setBufferSize(final int bufferSize) {
	this.bufferSize = bufferSize;
    }

    public int getMinFreeSpace() {
	return (this.minFreeSpace);
    }

    public void setMinFreeSpace(final int minFreeSpace) {
	this.minFreeSpace = minFreeSpace;
    }

    public String getEvmonCondition() {
	return (this.evmonCondition);
    }

    public void setEvmonCondition(final String evmonCondition) {
	this.evmonCondition = evmonCondition;
    }

    public IDB2MonitorEventHandler[] getEvmonHandlers() {
	return this.evmonHandlers;
    }

    public void setEvmonHandlers(final IDB2MonitorEventHandler[] evmonHandlers) {
	this.evmonHandlers = evmonHandlers;
    }

    public int getEventMaxDepth() {
	return (this.eventMaxDepth);
    }

    public void setEventMaxDepth(final int eventMaxDepth) {
	this.eventMaxDepth = eventMaxDepth;
    }

    public DBAccess getDba() {
	return this.dba;
    }

    public void setDba(final DBAccess dba) {
	this.dba = dba;
    }

    /**
     * Only takes effect when no DBAccess exists yet; otherwise the name is ignored.
     */
    public void setDatabaseName(final String dbName) throws SQLException {
	if (this.dba == null) {
	    this.dba = new DBAccess(dbName);
	}
    }

    public int getFrontendPipeBufferSize() {
	return (this.frontendPipeBufferSize);
    }

    public void setFrontendPipeBufferSize(final int frontendPipeBufferSize) {
	this.frontendPipeBufferSize = frontendPipeBufferSize;
    }

    public int getEventProcessorBufferSize() {
	return (this.eventProcessorBufferSize);
    }

    public void setEventProcessorBufferSize(final int eventProcessorBufferSize) {
	this.eventProcessorBufferSize = eventProcessorBufferSize;
    }

    public IWorkerContainer getWorkerContainer() {
	return this.workerContainer;
    }

    public void setWorkerContainer(final IWorkerContainer workerContainer) {
	this.workerContainer = workerContainer;
    }

    public boolean isCreateZipFile() {
	return this.createZipFile;
    }

    public void setCreateZipFile(final boolean createZipFile) {
	this.createZipFile = createZipFile;
    }

    public EventMonitorPipeHandlerThread getStreamParserHandler() {
	return this.streamParserHandler;
    }

    public void setStreamParserHandler(
	    final EventMonitorPipeHandlerThread streamParserHandler) {
	this.streamParserHandler = streamParserHandler;
    }

    public Throwable getExecutionException() {
	return (this.executionException);
    }

    public long getColectionStartTime() {
	return this.colectionStartTime;
    }

    @Override
    public IWorker getWorker() {
	return this.worker;
    }

    @Override
    public void setWorker(final IWorker worker) {
	this.worker = worker;
    }

    @Override
    public ISequentialActivity.IStepRequest start() throws Exception {
	startCollection();
	// Taken after startCollection returns, so the time spent creating the monitor is not counted.
	colectionStartTime = System.currentTimeMillis();
	return (null);
    }

    @Override
    public ISequentialActivity.IStepRequest step() throws Exception {
	// check if we're done
	if (maxCollectionTimeSec > 0) {
	    // E.g. 3600 stops after more than 3600000 ms; zero or negative means no limit. setWorker
	    // must have been called before the first step.
	    if (System.currentTimeMillis() - colectionStartTime > maxCollectionTimeSec * 1000) {
		worker.stopProcessing();
	    }
	}
	return (null);
    }

    @Override
    public ISequentialActivity.IStepRequest stop() {
	try {
	    // Stop errors are only logged, so stop always returns normally.
	    stopCollection();
	} catch (final SQLException e) {
	    LogMethod.warning("Event monitor collection stop exception", e);
	}
	return (null);
    }

    /**
     * @return the remoteCapture
     */
    public boolean isRemoteCapture() {
	return remoteCapture;
    }

    public void setRemoteCapture(boolean remoteCapture) {
	this.remoteCapture = remoteCapture;
    }

    @UIAttr(UUID = "2c5f56f2-420b-4983-86b7-57465e61b7cd", paramNames = "database,evmon,simulate,_ui")
    public static void cleanupEventMonitors(final String database,
	    final String evmon, final boolean simulate,
	    final IAppHumanInterface.IProcessUserInterface _ui) throws SQLException {
	final DBAccess dba = new DBAccess(database);
	dba.setUiSession(_ui);
	// In simulate mode the connection is read-only and statements are traced.
	dba.setReadOnly(simulate);
	dba.setTraceSQLStatements(simulate);

	final DB2EventMonitorModel e = DB2EventMonitorMethods.getEventmonitor(
		dba, evmon);
	if (e == null) {
	    LogMethod.warning("UI:Unable to find event monitor:", evmon);
	    return;
	}

	try {

	    // An active monitor is disabled before it is dropped.
	    if (e.isActive()) {
		DB2EventMonitorMethods.disableEventMonitor(dba, e.getName());
	    }

	    LogMethod.warning("UI:Drop event monitor:", e.getName());
	    final String sql = new StringBuilder("DROP EVENT MONITOR ")
	    .append(e.getName()).toString();
	    dba.execSQLStmt(sql);

	    // A FILE destination has its directories removed through RLT.DELETE_DIRS; other
	    // destinations have their logical group tables dropped.
	    if (e.getDestinationType().equals(
		    DB2EventMonitorModel.DB2_EVMON_DESTINATION.FILE)) {

		dba.execPreparedCallSimple("RLT.DELETE_DIRS", e.getDestination());
	    } else { // DELETE TABLES
		if (e.getLogicalGroupsTables() != null) {
		    for (final SQLName n : e.getLogicalGroupsTables()) {
			LogMethod.warning("UI:Drop table:", n);
			dba.dropTable(n);
		    }
		}
	    }

	    // One commit covers the drop and the cleanup. Any SQLException is logged and rolled back,
	    // not rethrown.
	    dba.commit();
	} catch (final SQLException x) {
	    LogMethod.warning(x);
	    dba.rollback();
	}
    }
}
