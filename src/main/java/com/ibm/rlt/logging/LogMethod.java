/*
 * Routes application log calls through java.util.logging, choosing for each call a logger (one
 * passed among the arguments, a per-thread logger or the GLOBAL logger), a level and a calling
 * stack frame, then flattening the varargs into one message in _log. Messages whose text starts
 * with "UI:" skip the level check and are also echoed, without the prefix, to a session's user
 * output stream found by reflection. configureLogging(Properties) feeds the properties to the
 * LogManager, keeps them in loggingConfig for later thread loggers, and sets up a separate
 * EXCEPTION logger whose formatter writes tagged records for messages that carry a Throwable.
 */
package com.ibm.rlt.logging;

import com.ibm.rlt.RLTInfoMethod;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.LoadPropertiesTree;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.class_tools.LoadClassMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetIntMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.string.WriteStringMethod;
import com.ibm.rlt.system.GetStackTraceAsString;
import com.ibm.rlt.tools.GetStackTraceAsStringMethod;
import com.ibm.rlt.worker.IWorker;
import com.ibm.rlt.worker.WorkerMethods;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Pattern;

/**
 * Logging support. Uses internal Java logging by loading a configuration file.
 */
public class LogMethod {
	/**
	 * Fallback logger: getLogger uses it when no Logger argument or thread logger applies, and the
	 * is*Loggable checks use it when called with no arguments.
	 */
	public static final Logger GLOBAL_LOGGER = Logger.getLogger("GLOBAL");
	/**
	 * Stays null until configureLogging(Properties) runs; until then _log sends exceptions only to
	 * the chosen logger.
	 */
	public static Logger EXCEPTION_LOGGER = null;
	private static final Logger SQL_LOGGER = Logger.getLogger("SQL_LOGGER");
	/**
	 * Keyed by worker id when the thread runs a worker, otherwise by thread id; synchronized so
	 * initThreadLogger can check it before taking its lock.
	 */
	private static final Map<Long, Logger> THREAD_LOGGERS = Collections
			.synchronizedMap(new HashMap<Long, Logger>());

	/**
	 * Position in a captured stack array of the frame reported as the log caller; see
	 * findLogOriginator for the fallback.
	 */
	static final int CALLER_STACK_INDEX = 3;

	static boolean is_slq_sp_logging = false;

	private static File CONFIG_FILE;

	public static Properties loggingConfig;

	static final Set<Object> EXCEPTION_LOGGED = Collections.synchronizedSet(new HashSet<Object>());

	public static File getConfigFile() {
		return CONFIG_FILE;
	}

	public static void setConfigFile(File cfg) {
		CONFIG_FILE = cfg;
	}

	/**
	 * One place to search for log output: a folder (null means the current working directory) and
	 * a regex that must match whole file names.
	 */
	static class LogFileLoc {
		File folder;
		java.util.regex.Pattern fileNamePattern;
	}

	/**
	 * Entries read by getLogFiles; each yields the files it matches.
	 */
	static List<LogFileLoc> LOG_OUPUT_INFO = new ArrayList<LogMethod.LogFileLoc>();

	private static final String LOGGER_CFG_TEMPLATE_NAME = "configureJavaLogging.tempalte.properties";

	/**
	 * Returns the java.util.logging logger of that name, typed as Object; repeated calls with one
	 * name give the same logger.
	 */
	public static java.lang.Object createLogger(String name) {
		return Logger.getLogger(name);
	}
	
	/**
	 * Returns the first FileHandler attached directly to GLOBAL_LOGGER, or null when it has none.
	 */
	static FileHandler getDefaultFileHandler() {
		for(Handler h : GLOBAL_LOGGER.getHandlers()) {
			if( h instanceof FileHandler ) {
				return (FileHandler)h;
			}
		}
		return( null );
	}

	/**
	 * Initializes and returns the logger for the current thread. If a worker is associated with the thread attempt to find it
	 * and create a trace logger for the worker unless it already exists.  If the logger already exists it returns one that was
	 * already created.
	 * 
	 * @return the logger for this thread.
	 */
	public static Logger initThreadLogger() {
		// The id comes from the worker when there is one, so every thread that reports the same
		// worker shares a logger and log file.
		IWorker w = WorkerMethods.getWorkerSelf();
		long tid = w == null ? Thread.currentThread().getId() : w.getId();
		// Double-checked lookup: the unlocked check keeps the common path cheap, and the second
		// check under the map's lock stops two threads from both creating a handler for one id.
		if (!THREAD_LOGGERS.containsKey(tid)) {
			synchronized (THREAD_LOGGERS) {
				if (!THREAD_LOGGERS.containsKey(tid)) {
					// The pattern is resolved against the worker's working directory or the
					// process one, so with the default "rlt.%u.%g.log" each worker writes into its
					// own folder.
					String pattern = GetStringMethod.getString("java.util.logging.FileHandler.pattern",
							loggingConfig, "rlt.%u.%g.log");
					File destFileRootName = w == null ? new File(GetCWDMethod.getCWD(), pattern) : new File(w.getCWD(), pattern);
					// The level is read from the key "java.util.logging.FileHandler" (no suffix),
					// defaulting to ALL; an unknown level name throws IllegalArgumentException
					// from Level.parse.
					Level level = Level.parse(GetStringMethod.getString("java.util.logging.FileHandler", loggingConfig,
							Level.ALL.getName()));
					// For FileHandler a limit of 0 means no size limit, and with count 1 only one
					// generation file is used.
					int limit = GetIntMethod.getInt("java.util.logging.FileHandler.limit", loggingConfig, 0);
					int count = GetIntMethod.getInt("java.util.logging.FileHandler.count", loggingConfig, 1);
					boolean append = GetBooleanMethod.getBoolean("java.util.logging.FileHandler.append", loggingConfig,
							true);
					Logger logger = Logger.getLogger((w == null ? Thread.currentThread().getName() : w.getFullName()) + "_logger");
					// Stored before the handler is made, so if FileHandler creation fails the
					// logger stays in the map without a file handler and still sends records to
					// its parent's handlers.
					THREAD_LOGGERS.put(tid, logger);
					logger.setLevel(level);
					try {
						FileHandler h = new FileHandler(destFileRootName.getAbsolutePath(), limit, count, append);
						logger.addHandler(h);
						// Set only after the handler attaches, so thread records reach this
						// thread's file and are not also copied to the root handlers.
						logger.setUseParentHandlers(false);
					} catch (Throwable e) {
						warning("Unable to add handle to thread logger:", logger.getName(), "error:", e);
					}
				}
			}
		}
		return THREAD_LOGGERS.get(tid);
	}

	/**
	 * Returns the frame at CALLER_STACK_INDEX in the array the logging method captured; if the
	 * array is too short the index exception is caught and the frame one place higher is returned,
	 * and if that is also out of range the exception propagates.
	 */
	public static StackTraceElement findLogOriginator(StackTraceElement st[]) {
		try {
			return (st[CALLER_STACK_INDEX]);
		} catch (Throwable x) {
			return st[CALLER_STACK_INDEX - 1];
		}
	}

	/**
	 * Log at the level given in the arguments, or INFO if none is given.
	 * 
	 * @param objects
	 */
	public static void ui(Object... objects) {
		// The Level object found among the arguments is not removed, so _log also prints its name
		// in the message text.
		Logger logger = getLogger(objects);
		Level lvl = getLevel(objects);
		StackTraceElement ste = findLogOriginator(Thread.currentThread().getStackTrace());
		// No isLoggable pre-check here; Logger.logp still drops records under the logger's level,
		// though a "UI:" message still reaches the user stream.
		_log(ste, lvl == null ? Level.INFO : lvl, logger, objects);
	}

	public static Level getLevel(Object... objs) {
		for (Object o : objs) {
			if (o instanceof Level) {
				return (Level) o;
			}
		}
		return null;
	}

	/**
	 * Only String arguments are checked; _log, by contrast, tests the toString of any argument for
	 * the prefix.
	 */
	public static boolean isUIMsg(Object... objects) {
		for (Object o : objects) {
			if (o instanceof String) {
				if (((String) o).startsWith("UI:")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Third level of importance in reporting messages.
	 * 
	 * @param objects
	 */
	public static void info(Object... objects) {

		Logger logger = getLogger(objects);
		// "UI:" messages skip this pre-check so they always reach _log and the user stream, even
		// when the logger itself drops the record.
		if (isUIMsg(objects) || isLoggable(logger, Level.INFO)) {
			StackTraceElement stack[] = Thread.currentThread().getStackTrace();
			StackTraceElement ste = findLogOriginator(stack);
			_log(ste, Level.INFO, logger, objects);
		}

	}

	/**
	 * Unlike info, the logger comes from the name, so a Logger among the arguments is ignored here
	 * (and skipped in the text by _log).
	 */
	public static void infoTo(String loggerName, Object... objects) {

		Logger logger = Logger.getLogger(loggerName);
		if (isUIMsg(objects)||isLoggable(logger, Level.INFO)) {
			StackTraceElement stack[] = Thread.currentThread().getStackTrace();
			StackTraceElement ste = findLogOriginator(stack);
			_log(ste, Level.INFO, logger, objects);
		}

	}

	/**
	 * This second level of importance in reporting messages.
	 * 
	 * @param objects
	 */
	public static void warning(Object... objects) {
		Logger logger = getLogger(objects);
		if (isUIMsg(objects) || isLoggable(logger, Level.WARNING)) {
			StackTraceElement stack[] = Thread.currentThread().getStackTrace();
			StackTraceElement ste = findLogOriginator(stack);
			_log(ste, Level.WARNING, logger, objects);
		}

	}

	public static void warningTo(String loggerName, Object... objects) {

		Logger logger = Logger.getLogger(loggerName);
		if (isUIMsg(objects) || isLoggable(logger, Level.WARNING)) {
			StackTraceElement stack[] = Thread.currentThread().getStackTrace();
			StackTraceElement ste = findLogOriginator(stack);
			_log(ste, Level.WARNING, logger, objects);
		}

	}

	/**
	 * Top level of importance in reporting messages.
	 * 
	 * @param objects
	 */
	public static void severe(Object... objects) {

		Logger logger = getLogger(objects);
		if (isUIMsg(objects) || isLoggable(logger, Level.SEVERE)) {
			StackTraceElement stack[] = Thread.currentThread().getStackTrace();
			StackTraceElement ste = findLogOriginator(stack);
			_log(ste, Level.SEVERE, logger, objects);
		}

	}

	public static void severeTo(String loggerName, Object... objects) {
		Logger logger = Logger.getLogger(loggerName);
		if (isUIMsg(objects) || isLoggable(logger, Level.SEVERE)) {
			StackTraceElement stack[] = Thread.currentThread().getStackTrace();
			StackTraceElement ste = findLogOriginator(stack);
			_log(ste, Level.SEVERE, logger, objects);
		}
	}

	/**
	 * Level.ALL has the lowest int value, so Logger.logp keeps these records only when the
	 * effective level is ALL.
	 */
	public static void all(Object... objects) {

		Logger logger = getLogger(objects);
		StackTraceElement stack[] = Thread.currentThread().getStackTrace();
		StackTraceElement ste = findLogOriginator(stack);
		_log(ste, Level.ALL, logger, objects);
	}

	public static void allTo(String loggerName, Object... objects) {
		Logger logger = Logger.getLogger(loggerName);
		StackTraceElement stack[] = Thread.currentThread().getStackTrace();
		StackTraceElement ste = findLogOriginator(stack);
		_log(ste, Level.ALL, logger, objects);
	}

	/**
	 * The level name goes through Level.parse, so names such as "FINE" or numeric strings work and
	 * unknown names throw IllegalArgumentException.
	 */
	public static void log(String level, Object... objects) {
		Logger logger = getLogger(objects);
		Level lvl = Level.parse(level);
		if (isUIMsg(objects) || logger.isLoggable(lvl)) {
			StackTraceElement stack[] = Thread.currentThread().getStackTrace();
			StackTraceElement ste = findLogOriginator(stack);
			_log(ste, lvl, logger, objects);
		}
	}

	public static void logTo(String loggerName, String level, Object... objects) {
		Logger logger = Logger.getLogger(loggerName);
		Level lvl = Level.parse(level);
		if (isUIMsg(objects)||logger.isLoggable(lvl)) {
			StackTraceElement stack[] = Thread.currentThread().getStackTrace();
			StackTraceElement ste = findLogOriginator(stack);
			_log(ste, lvl, logger, objects);
		}
	}

	public static void logSQL(Connection con, String sql, long startTime, long endTime) {
		// The connection is not read; both Connection overloads log with a null database, which
		// prints as db="null".
		logSQL((String) null, sql, startTime, endTime, (SQLException) null);
	}

	public static void logSQL(Connection con, String sql, long startTime, long endTime, SQLException exception) {
		logSQL((String) null, sql, startTime, endTime, exception);
	}

	/**
	 * Builds an XML-like <sql> block with start and end stamps, their difference and the SQL text;
	 * when an SQLException is given it adds an exception element whose stack trace is added only
	 * if SQL_LOGGER is loggable at INFO.
	 */
	public static void logSQL(String database, String sql, long startTime, long endTime, SQLException exception) {
		StringBuilder sb = new StringBuilder();
		sb.append("<sql ");
		sb.append("db=\"");
		sb.append(database);
		sb.append("\"");
		sb.append(" sts=\"");
		sb.append(startTime);
		sb.append("\"");
		sb.append(" ets=\"");
		sb.append(endTime);
		sb.append("\"");
		sb.append(" delta=\"");
		sb.append(TimeDeltaToString.timeDeltaToStringNS(startTime, endTime));
		sb.append("\"");
		sb.append(">\n");
		sb.append(sql);
		if (exception != null) {
			sb.append("<exception errcode=\"");
			sb.append(exception.getErrorCode());
			sb.append("\" sqlstate=\"");
			sb.append(exception.getSQLState());
			sb.append("\" msg=\"");
			sb.append(exception.getMessage());
			if( isInfoLoggable(SQL_LOGGER)) {
				sb.append("\" >");
				sb.append(GetStackTraceAsString.getStackTraceAsString(exception));
				sb.append("</exception>\n");
			} else {
				sb.append("/>\n");
			}
		}
		sb.append("</sql>");

		// Indexes the stack directly without the findLogOriginator fallback, and logs at ALL, so
		// the block is written only when SQL_LOGGER's effective level is ALL.
		_log(Thread.currentThread().getStackTrace()[CALLER_STACK_INDEX], Level.ALL, SQL_LOGGER, sb.toString());
	}

	/**
	 * Resolution order: the first Logger argument, then the thread logger under the current thread
	 * id, then GLOBAL_LOGGER; a logger that initThreadLogger stored under a worker id is found
	 * here only when that id equals the thread id.
	 */
	public static Logger getLogger(Object... objs) {
		for (Object o : objs) {
			if (o instanceof Logger) {
				return (Logger) o;
			}
		}
		Logger logger = THREAD_LOGGERS.get(Thread.currentThread().getId());
		if (logger != null) {
			return logger;
		}
		return (GLOBAL_LOGGER);
	}

	/**
	 * Builds a header "Thread(id "name"):class:method:line" and appends each argument in order;
	 * sbu, the user-stream text, exists only from the first plain argument whose text starts with
	 * "UI:", so arguments before it never reach the user.
	 */
	public static void _log(StackTraceElement ste, Level level, Logger logger, Object... objects) {
		Throwable e = null;
		String cName = ste.getClassName();
		String mName = ste.getMethodName() + ":" + ste.getLineNumber();
		String tName = Thread.currentThread().getName();

		StringBuilder sbu = null;
		StringBuilder sb = new StringBuilder();
		sb.append("Thread(");
		sb.append(Thread.currentThread().getId());
		sb.append(" \"");
		sb.append(tName);
		sb.append("\"):");
		sb.append(cName);
		sb.append(":");
		sb.append(mName);
		sb.append(System.lineSeparator());
		for (Object o : objects) {
			if (o instanceof java.lang.Throwable) {
				// A Throwable is not added to the record text; only the last one is kept and
				// passed as the thrown object, and its message reaches the user text only if a
				// "UI:" argument came first.
				e = (Throwable) o;
				if (sbu != null) {
					sbu.append("Exception:");
					sbu.append(e.getMessage());
				}
			} else if (o == null) {
				sb.append(o);
				if (sbu != null) {
					sbu.append(o);
				}
			} else if (o instanceof Logger ) {
				// ignore 
			} else if (o instanceof java.util.Map) {
				// Map keys are sorted by their string form and printed one per line as key=value,
				// making the output order stable whatever the map type.
				Map<?, ?> m = (Map<?, ?>) o;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				PrintStream out = new PrintStream(bos);
				List<String> keys = new ArrayList<String>();
				for (Object key : m.keySet()) {
					keys.add(key.toString());
				}
				Collections.sort(keys);
				for (String key : keys) {
					out.print(key);
					out.print('=');
					out.println(m.get(key));
				}
				sb.append(bos.toString());
				if (sbu != null) {
					sbu.append(bos.toString());
				}
			} else if (o instanceof java.util.Collection) {
				java.util.Collection<?> c = (java.util.Collection<?>) o;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				PrintStream out = new PrintStream(bos);
				out.println(" Collection[");
				for (Object x : c) {
					// Arrays inside a collection are expanded element by element; other elements
					// print with toString, one per line, each followed by a comma.
					if (x != null && x.getClass().isArray()) {
						int n = Array.getLength(x);
						out.println(" Array[");
						for (int idx = 0; idx < n; idx++) {
							out.print(Array.get(x, idx));
							out.println(',');
						}
						out.println("]");
					} else {
						out.print(x);
					}
					out.println(',');
				}
				out.println("]");
				sb.append(bos.toString());
				if (sbu != null) {
					sbu.append(bos.toString());
				}
			} else if (o.getClass() != null && o.getClass().isArray()) {
				int n = Array.getLength(o);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				PrintStream out = new PrintStream(bos);
				out.println("Array[");
				for (int idx = 0; idx < n; idx++) {
					out.print(Array.get(o, idx));
					out.println(',');
				}
				out.println("]");
				sb.append(bos.toString());
				if (sbu != null) {
					sbu.append(bos.toString());
				}
			} else {

				// Example: for ("UI:", "done", 5) the first string starts sbu with an empty string
				// and the user sees " done 5 "-style text, while the record text keeps the full
				// "UI:" token followed by "done" and "5".
				if (sbu == null) {
					String msg = o.toString();
					if (msg.startsWith("UI:")) {
						sbu = new StringBuilder();
					}
					if (sbu != null) {
						sbu.append(msg.substring("UI:".length()));
						sb.append(' ');
					}
				} else {
					sbu.append(o);
					sb.append(' ');
				}
				sb.append(o);
				sb.append(' ');
			}
		}

		// An empty parameter array gives the record no parameters, so SimpleFormatter prints the
		// message unchanged.
		Object[] params = new Object[0];

		if (e != null) {
			if (logger != null) {
				logger.logp(level, cName, mName, sb.toString(), e);
			}
			// The exception copy carries the Throwable and a quoted thread name as parameters;
			// ExceptionLogRecordFormatter turns the string into a line and attaches the Throwable
			// as the thrown object.
			if (EXCEPTION_LOGGER != null && EXCEPTION_LOGGER.isLoggable(level)) {
				EXCEPTION_LOGGER.logp(level, cName, mName, sb.toString(), new Object[] {
						e,
						"\"threadName\"=" + tName });
			}
		} else {
			if (logger != null) {
				logger.logp(level, cName, mName, sb.toString(), params);
			}
		}
		// Runs after logging whatever the logger's level, so a "UI:" message below the threshold
		// is still shown to the user.
		if (sbu != null) {
			printToUserStream(sbu);
		}
	}

	/**
	 * Writes each record as an <exception> element with the time of formatting, string parameters
	 * as lines, thread id, source class and method and message, then any stack trace before the
	 * closing tag.
	 */
	static class ExceptionLogRecordFormatter extends Formatter {
		@Override
		public String format(LogRecord record) {
			StringBuilder sb = new StringBuilder();
			sb.append("<exception ");
			sb.append(" timestamp=\"");
			sb.append(Calendar.getInstance().getTime());
			sb.append('"');
			sb.append(System.lineSeparator());
			Object[] rp = record.getParameters();
			if (!IsEmptyMethod.isEmpty(rp)) {
				for (Object p : rp) {
					if (p instanceof String) {
						sb.append(' ');
						sb.append(p);
						sb.append(System.lineSeparator());
					} else if (p instanceof Throwable) {
						// Parameters that are Throwables replace the record's thrown object, so
						// the stack trace printed below is that of the last one.
						record.setThrown((Throwable) p);
					}
				}
			}

			sb.append(" threadId=\"");
			sb.append(record.getThreadID());
			sb.append('"');
			sb.append(System.lineSeparator());
			sb.append(" class=\"");
			sb.append(record.getSourceClassName());
			sb.append('"');
			sb.append(System.lineSeparator());
			sb.append(" method=\"");
			sb.append(record.getSourceMethodName());
			sb.append('"');
			sb.append(System.lineSeparator());
			sb.append(" msg=\"");
			sb.append(record.getMessage());
			sb.append('"');
			sb.append(System.lineSeparator());

			sb.append("/>");
			sb.append(System.lineSeparator());
			if (record.getThrown() != null) {
				sb.append(GetStackTraceAsStringMethod.getStackTraceAsString(record.getThrown()));
			}
			sb.append("</exception>");
			sb.append(System.lineSeparator());
			return sb.toString();

		}

	}

	/**
	 * Looks up the session UI reflectively: getSessionUI is called with a single null String
	 * argument, then getUserOutputStream on the result; any failure on the way is printed to
	 * standard error rather than thrown.
	 */
	static void printToUserStream(StringBuilder msg) {
		try {
			Class<?> hi = Class.forName("com.ibm.rlt.cli.AppHumanInterface");
			Method m = hi.getMethod("getSessionUI", String.class);
			Object session = m == null ? null : m.invoke(null, new Object[1]);
			m = session == null ? null : session.getClass().getMethod("getUserOutputStream");
			PrintStream out = m == null ? null : (PrintStream) m.invoke(session);
			if (out != null) {
				out.println(msg);
			}
		} catch (Throwable x) {
			x.printStackTrace();
		}
	}

	/**
	 * Returns the effective level by climbing parents until one has a level set; returns null if
	 * none in the chain sets one.
	 */
	public static Level getLevel(Logger logger) {
		if (logger == null) {
			return (null);
		}
		Level level = logger.getLevel();
		while (logger != null && level == null) {
			logger = logger.getParent();
			if (logger != null) {
				level = logger.getLevel();
			}
		}
		return (level);
	}

	public static void setLevel(String level) {
		if (level != null) {
			setLevel(Level.parse(level));
		}
	}

	/**
	 * Applies the level to every logger registered with the LogManager, thread and EXCEPTION
	 * loggers included, overriding their configured levels.
	 */
	public static void setLevel(Level level) {
		Enumeration<String> names = LogManager.getLogManager().getLoggerNames();
		while (names.hasMoreElements()) {
			LogManager.getLogManager().getLogger(names.nextElement()).setLevel(level);
		}
	}

	/**
	 * 
	 * @return true if the logger passed as first argument is to log info. With no arguments the global logger is used.
	 */
	public static boolean isInfoLoggable(Object... objects) {
		// The first argument must be a Logger, or a ClassCastException is thrown; the same rule
		// holds for the three checks that follow.
		Logger logger = objects.length == 0 ? GLOBAL_LOGGER : (Logger) objects[0];
		return logger.isLoggable(Level.INFO);
	}

	public static boolean isWarningLoggable(Object... objects) {
		Logger logger = objects.length == 0 ? GLOBAL_LOGGER : (Logger) objects[0];
		return logger.isLoggable(Level.WARNING);
	}

	public static boolean isSevereLoggable(Object... objects) {
		Logger logger = objects.length == 0 ? GLOBAL_LOGGER : (Logger) objects[0];
		return logger.isLoggable(Level.SEVERE);
	}

	public static boolean isAllLoggable(Object... objects) {
		Logger logger = objects.length == 0 ? GLOBAL_LOGGER : (Logger) objects[0];
		return logger.isLoggable(Level.ALL);
	}

	/**
	 * Scans all arguments; when several Loggers or Levels appear, the last of each wins, and the
	 * caller is expected to pass a Level.
	 */
	public static boolean isLoggable(Object... objects) {
		Logger logger = null;
		Level level = null;
		for (int i = 0; i < objects.length; i += 1) {
			if (objects[i] instanceof Logger) {
				logger = (Logger) objects[i];
			} else if (objects[i] instanceof Level) {
				level = (Level) objects[i];
			}
		}
		if (logger == null) {
			logger = GLOBAL_LOGGER;
		}
		return (logger.isLoggable(level));
	}

	public static void setRootLogHandler(Handler loggerHandler) {
		// Starts from the logger getLogger picks for this thread and climbs to the top ancestor,
		// normally the root logger, so the handler sees records from every logger that uses parent
		// handlers.
		Logger lgr = getLogger();
		while (lgr.getParent() != null) {
			lgr = lgr.getParent();
		}
		lgr.addHandler(loggerHandler);
	}

	public static void removeRootLoggerHandler(Handler loggerHandler) {
		Logger lgr = getLogger();
		while (lgr.getParent() != null) {
			lgr = lgr.getParent();
		}
		lgr.removeHandler(loggerHandler);
	}

	/**
	 * Per-logger properties prefixed with the logger name override the given defaults; for
	 * "EXCEPTION" the keys are EXCEPTION.level (default INFO), EXCEPTION.FileHandler.pattern,
	 * .limit, .count and .append.
	 */
	static Logger configureLogger(String name, String pattern, int limit, int count, boolean append,
			boolean useParentHandlers, Formatter formatter, Properties cfg) {
		Logger logger = Logger.getLogger(name);
		try {
			String level = GetStringMethod.getString(name + ".level", cfg, "INFO");
			logger.setLevel(Level.parse(level));
			pattern = GetStringMethod.getString(name + ".FileHandler.pattern", cfg, pattern);
			limit = GetIntMethod.getInt(name + ".FileHandler.limit", cfg, limit);
			count = GetIntMethod.getInt(name + ".FileHandler.count", cfg, count);
			append = GetBooleanMethod.getBoolean(name + ".FileHandler.append", cfg, append);
			FileHandler h = new FileHandler(pattern, limit, count, append);
			h.setFormatter(formatter == null ? new SimpleFormatter() : formatter);
			logger.addHandler(h);
			logger.setUseParentHandlers(useParentHandlers);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (logger);
	}

	/**
	 * Load rlt_log.properties relative to the given class and use it to configure logging.
	 */
	public static void configureLogging(Class<?> cls) {
		Properties p = new Properties();
		try {
			// Property values found along the class's resource tree are merged into p before the
			// configuration is applied.
			LoadPropertiesTree.loadPropertiesTree(p, "rlt_log.properties", cls, null);
			configureLogging(p);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Apply a Logger configuration based on property settings. Also enable the exception logging.
	 * 
	 * @param cfg
	 *            Java logger configuration
	 */
	public static void configureLogging(Properties cfg) throws IOException {
		// Locked on the class so two configurations cannot interleave their LogManager reset and
		// EXCEPTION setup.
		synchronized (LogMethod.class) {
			loggingConfig = cfg;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// LogManager only reads configuration from a stream, so the properties are written
			// into memory and read back.
			cfg.store(bos, "Internal");
			java.io.InputStream ist = new ByteArrayInputStream(bos.toByteArray());
			// readConfiguration resets loggers registered so far, removing their handlers; the
			// EXCEPTION logger is therefore set up only after this call.
			LogManager.getLogManager().readConfiguration(ist);
			ist.close();
			// Defaults used when the properties give none: pattern rlt_err.%u.%g.log, 500000 bytes
			// per file, 10 files, appending.
			EXCEPTION_LOGGER = LogMethod.configureLogger("EXCEPTION", "rlt_err.%u.%g.log", 500000, 10, true, false,
					new ExceptionLogRecordFormatter(), loggingConfig);
			EXCEPTION_LOGGER.setUseParentHandlers(false);
		}
	}

	/**
	 * A null file means rlt_log.properties in the RLT database folder. A missing file is only
	 * written from the template (or the built-in text) when create is true, and is not applied in
	 * this call; an existing file is loaded and applied.
	 */
	public static void configureLogging(File loggerCfgFile, boolean create) {
		if (loggerCfgFile == null) {
			loggerCfgFile = new File(RLTInfoMethod.getRLTDatabaseFolder(), "rlt_log.properties");
		}
		CONFIG_FILE = loggerCfgFile;
		if (!CONFIG_FILE.exists()) {
			if( create ) {
				try {
					// The bundled template is preferred; the inline text below is used only when
					// that resource cannot be read.
					String logCfg = ReadStreamToString.readLocalResourceString(LOGGER_CFG_TEMPLATE_NAME, LogMethod.class);
					if (logCfg == null) {
						logCfg = "handlers=java.util.logging.FileHandler\n" +
								"#handlers=java.util.logging.ConsoleHandler\n" +
								"# global logger level\n" +
								"#.level=INFO\n" +
								".level=WARNING\n" +
								"#.level=SEVERE\n" +
								"\n" +
								"# the console handler configuration\n" +
								"#java.util.logging.ConsoleHandler.level=INFO\n" +
								"#java.util.logging.ConsoleHandler.level=SEVERE\n" +
								"\n" +
								"# the logger's file handler configuration\n" +
								"java.util.logging.FileHandler=ALL\n" +
								"java.util.logging.FileHandler.limit=100000000\n" +
								"java.util.logging.FileHandler.count=10\n" +
								"java.util.logging.FileHandler.pattern=rlt.%u.%g.log\n" +
								"java.util.logging.FileHandler.formatter=java.util.logging.SimpleFormatter\n" +
								"\n" +
								"EXCEPTION.level=INFO\n" +
								"EXCEPTION.FileHandler=ALL\n" +
								"EXCEPTION.FileHandler.limit=100000000\n" +
								"EXCEPTION.FileHandler.count=10\n" +
								"EXCEPTION.FileHandler.pattern=rlt_err.%u.%g.log\n" +
								"EXCEPTION.FileHandler.append=yes\n" +
								"EXCEPTIONFileHandler.formatter=java.util.logging.SimpleFormatter\n";

					}
					WriteStringMethod.writeString(logCfg, CONFIG_FILE);
				} catch (Exception e) {
					System.err.println("Unable to create file:" + loggerCfgFile);
				}
			}
		} else {
			if (CONFIG_FILE != null) {
				try {
					LogMethod.configureLogging(LoadPropertiesTree.loadPropertiesTree(CONFIG_FILE));
					// Logged at WARNING so the load is recorded under the default ".level=WARNING"
					// of the built-in configuration.
					warning(">>> Loaded log config data from file:", CONFIG_FILE);
				} catch (Exception e) {
					System.err.println("Unable to load Java logger configuration:" + CONFIG_FILE + " error:" + e.getMessage());
				}
			}

		}
	}

	/**
	 * Flushes every handler attached directly to each registered logger, so buffered file output
	 * is written out.
	 */
	public static void flush() {
		LogManager m = LogManager.getLogManager();
		Enumeration<String> names = m.getLoggerNames();
		while (names.hasMoreElements()) {
			Logger l = m.getLogger(names.nextElement());
			flushLogger(l);
		}
	}

	public static void flushLogger(Logger logger) {
		Handler hs[] = logger.getHandlers();
		for (int i = 0; i < hs.length; i += 1) {
			hs[i].flush();
		}
	}

	/**
	 * Switches to database logging: every registered logger loses its own handlers, the top-level
	 * loggers get a new database handler, and all others send records up to their parents.
	 */
	public static void configure_sql_sp() {
		is_slq_sp_logging = true;
		Handler h;
		LogManager lm = LogManager.getLogManager();
		Enumeration<String> lnames = lm.getLoggerNames();
		while (lnames.hasMoreElements()) {
			Logger l = lm.getLogger(lnames.nextElement());
			for (Handler overideHandler : l.getHandlers()) {
				l.removeHandler(overideHandler);
			}
			if (l.getParent() == null) {
				// A new handler instance is created for each parentless logger; when the class
				// cannot be loaded or made, that logger is left with no handlers.
				h = getDatabaseLogHandler();
				if (h != null) {
					l.addHandler(h);
				}
			} else {
				l.setUseParentHandlers(true);
			}
		}
	}

	/**
	 * Loaded by name so this class compiles and runs without the handler class; returns null after
	 * printing the error when loading or creating it fails.
	 */
	static Handler getDatabaseLogHandler() {
		Class<?> cls = null;
		try {
			cls = Class.forName("com.ibm.rlt.logging.RLTDatabaseLogHandler");
			Handler h = (Handler) cls.newInstance();
			return (h);
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
			e.printStackTrace();
		}
		return (null);
	}

	/**
	 * Collects, for each configured location, the files directly in that folder whose whole name
	 * matches the pattern; with no locations the list is empty.
	 */
	public static List<File> getLogFiles() {
		List<File> files = new ArrayList<File>();
		for (LogFileLoc l : LOG_OUPUT_INFO) {
			File fldr = l.folder == null ? GetCWDMethod.getCWD() : l.folder;
			for (File f : fldr.listFiles()) {
				if (l.fileNamePattern.matcher(f.getName()).matches()) {
					files.add(f);
				}
			}
		}
		return files;
	}

	@UIAttr(UUID = "dd9945e2-4879-4bba-b29e-d3df89152719", paramNames = "msg,exceptionClassName,level")
	public static void throwException(String msg, String exceptionClassName, String level) throws Exception {
		Exception e = null;
		if (exceptionClassName == null) {
			e = new Exception(msg);
		} else {
			Class<?> cls = LoadClassMethod.loadClassMethod(exceptionClassName);
			Constructor<?> c = cls.getConstructor(String.class);
			e = (Exception) c.newInstance(new Object[] { msg });
		}
		LogMethod.log(level, e);
		throw e;
	}
	
	@UIAttr(UUID="88ab0c2c-568f-40a1-a525-2d31ccaa4cda",paramNames="name,_ui",name="rlt_log_info")
	public static void printLoggerInfo( String name, IAppHumanInterface.IProcessUserInterface _ui ) {
		LogManager lm = LogManager.getLogManager();
		Enumeration<String> names = lm.getLoggerNames();
		
		// Prints each registered logger name, and for loggers with a parent an arrow to the
		// parent's name, shown as "root" because the root logger's name is empty.
		PrintStream out = _ui.getUserOutputStream();
		while (names.hasMoreElements()) {
			String ln = names.nextElement();
			out.print(ln);
			Logger lg = lm.getLogger(ln);
			if(lg.getParent()!= null ) {
				out.print(" -p-> ");
				out.println(IsEmptyMethod.isEmpty(lg.getParent().getName())? "root" : lg.getParent().getName());
			}
		}
		out.flush();
	}


}
