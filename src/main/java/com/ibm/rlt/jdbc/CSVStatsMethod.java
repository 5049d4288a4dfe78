/*
 * Computes per-column and per-row statistics for CSV input and can rewrite that input into
 * segmented CSV output. The csv_stats entry point asks getSources for one parser per input (the
 * user input stream, one URL, or `.csv` entries of a zip archive), then runs the parser-level
 * csvStats pass on each. That pass grows the column list with setColumns, counts values with
 * columnStats and guessDataType, and infers SQL types with makeTypeName. Results go out as XML or
 * text, plus optional DDL. When splitting is requested, CSVStats.openParser re-reads the source
 * with the inferred names, types and timestamp formats, and splitCSVFile streams the rows into a
 * CSVWriter while ProgressIndicator reports on a timer thread.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.servicesImported.parsers.csv.CSVParser;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.sqlModel.SQLColumnDefinition;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.sqlModel.SQLTypeDefinition;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.string.WriteStringMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

// sqldriver::ext::csv_stats:: Return stats about input table 
public class CSVStatsMethod {

	/**
	 * Command entry point: the order of names in paramNames matches the order of the Java
	 * parameters, so adding or moving a parameter means editing both lists together.
	 */
	@UIAttr(paramNames = "src,headerRowCount,maxRows,tableName,columnNamesRowPos,typesRowPos,splitInput,dest,sampleSize,maxSegSizeGB,maxLinesPerSegment,compressed,ddlFiles,headers,outputType,nullValue,dateFormat,timeFormat,timestampFormat,encoding,_ui"
			, UUID = "0eaecfdf-2d77-488a-a26a-a2a58dae2370", name = "csv_stats")
	public static void csvStats(
			String src // source file or any alias for a URL, see getSources throws
			, int headerRowCount // number of rows to skip
			, int maxRows // max rows from the input - 0 for unlimited
			, String tableName
			, int columnNamesRowPos // If >0 assume column names are at that position  
			, int typesRowPos// ifgt;0 assume types are at that position 
			, boolean splitInput 
			, String dest
			, int sampleSize// used if sub readset is done
			, long maxSegSizeGB
			, long maxLinesPerSegment
			, boolean compressed, boolean ddlFiles, String headers//= default headers requested
			, String outputType // = xml from XMl or ... 
			, String nullValue, String dateFormat, String timeFormat , String timestampFormat, String encoding // = "UTF-8";
			, IAppHumanInterface.IProcessUserInterface _ui
	) throws ISerializable.InitException, IOException, URISyntaxException, SQLName.InvalidName {
		PrintStream out = _ui.getUserOutputStream(); PrintStream err = _ui.getUserErrorStream();

		// Statistics are gathered for every source first; the loop below then writes reports and
		// optionally splits each source in turn, so all parsers from this first pass are already
		// closed before any split starts.
		List<CSVStats> stats = getCSVStats(src,headerRowCount,tableName,columnNamesRowPos,typesRowPos
				, maxRows, sampleSize, encoding, headers,nullValue,dateFormat,timeFormat,timestampFormat, true,_ui);
		if (stats.size() == 0)
			throw new IOException("Unknown source:"+src);
		for (CSVStats s : stats) {
			// A destination ending in zip names an archive rather than a folder, so report and DDL
			// files fall back to the current working directory in that case.
			File dir = dest==null || dest.endsWith("zip") ? GetCWDMethod.getCWD() : new File(dest) ;
			// Any outputType other than xml, compared case-insensitively, prints the text report
			// to the error stream instead of writing a file.
			if (outputType.equalsIgnoreCase("xml"))
				WriteStringMethod.writeString(s.toString(), new File(dir, s.tableName+".stats.xml"));
			else
				s.writeText(err);
			// The DDL comes from the same table model as the report, so its column names and types
			// are the deduplicated names and the declared-or-guessed types.
			if (ddlFiles)
				WriteStringMethod.writeString(s.getTableModel().getDDL(), new File(dir, s.tableName+".ddl.sql"));
			out.flush();

			// Splitting re-reads the source from its recorded URL through openParser, so it needs
			// CSVStats.src to have been set by the statistics pass.
			if (splitInput) {
				// TODO fix this?
				LogMethod.warning("UI:Splitting the input csv file(s)"); // TODO
				// if dest == .zip dest is that zip
				ZipOutputStream zout = null; File destFolder = null;
				ParseURLMethod.URIInfo udinf = dest == null ? null : ParseURLMethod.parseURI(dest);
				// segLength is only computed when the byte size of the input is known (greater
				// than zero); otherwise it stays 0.
				long segLength = 0;  // if segLength is set use maxLinesPerSegment to override
				if (s.inputDataSizeBytes > 0) {
					segLength = maxSegSizeGB * 1024 * 1014 * 1024;
				}
				// With no dest, both zout and destFolder stay null and are passed that way to
				// splitCSVFile.
				if (udinf != null) {
					// A dest path ending in `.zip` opens an archive stream here, and that stream
					// is closed after the split; any other path is treated as the output folder.
					if (udinf.getPath().endsWith(".zip")) {
						LogMethod.info("Output to zip archive:",udinf.getPath());
						zout = new ZipOutputStream(new FileOutputStream(new File(udinf.getPath())));
					} else
						destFolder = new File(udinf.getPath());
				}
				CSVParser p = s.openParser();
				// An explicit tableName overrides the name derived from the source. The headers
				// string selects what goes into the output: a `c` in it passes the column names
				// and a `t` passes the column types. Its length is passed as the source header
				// size.
				splitCSVFile(p,tableName==null ? s.tableName.getFQN() : tableName
						,destFolder,s.inputDataSizeBytes
						,maxRows,headers.length()
						, segLength
						,maxLinesPerSegment
						,compressed,nullValue
						,headers.indexOf('c') >= 0 ? s.getColumnNames() : null
								,headers.indexOf('t') >= 0 ? s.getColumnTypes() : null
										,zout,_ui);
				// The parser and the optional archive stream are closed only on the normal path;
				// an exception from splitCSVFile leaves them open.
				p.close();
				if (zout != null)
					zout.close();
			}
		}
	}
	/**
	 * Returns one CSVStats per parser from getSources, in the same order. Each parser is closed
	 * right after its pass, so the returned stats hold only summaries and the source URL needed to
	 * reopen the data.
	 */
	public static List<CSVStats> getCSVStats(String src,int headerRowCount,String tableName,int columnNamesRowPos,int typesRowPos
			, int maxRows,int sampleSize,String encoding,String headers,String nullValue,String dateFormat,String timeFormat,String timestampFormat 
			, boolean useMonitor,IAppHumanInterface.IProcessUserInterface _ui) throws URISyntaxException, ZipException, IOException, ISerializable.InitException, SQLName.InvalidName {
		List<CSVStats> stats = new ArrayList<CSVStats>();
		List<CSVParser> parsers = getSources(src,headerRowCount
				,tableName,columnNamesRowPos,typesRowPos
				,nullValue,dateFormat, timeFormat,timestampFormat 
				, encoding,_ui);
		// getSources already throws on an empty list; this repeats the same guard for the caller's
		// sake.
		if (parsers.size() == 0)
			throw new IOException("Unknown source:"+src);
		for ( CSVParser p : parsers ) {
			// The byte size handed to the statistics pass is the one the parser was given when it
			// was built, so the progress bar can be scaled by bytes when maxRows is 0.
			CSVStats s = csvStats(p,headerRowCount, maxRows,tableName,columnNamesRowPos,typesRowPos
					,sampleSize,p.getInputLength(),nullValue,dateFormat,timeFormat,timestampFormat
					,encoding, useMonitor,_ui);
			stats.add(s);
			p.close();
		}
		return stats;
	}
	
	/**
	 * Turns the src argument into unopened candidate sources, then builds one configured parser
	 * per candidate. A null src reads the user input stream. A `.zip` path yields its `.csv`
	 * entries, or the single entry named by a `name` attribute. Anything else becomes one
	 * URL-backed source.
	 */
	public static List<CSVParser> getSources(String src
			,int headerRowCount
			,String tableName,int columnNamesRowPos,int typesRowPos
			,String nullValue,String dateFormat,String timeFormat,String timestampFormat
			,String encoding,IAppHumanInterface.IProcessUserInterface _ui) throws URISyntaxException, ZipException, IOException, ISerializable.InitException {
		ZipFile srcZf = null;   ParseURLMethod.URIInfo uinf = null;List<CSVParser> l = new ArrayList<CSVParser>();
		// make entries based on the input naming
		List<Object> objs = new ArrayList<Object>();
		// Only a null src takes the input-stream branch, because a non-null src is a String and
		// never an InputStream.
		Object srcObj = src==null ? _ui.getUserInputStream() : src;
		if (srcObj instanceof InputStream) {
			LogMethod.info("Using inputstream");
			objs.add(srcObj);
		}
		else {
			// A protocol of none from the URI parser means the resource could not be resolved, and
			// the method fails before touching any archive.
			uinf = ParseURLMethod.parseURI(src.toString());if (uinf.getProtocol().equals("none"))throw new IOException("file or resource does not exists:"+src);
			if (uinf != null) {if (uinf.getPath().endsWith(".zip")) { // process the zip file entries ...
				ZipEntry ze = null;
				LogMethod.info("Scanning Zip archive:",uinf.getPath());
				srcZf = new ZipFile(new File(uinf.getPath()));
				// Without a `name` attribute every entry whose name ends in `.csv` is taken.
				// Entries in subfolders count too, because the match is on the full entry name.
				if (! uinf.getAttrs().containsKey("name")) {
					Enumeration e = srcZf.entries();
					while (e.hasMoreElements()) {
						ze = (ZipEntry) e.nextElement();
						if (ze.getName().endsWith(".csv")) {
							LogMethod.info("Adding entry:",ze);
							objs.add(ze);	
						}
					}
				} else {
					// The named entry is built from the name alone rather than looked up in the
					// archive, so its size is unknown here and a missing entry only fails when its
					// stream is opened.
					ze = new ZipEntry(((String) uinf.getAttrs().get("name")));  
					objs.add(ze);
					LogMethod.info("Adding entry:",ze);
				}
			}
			else { // process the URL as one input source
				LogMethod.info("Adding URL:",uinf.getURI());
				CSVEncodedFileName fn = new CSVEncodedFileName(uinf.getURI().toURL());
				// initOnce is run here so the source file of this name can be queried for its
				// length in the loop below.
				fn.initOnce();// explicitly do this
				objs.add(fn);
			}
			}
		}

		// Reached when an archive has no `.csv` entries, which keeps an empty zip from producing
		// an empty parser list.
		if (objs.size() == 0)
			throw new IOException("Unknown source:"+src);

		long dataSetSize = 0;
		// make parsers, get dataset sizes so it can me geuessed
		for (Object obj : objs) {
			CSVParser p = null;
			// The size is reset for each object so one source's size never leaks into the next
			// parser.
			dataSetSize = 0;
			if (obj instanceof CSVEncodedFileName) {
				File f = ((CSVEncodedFileName) obj).getSourceFile();
				if (f.exists())
					dataSetSize = f.length();
			} else if (obj instanceof ZipEntry) {
				// ZipEntry.getSize returns -1 when the size is unknown; buildParser only applies
				// lengths greater than zero, so such an entry gets no input length.
				dataSetSize = ((ZipEntry) obj).getSize(); // TODO May be -1 ??
			}

			// Names, types and convert expressions are passed as null on this first read, so the
			// parser uses whatever the source itself declares.
			p = buildParser(obj, srcZf,encoding,dataSetSize,headerRowCount,columnNamesRowPos,typesRowPos,tableName,null
					,null,null,nullValue,dateFormat,timeFormat,timestampFormat );

			l.add(p);
		}
		return l;
	}
	// build a parser for the input object if it is a url, inputstream or zip entry
	static CSVParser buildParser(Object objSrc,ZipFile srcZf,String encoding ,long inputLength
			,int headerRowCount,int columnNamesRowPos,int typesRowPos
			,String tableName,String[] colmnNames
			,String[] colTypes,String[] typeConvertExpr ,String nullValue,String dateFormat,String timeFormat,String defaultTimestampFormat) throws ISerializable.InitException, IOException {
		// Builds and initialises a CSVParser for one source object of type CSVEncodedFileName,
		// URL, InputStream, or ZipEntry together with its open ZipFile. Format defaults, the null
		// marker and the per-column convert expressions are set first. The source is attached
		// next, and optional header positions, encoding, length, names and types follow. init is
		// called only after every setting has been applied.
		CSVEncodedFileName fn = null;		
		CSVParser p = new CSVParser();
		p.setDefaultTimestampFormat(defaultTimestampFormat);		
		p.setDefaultDateFormat(dateFormat);
		p.setDefaultTimeFormat(timeFormat);
		p.setNullValue(nullValue);
		p.setConvertExpr(typeConvertExpr);
		// A URL source is wrapped in a fresh CSVEncodedFileName, and its header positions come
		// only from the row arguments applied below.
		if (objSrc instanceof CSVEncodedFileName) {
			fn = (CSVEncodedFileName) objSrc;
		} else if (objSrc instanceof URL) {
			fn = new CSVEncodedFileName((URL) objSrc);
			// TODO set column and type naming rows?
		} else if (objSrc instanceof InputStream) {
			// An input stream has no file name, so fn stays null and none of the header-row
			// settings below are applied to it.
			p.setReader(new InputStreamReader((InputStream) objSrc));
		} else if (srcZf != null) {
			ZipEntry e = (ZipEntry) objSrc;
			fn = new CSVEncodedFileName(new URL("file://"+e.getName()));
			p.setReader(new InputStreamReader(srcZf.getInputStream(e),encoding) );
			// The recorded source URL names the archive file with the entry in a URL-encoded name
			// query parameter, so CSVStats.src can later point back to the entry inside the
			// archive.
			p.setSrc(new  URL(new File(srcZf.getName()).toURI().toString()+"?name="+URLEncoder.encode(e.getName(),"UTF-8")));
		}
		if (fn != null) {
			// set the headerRowCount,columnNamesRowPos,typesRowPos
			if (headerRowCount > 0) fn.setHeaderRowCount(headerRowCount);
			if (columnNamesRowPos > 0) fn.setColumnNamesRowIndex(columnNamesRowPos);
			if (typesRowPos > 0) fn.setTypeNamesRowIndex(typesRowPos);
			p.setCsvName(fn);
		}
		if (encoding != null)
			p.setEncoding(encoding);
		// Lengths of zero or less, such as -1 for an unknown zip entry size, are ignored.
		if (inputLength > 0)
			p.setInputLength(inputLength);
		if (colmnNames != null)
			p.setColumnNames(colmnNames);
		if (colTypes != null)
			p.setTypeDefs(colTypes);
		
		p.init();		
		return p;
	}
	
	/**
	 * Runs a single pass over the rows to fill a CSVStats. It tracks row count, cell-length totals
	 * and extremes, and column-count extremes, and feeds each row to setColumns and columnStats.
	 * After the pass it applies declared names and types, fills in default and deduplicated names,
	 * infers each column type and computes the averages. The row-position arguments are replaced
	 * by the values the parser's encoded file name holds.
	 */
	public static CSVStats csvStats(CSVParser p,int headerRowCount,int maxRows,String tableName,int columnNamesRowPos,int typesRowPos  
			, int sampleSize,long dataSetSize,String nullValue,String dateFormat,String timeFormat,String timestampFormat,String encoding,boolean useMonitor,IAppHumanInterface.IProcessUserInterface _ui) throws ISerializable.InitException, IOException, URISyntaxException, SQLName.InvalidName {
		long starttime = System.currentTimeMillis();
		PrintStream err = _ui.getUserErrorStream();
		long csize = 0;
		CSVStats s = null;
		CSVEncodedFileName fn = p.getCsvName();
		// The progress bar counts rows when maxRows is set and counts bytes otherwise, and each
		// setStatus call below uses the matching unit.
		ProgressIndicator ind = new ProgressIndicator(err,maxRows > 0 ? maxRows : dataSetSize);
		columnNamesRowPos = fn.getColumnNamesRowIndex();
		typesRowPos = fn.getTypeNamesRowIndex();
		s = new CSVStats();
		s.src = p.getSrc();
		s.headerRowCount = headerRowCount;s.columnNamesRowPos = columnNamesRowPos;
		s.typesRowPos = typesRowPos;s.inputDataSizeBytes = dataSetSize;
		s.nullValue = nullValue;
		s.tableName = new SQLName(tableName == null ?  fn.getTableFQN() : tableName);
		// The minimums start at Integer.MAX_VALUE so the first row's values always replace them.
		s.minColumns = Integer.MAX_VALUE;s.minRowLength = Integer.MAX_VALUE;
		s.defaultTimestampFormat = timestampFormat == null ? null : new SimpleDateFormat(timestampFormat);
		s.defaultTimeFormat = timeFormat == null ? null : new SimpleDateFormat(timeFormat);
		s.defaultDateFormat = dateFormat == null ? null : new SimpleDateFormat(dateFormat);
		int rptlen = 0;
		if (useMonitor) ind.start(1000, 10000);
		LogMethod.warning("UI:+Read Stats from:",p.getCsvFile());
		List<CSVColumnStats> cs = new ArrayList<CSVColumnStats>();
		s.columnStats = cs;
		// setColumns must run before columnStats, because columnStats looks up a stats entry by
		// cell index and would fail on a row wider than any seen before.
		for (String[] row : p) {
			s.rowcount++;int rl = getRowLength(nullValue, row);
			csize += rl;s.totalDataLength += rl;
			s.minRowLength = Math.min(s.minRowLength, rl);
			s.maxRowLength = Math.max(s.maxRowLength, rl);
			s.minColumns = Math.min(s.minColumns, row.length);
			s.maxColumns = Math.max(s.maxColumns, row.length);
			setColumns(cs,row);
			columnStats(nullValue,s,row);
			if (maxRows > 0) {
				ind.setStatus(s.rowcount);
				// The row is counted and analysed before this check. With maxRows 100, the break
				// happens when rowcount reaches 101, after that row has already been added to the
				// statistics.
				if (s.rowcount > maxRows) break;
			} else {
				if (dataSetSize > 0)
					ind.setStatus(csize);
				else
					ind.setStatus(csize);
			}
		}
		// fix column names / types
		if (columnNamesRowPos >= 0) {
			// Set secified names
			String[] names = p.getColumnNames();
			// Only the first min(columns seen, names given) entries are renamed, so extra declared
			// names or extra data columns are left as they are.
			int n = Math.min(cs.size(), names.length);
			for (int i = 0; i < n; i++)
				cs.get(i).name = names[i];
		}
		if (typesRowPos >= 0) {
			// Set secified types
			String[] types = p.getTypeDefs();
			// Declared types are applied the same way; makeTypeName still fills guessedType, and
			// getColumnTypes prefers declaredType when it is set.
			int n = Math.min(cs.size(), types.length);
			for (int i = 0; i < n; i++)
				cs.get(i).declaredType = types[i];
		}
		// finalize stats
		if (s.rowcount > 0)
			s.avgRowLength = s.totalDataLength / s.rowcount;
		// Set default names for blank columns, fix duplicates
		for (int i = 0; i < cs.size(); i++) {
			// Unnamed columns get their zero-based index as the name. For example, the fourth
			// column becomes C3.
			CSVColumnStats cst = cs.get(i);
			if (cst.name == null)
				cst.name = "C"+i;
		}
		// Names are compared case-insensitively, and each later copy of column i's name gets a
		// counter starting at 2. For example, ID, id, Id becomes ID, id_2, Id_3.
		for (int i = 0; i < cs.size(); i++) {
			CSVColumnStats cst = cs.get(i);
			if ((i+1) < cs.size()) {
				int did = 2; // dup names start a 2
				for (int j = i+1; j < cs.size() ; j++) {
					CSVColumnStats cstd = cs.get(j); // d dup of column[i]
					if (cstd.name.equalsIgnoreCase(cst.name)) {
						cstd.name = cstd.name + "_"+did;
						did++;
					}
				}
			}
			// Type inference and average length are computed here for every column, after all rows
			// have been seen.
			cst.makeTypeName();
			if (s.rowcount > 0)
				cst.avgLength = cst.totalLength / s.rowcount;
		}
		if (useMonitor) ind.close();
		return s;

	}
	/**
	 * Gives the byte size of a file URL, of a zip entry, or of a CSVEncodedFileName whose source
	 * uses the file protocol. Every other case yields -1, and so does a zip entry whose size is
	 * unknown.
	 */
	static long getObjectSize(Object obj) {
		if (obj instanceof URL) {
			URL url = (URL) obj;
			if (url.getProtocol().equalsIgnoreCase("file"))
				return CSVParser.urlFile(url).length();
		} else if (obj instanceof ZipEntry)
			return ((ZipEntry) obj).getSize();
		else if (obj instanceof CSVEncodedFileName) {
			URL url = ((CSVEncodedFileName) obj).getSource();
			if (url.getProtocol().equalsIgnoreCase("file"))
				return ((CSVEncodedFileName) obj).getSourceFile().length();
		}
		return -1;
	}

	// Analize the row of data
	static void columnStats(String nullValue,CSVStats cvs, String ...  row) {
		// Per-cell pass for one row. A cell equal to nullValue only increments nullCount. Other
		// cells update length totals and extremes and are classified by guessDataType. Precision
		// is tracked once the column has at least one numeric value.
		List<CSVColumnStats> cs = cvs.getColumnStats();
		for (int i =0; i < row.length; i++) {
			CSVColumnStats s = cs.get(i);
			if (nullValue != null && row[i].equals(nullValue))
				s.nullCount++;
			else {
				s.totalLength += row[i].length();
				s.minLength = Math.min(s.minLength, row[i].length());
				s.maxLength = Math.max(s.maxLength, row[i].length());
				guessDataType(s, row[i],cvs);
				// The check is on the column's running numericCount, so after the first numeric
				// cell every later non-null cell also updates the precision range, even text
				// cells.
				if (s.numericCount > 0) {
					int prec = getPrecision(row[i]);
					s.minPrec = Math.min(s.minPrec, prec);
					s.maxPrec = Math.max(s.maxPrec, prec);
				}
			}
		}
	}
	// <p> TIME
	public static Pattern timeMatcher = Pattern.compile("^\\s*?\\d\\d[\\.\\-_\\:]\\d\\d[\\.\\-_\\:]\\d\\d\\s*(AM|PM)?\\s*?$",Pattern.CASE_INSENSITIVE); // 23-12-59
	/**
	 * The time, date and timestamp patterns are tried by guessDataType only after the numeric and
	 * SimpleDateFormat checks fail, with timestamps first, then dates, then times; a value is
	 * counted under the first pattern it matches.
	 */
	public static Pattern timeMatcher2 = Pattern.compile("^\\d\\d[\\.\\-_\\:]\\d\\d[\\.\\-_\\:]\\d\\d\\.\\d{1,3}\\s*(AM|PM)?\\s*?$",Pattern.CASE_INSENSITIVE); // 23-12-59.567
	// <p> DATE
	public static Pattern dateMatcher = Pattern.compile("^\\s*\\d\\d\\d\\d[\\.\\-_\\:]\\d\\d[\\.\\-_\\:]\\d\\d\\s*$",Pattern.CASE_INSENSITIVE); // 2015-11-28 
	public static Pattern dateMatcher2 = Pattern.compile("^\\s*\\d\\d\\d\\d\\s+?\\w{3}\\s*?\\,\\s*?\\d{1,2}\\s*$",Pattern.CASE_INSENSITIVE); // 2015 Nov, 29
	// <p> TS
	public static Pattern tsMatcher = 		Pattern.compile("^\\s*\\d\\d\\d\\d[\\.\\-_\\:]\\d{1,2}[\\.\\-_\\:]\\d{1,2}[\\.\\-_\\:\\s]\\d{1,2}[\\.\\-_\\:]\\d\\d[\\.\\-_\\:]\\d{1,2}\\s*(AM|PM)?\\s*?$",Pattern.CASE_INSENSITIVE);
	public static Pattern tsMatcher2 = Pattern.compile("^\\s*\\d\\d\\d\\ds+?\\w{3}\\s*?\\,\\s*?\\d\\d[\\.\\-_\\:\\s]\\d\\d[\\.\\-_\\:]\\d\\d[\\.\\-_\\:]\\d\\d\\s*(AM|PM)?\\s*?$",Pattern.CASE_INSENSITIVE);
	/**
	 * The six fallback timestamp formats differ only in the date-time separator and the time
	 * separators, and they are shared static instances used by every column.
	 */
	public static SimpleDateFormat TS_FMT1 = new SimpleDateFormat ("yyyy-MM-dd hh:mm:ss.SSSS");
	public static SimpleDateFormat TS_FMT2 = new SimpleDateFormat ("yyyy-MM-dd-hh:mm:ss.SSSS");
	public static SimpleDateFormat TS_FMT3 = new SimpleDateFormat ("yyyy-MM-dd_hh:mm:ss.SSSS");
	public static SimpleDateFormat TS_FMT4 = new SimpleDateFormat ("yyyy-MM-dd hh.mm.ss.SSSS");
	public static SimpleDateFormat TS_FMT5 = new SimpleDateFormat ("yyyy-MM-dd-hh.mm.ss.SSSS");
	public static SimpleDateFormat TS_FMT6 = new SimpleDateFormat ("yyyy-MM-dd_hh.mm.ss.SSSS");
	/**
	 * Classifies one non-null value and increments exactly one type counter. Numeric kinds also
	 * increment numericCount. The order decides the result: "123" counts as int, "2147483648" as
	 * long, and "1.5" as float. The order of the timestamp checks matters as well, because isTs
	 * records the matching format on the column.
	 */
	public static void guessDataType(CSVColumnStats c,String info,CSVStats cvs) {
		if (isInt(info)){c.intCount++;c.numericCount++;return;}
		if (isLong(info)){c.longCount++;c.numericCount++;return;}
		if (isFloat(info)){c.floatCount++;c.numericCount++;return;}
		if (isDouble(info)){c.doubleCount++;c.numericCount++;return;}
		if (isTs(c,info,cvs.defaultTimestampFormat)) {c.tstampCount++;return;}
		if (tsMatcher.matcher(info).matches()) {c.tstampCount++;return;}
		if (tsMatcher2.matcher(info).matches()) {c.tstampCount++;return;}
		if (dateMatcher.matcher(info).matches()) {c.dateCount++;return;}
		if (dateMatcher2.matcher(info).matches()) {c.dateCount++;return;}
		if (timeMatcher.matcher(info).matches()) {c.timeCount++;return;}
		if (timeMatcher2.matcher(info).matches()) {c.timeCount++;return;}
		c.charCount++;
		// TODO add other types ...
		/*
		 * Follow Derby types
		 * CHAR CHAR FOR BIT DATA LONG VARCHAR LONG VARCHAR FOR BIT DATA VARCHAR 
		 * VARCHAR FOR BIT DATA CLOB CLOB(n) BLOB BLOB(n) SMALLINT INTEGER 
		 * REAL  DOUBLE DECIMAL DECIMAL(p) DECIMAL(p,s) NUMERIC NUMERIC(p)
		 *  NUMERIC(p,s) DATE TIME TIMESTAMP
		 */
	}
	
	/**
	 * Counts the characters after the first dot. For example, "12.345" gives 3 and "100" gives 0.
	 * Any text after the dot counts, including an exponent such as "1.5E3", which gives 3.
	 */
	public static int getPrecision(String v)  {
		int idx = v.indexOf('.');
		if (idx >= 0)
			return v.substring(idx+1).length();
		return 0;
	}
	
	/**
	 * Tries the column's default timestamp format first and then the six fixed formats in order.
	 * The first format whose parse succeeds is stored in c.tsformat, and openParser later passes
	 * it back as that column's convert expression. DateFormat.parse(String) can succeed on a
	 * leading part of the text, so trailing characters do not always reject a value.
	 */
	public static  boolean isTs(CSVColumnStats c,String v,SimpleDateFormat defaultTsFormat)  {
		if (defaultTsFormat != null) {
			try{
				defaultTsFormat.parse(v); c.tsformat = defaultTsFormat;
				return true;
			} catch (Throwable e){}
		}
		try{
			TS_FMT1.parse(v); c.tsformat = TS_FMT1;
			return true;
		} catch (Throwable e){
			try{
				TS_FMT2.parse(v); c.tsformat = TS_FMT2;
				return true;
			} catch (Throwable e1){
				try{
					TS_FMT3.parse(v); c.tsformat = TS_FMT3;
					return true;
				} catch (Throwable e2){
					try{
						TS_FMT4.parse(v); c.tsformat = TS_FMT4;
						return true;
					} catch (Throwable e3){
						try{
							TS_FMT5.parse(v); c.tsformat = TS_FMT5;
							return true;
						} catch (Throwable e4){
							try{
								TS_FMT6.parse(v); c.tsformat = TS_FMT6;
								return true;
							} catch (Throwable e5){
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * The numeric checks treat any failure of the JDK parse method, including a null value, as
	 * false.
	 */
	public static boolean isLong(String v){
		try{
			Long.parseLong(v);
			return true;
		} catch (Throwable x){
			return false;
		}
	}
	public static boolean isInt(String v){
		try{
			Integer.parseInt(v);
			return true;
		} catch (Throwable x){
			return false;
		}
	}

	public static boolean isFloat(String v){
		try{
			Float.parseFloat(v);
			return true;
		} catch (Throwable x){
			return false;
		}
	}
	public static boolean isDouble(String v){
		try{
			Double.parseDouble(v);
			return true;
		} catch (Throwable x){
			return false;
		}
	}
	/**
	 * Sums the lengths of all cells except those equal to nullValue. For example, cells "ab",
	 * "NULL", "c" with nullValue "NULL" give 3. With a null nullValue every cell counts.
	 */
	static int getRowLength(String nullValue, String[] row) {
			int rl = 0;
			for (int i = 0; i < row.length; i++){
				if (nullValue != null)
					if (! row[i].equals(nullValue))
						rl+= row[i].length();
					else
						;
				else
					rl+= row[i].length();
		}
		return rl;
	}
	 /**
	  * Grows the column list to the widest row seen so far and never shrinks it. New entries start
	  * with minLength at Integer.MAX_VALUE so the first real length replaces it, and with minPrec
	  * at -1.
	  */
	 static void setColumns(List<CSVColumnStats> cs,String ... row) {
		if (cs.size() < row.length) {
			int n = row.length - cs.size();
			for (int i =0; i < n; i++) {
				CSVColumnStats s = new CSVColumnStats();
				s.minLength = Integer.MAX_VALUE;
				s.minPrec = -1;
				cs.add(s);
			}
		}
		return;
	}
	/**
	 * Periodic progress reporter: callers push the current count through setStatus, and a daemon
	 * Timer thread calls run to print percent done and an estimated time to done. All members are
	 * synchronized because the timer thread and the worker thread touch the same fields.
	 */
	public static class ProgressIndicator extends TimerTask {
		private double percentDone;private double lastPercentDone=0;private long lastreportTime;
		private long done;private long max;private long start;private long delayMs;
		private long intervalMs;private long etd;
		/**
		 * A daemon timer keeps the JVM from being held open if close is never called.
		 */
		private Timer timer = new Timer(true);
		private PrintStream out;
		public ProgressIndicator(PrintStream out,long max) {
			this.out = out;
			this.max = max;
		}
		@Override
		synchronized public void run() {
			// Compute ETD else just report status
			if (percentDone > 0) {
				// The estimate scales elapsed time by the remaining fraction. For example, 25%
				// done at 40 s after start gives 75 × 40000 / 25 = 120000 ms still to go.
				double etdavail = (100 - percentDone); // we are this many % from done
				double p = lastreportTime - start; // last percentDone was this long after start
				etd = (long) (etdavail * p / percentDone);
				out.println(">"+(int) percentDone +"%\t("+done+"/"+max+") ETD:"+TimeDeltaToString.timeDeltaToStringMS(etd));
			}
			else
				out.println(">"+done+"/"+max);
		}
			
		public synchronized void setStatus(long done) {
			// set the new % and new done
			lastreportTime = System.currentTimeMillis();
			this.done = done;
			lastPercentDone = percentDone;
			// A max of 0, as with an unknown input size and no row limit, keeps the percentage at
			// 0, so run prints only done/max.
			percentDone = max == 0 ? 0 : ((double) done / max) * 100;
		}
		public synchronized void reset(long max) {
			this.max = max;
			percentDone=0;
		}
		/**
		 * A TimerTask can be scheduled only once, so start must be called at most once per
		 * indicator. The start time set here is also the base for the estimate and for the total
		 * time printed by close.
		 */
		public synchronized void start(long dellay,long interval) {
			delayMs = dellay;
			intervalMs = interval;
			start = System.currentTimeMillis();
			timer.schedule(this, delayMs,intervalMs);
		}
		/**
		 * Cancels this task and its timer, then prints the elapsed time since start; it is meant
		 * to follow start.
		 */
		public synchronized void close() {
			this.cancel();
			timer.cancel();
			out.println("Done time:"+TimeDeltaToString.timeDeltaToStringMS(start,System.currentTimeMillis()));
		}
	}
	/**
	 * Summary of one CSV source: row and column statistics, the header layout it was read with,
	 * the default date and time formats, and one CSVColumnStats per column. It can re-open the
	 * source with the inferred schema (openParser), build a table model for DDL, and render itself
	 * as a text or XML-like report.
	 */
	public static class CSVStats extends SerializableBase {
		
		private static final long serialVersionUID = 8117157600298083410L;
		
		/**
		 * Also the input that openParser uses to re-read the data, so it must stay a URL the
		 * parser can open.
		 */
		URL src; // Encoded name - if file:?? then it is on the file system otherwise use ZipEntry and zipFile ...   
		SQLName tableName;
		long rowcount=0;int minColumns;int maxColumns;int avgColumns;
		int minRowLength;	int maxRowLength;	int headerRowCount; 
		int columnNamesRowPos; // If >0 assume column names are at that position  
		int typesRowPos;// ifgt;0 assume types are at that position
		long avgRowLength; long totalDataLength;
		long inputDataSizeBytes;
		String nullValue = null;
		SimpleDateFormat defaultTimestampFormat = null;
		SimpleDateFormat defaultTimeFormat = null;
		SimpleDateFormat defaultDateFormat = null;
		List<CSVColumnStats> columnStats;
		
		/**
		 * Names come from the column stats in index order, so they reflect the defaults and
		 * duplicate suffixes applied at the end of the statistics pass.
		 */
		public String[] getColumnNames() {
			String[] cn = new String[columnStats.size()];
			for (int i =0; i < cn.length; i++)
				cn[i] = columnStats.get(i).name;
			return cn;
		}
		
		/**
		 * Rebuilds a parser over the same source with the inferred names and types, the recorded
		 * header layout and null marker, and the default formats turned back into patterns. Each
		 * column that matched a timestamp format gets that pattern as its convert expression;
		 * other columns get null. The encoding is fixed to UTF-8, and a null src returns null.
		 */
		public CSVParser openParser() throws ISerializable.InitException, IOException {
			if (this.src == null)
				return null;
			String[] typeConvertExpr = new String[columnStats.size()];
			for (int i = 0; i < typeConvertExpr.length; i++) {
				CSVColumnStats cs = columnStats.get(i);
				if (cs.tsformat != null)
					typeConvertExpr[i] = cs.tsformat.toPattern();
			}
			return buildParser(this.src,null,"UTF-8",this.inputDataSizeBytes,this.headerRowCount ,this.columnNamesRowPos
					,this.typesRowPos,this.tableName.getFQN(),this.getColumnNames()
					,this.getColumnTypes(),typeConvertExpr, this.nullValue
					,this.defaultDateFormat == null ? null : this.defaultDateFormat.toPattern()
					,this.defaultTimeFormat == null ? null : this.defaultTimeFormat.toPattern()
					,this.defaultTimestampFormat == null ? null : this.defaultTimestampFormat.toPattern());

		}
		
		/**
		 * A declared type wins over the guessed one. A column whose counters never got a value may
		 * have neither, which leaves a null entry.
		 */
		public String[] getColumnTypes() {
			String[] cn = new String[columnStats.size()];
			for (int i =0; i < cn.length; i++)
				cn[i] = 
				columnStats.get(i).declaredType != null ? columnStats.get(i).declaredType : columnStats.get(i).guessedType ;
			return cn;
		}
				
		/**
		 * Builds a table model with one column definition per statistics entry, parsing each type
		 * text into a type definition; the result is what getDDL renders for the report and the
		 * DDL file.
		 */
		public SQLTable getTableModel() throws SQLName.InvalidName {
			 SQLTable tm = new SQLTable();
			 tm.setName(tableName);
			 String[] cnms = getColumnNames(); String[] types = getColumnTypes();
			 for (int i = 0; i < cnms.length;i++) {
				 SQLColumnDefinition cd = new SQLColumnDefinition();
				 cd.setName(cnms[i]);
				 SQLTypeDefinition td = SQLTypeDefinition.parseFromText(types[i]);
				 cd.setTypeDefinition(td);
				 tm.addColumns(cd);
			 }
			return tm;
		}
				
		/**
		 * Human-readable report followed by the inferred DDL; an invalid table or column name
		 * surfaces as SQLName.InvalidName from getTableModel.
		 */
		public void writeText(PrintStream out) throws SQLName.InvalidName {
			out.print("CSV source      :");out.println(src);
			out.print("Dataset size(b) :");out.println(inputDataSizeBytes);
			out.print("Actual data size(b):");out.println(totalDataLength);
			out.print("Row count       :");out.println(rowcount);
			out.print("Row min len     :");out.println(minRowLength);
			out.print("Row avg len     :");out.println(avgRowLength);
			out.print("Row max len     :");out.println(maxRowLength);
			out.print("Column min count:");out.println(minColumns);
			out.print("Column avg count:");out.println(avgColumns);
			out.print("Column max count:");out.println(maxColumns);
			out.println("Column stats:");
			for (int i=0; i < columnStats.size(); i++) {
				out.print(" Name           :");out.println(columnStats.get(i).name);
				out.print(" Type (declared):");out.println(columnStats.get(i).declaredType);
				out.print(" Type (guessed) :");out.println(columnStats.get(i).guessedType);
				out.print(" Null count     :");out.println(columnStats.get(i).nullCount);
				out.print(" Min length     :");out.println(columnStats.get(i).minLength);
				out.print(" Avg length     :");out.println(columnStats.get(i).avgLength);
				out.print(" Max length     :");out.println(columnStats.get(i).maxLength);
				out.print("Total data len  :");out.println(columnStats.get(i).totalLength);
				out.print(" Prec min length:");out.println(columnStats.get(i).minPrec);
				out.print(" Prec avg length:");out.println(columnStats.get(i).avgPrec);
				out.print(" Prec max length:");out.println(columnStats.get(i).maxPrec);
				out.println();
			}
			out.println("Infered table DDL:");
			out.println(this.getTableModel().getDDL());
		}
	
		/**
		 * Renders the statistics as an XML-like element with attributes, a source element, the DDL
		 * and one col element per column. Attribute values are printed as is, without escaping,
		 * and an invalid name leaves the ddl element empty instead of failing the call.
		 */
		public String toString() {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(bout);
			out.print("\t<csv_stats");

			out.print(" tableName=\"");out.print(tableName);out.print("\"");
			out.print(" rowcount=\"");out.print(rowcount);out.print("\"");
			out.print(" dataLengthBytes=\"");out.print(totalDataLength);out.print("\"");
			out.print(" minColumns=\"");out.print(minColumns);out.print("\"");
			out.print(" avgColumns=\"");out.print(avgColumns);out.print("\"");
			out.print(" maxColumns=\"");out.print(maxColumns);out.print("\"");
			out.print(" minRowLen=\"");out.print(minRowLength);out.print("\"");
			out.print(" avgRowLen=\"");out.print(avgRowLength);out.print("\"");
			out.print(" maxRowLen=\"");out.print(maxRowLength);out.print("\"");

			out.println(" >");
			out.print("\t<source>");out.print(src);out.println("</source>");
			out.print("\t<ddl>");
				try {
					out.print(this.getTableModel().getDDL());
				} catch (SQLName.InvalidName name){ };
			out.println("</ddl>");
			for (CSVColumnStats cs : columnStats) {
				out.print(cs);
			}
			out.println("</csv_stats>");
			out.flush();
			String x = bout.toString();
			return x;
		}
		/**
		 * @return the src
		 */
		public URL getSrc() {
			return src;
		}
		/**
		 * @param src the src to set
		 */
		public void setSrc(URL src) {
			this.src = src;
		}
		/**
		 * @return the tableName
		 */
		public SQLName getTableName() {
			return tableName;
		}
		/**
		 * @param tableName the tableName to set
		 */
		public void setTableName(SQLName tableName) {
			this.tableName = tableName;
		}
		/**
		 * @return the rowcount
		 */
		public long getRowcount() {
			return rowcount;
		}
		/**
		 * @param rowcount the rowcount to set
		 */
		public void setRowcount(long rowcount) {
			this.rowcount = rowcount;
		}
		/**
		 * @return the minColumns
		 */
		public int getMinColumns() {
			return minColumns;
		}
		/**
		 * @param minColumns the minColumns to set
		 */
		public void setMinColumns(int minColumns) {
			this.minColumns = minColumns;
		}
		/**
		 * @return the maxColumns
		 */
		public int getMaxColumns() {
			return maxColumns;
		}
		/**
		 * @param maxColumns the maxColumns to set
		 */
		public void setMaxColumns(int maxColumns) {
			this.maxColumns = maxColumns;
		}
		/**
		 * @return the minRowLength
		 */
		public int getMinRowLength() {
			return minRowLength;
		}
		/**
		 * @param minRowLength the minRowLength to set
		 */
		public void setMinRowLength(int minRowLength) {
			this.minRowLength = minRowLength;
		}
		/**
		 * @return the maxRowLength
		 */
		public int getMaxRowLength() {
			return maxRowLength;
		}
		/**
		 * @param maxRowLength the maxRowLength to set
		 */
		public void setMaxRowLength(int maxRowLength) {
			this.maxRowLength = maxRowLength;
		}
		/**
		 * @return the headerRowCount
		 */
		public int getHeaderRowCount() {
			return headerRowCount;
		}
		/**
		 * @param headerRowCount the headerRowCount to set
		 */
		public void setHeaderRowCount(int headerRowCount) {
			this.headerRowCount = headerRowCount;
		}
		/**
		 * @return the typesRowPos
		 */
		public int getTypesRowPos() {
			return typesRowPos;
		}
		/**
		 * @param typesRowPos the typesRowPos to set
		 */
		public void setTypesRowPos(int typesRowPos) {
			this.typesRowPos = typesRowPos;
		}
		/**
		 * @return the avgRowLength
		 */
		public long getAvgRowLength() {
			return avgRowLength;
		}
		/**
		 * @param avgRowLength the avgRowLength to set
		 */
		public void setAvgRowLength(long avgRowLength) {
			this.avgRowLength = avgRowLength;
		}
		/**
		 * @return the totalDataLength
		 */
		public long getTotalDataLength() {
			return totalDataLength;
		}
		/**
		 * @param totalDataLength the totalDataLength to set
		 */
		public void setTotalDataLength(long totalDataLength) {
			this.totalDataLength = totalDataLength;
		}
		/**
		 * @return the inputDataSizeBytes
		 */
		public long getInputDataSizeBytes() {
			return inputDataSizeBytes;
		}
		/**
		 * @param inputDataSizeBytes the inputDataSizeBytes to set
		 */
		public void setInputDataSizeBytes(long inputDataSizeBytes) {
			this.inputDataSizeBytes = inputDataSizeBytes;
		}
		/**
		 * @return the avgColumns
		 */
		public int getAvgColumns() {
			return avgColumns;
		}
		/**
		 * @return the columnNamesRowPos
		 */
		public int getColumnNamesRowPos() {
			return columnNamesRowPos;
		}
		/**
		 * @return the columnStats
		 */
		public List<CSVColumnStats> getColumnStats() {
			return columnStats;
		}
	}
	/**
	 * Per-column counters and length and precision extremes gathered by columnStats. makeTypeName
	 * turns them into guessedType, and tsformat records the timestamp format the column's values
	 * parsed with.
	 */
	public static class CSVColumnStats extends SerializableBase {
		private static final long serialVersionUID = 444939422084064291L;

		/**
		 * The digit limits decide integer widths in makeTypeName; defaultVarCharSize applies when
		 * every non-null value in a text column was empty.
		 */
		static int  numericSmallIntMaxDigits = 4;
		static int  numericIntMaxDigits = 9;
		static int  numericBigIntMaxDigits = 18;
		static int  defaultVarCharSize = 32 ;
		
		String name;String guessedType; // if the table name is not given either linked as <col>name,type</col> OR instance islnamed
		String declaredType; //TODO - string to type mapping
		// extra stats if lines are post validated for encodings 
		int minLength;
		int maxLength;
		long avgLength;
		long totalLength;
		int minPrec; 
		int maxPrec;
		int avgPrec;
		long nullCount; 
		long intCount; //TODO long int # numercount	
		long longCount;	long numericCount;
		long floatCount; long doubleCount; // TODO number of points to float cnt//flkoat mxdigits...
		long timeCount; long tstampCount;
		long dateCount;long charCount;
		String nullValue;
		/**
		 * Set by isTs to the first format that parsed a value, and overwritten by later values of
		 * the same column.
		 */
		SimpleDateFormat tsformat; // set if this is a tstamp...

		/**
		 * Picks a type in fixed precedence: any text value makes VARCHAR sized to the longest
		 * value, else numeric, else DOUBLE, TIMESTAMP, DATE, TIME. A column whose values were all
		 * null keeps guessedType null.
		 */
		public void makeTypeName() {
			if (charCount > 0) {
				guessedType = "VARCHAR("+(maxLength == 0 ? defaultVarCharSize : maxLength)+")";return;
			}
			if (numericCount > 0) {
				// Any decimal digits make a NUMERIC of the longest value's length and the largest
				// precision. For example, a column whose longest value is 12345.67 becomes
				// NUMERIC(8,2).
				if (maxPrec > 0) {guessedType = "NUMERIC("+maxLength+","+maxPrec+")";return;}
				else {
					// The width is the longest value's character count, sign included. For
					// example, a maximum length of 6 gives INTEGER, and 19 characters gives
					// NUMERIC(19).
					if (maxLength <= numericSmallIntMaxDigits)
						guessedType = "SMALLINT";
					else if (maxLength <= numericIntMaxDigits)
						guessedType = "INTEGER";
					else if (maxLength <=numericBigIntMaxDigits)
						guessedType = "BIGINT";
					else
						guessedType = "NUMERIC("+maxLength+")";
				}
				return;
			}
			if (floatCount > 0) {
				guessedType = "DOUBLE";return;
			}
			if (tstampCount > 0) {
				guessedType = "TIMESTAMP";return;
			}
			if (dateCount > 0) {
				guessedType = "DATE";return;
			}
			if (timeCount > 0) {
				guessedType = "TIME";return;
			}
		}
		/**
		 * @return the tsformat
		 */
		public SimpleDateFormat getTsformat() {
			return tsformat;
		}
		/**
		 * @param tsformat the tsformat to set
		 */
		public void setTsformat(SimpleDateFormat tsformat) {
			this.tsformat = tsformat;
		}
		/**
		 * Renders one self-closing col element; declaredType appears only when set, and values are
		 * printed without escaping.
		 */
		public String toString() {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(bout);
			out.print("\t<col");
			out.print(" name=\"");out.print(name);out.print("\"");
			if (declaredType != null) {
				out.print(" declaredType=\"");out.print(declaredType);out.print("\"");
			}
			out.print(" guessedType=\"");out.print(guessedType);out.print("\"");
			out.print(" nullCount=\"");out.print(nullCount);out.print("\"");
			out.print(" numericCnt=\"");out.print(numericCount);out.print("\"");
			out.print(" floatCnt=\"");out.print(floatCount);out.print("\"");
			out.print(" timeCnt=\"");out.print(timeCount);out.print("\"");
			out.print(" dateCnt=\"");out.print(dateCount);out.print("\"");
			out.print(" timestampCnt=\"");out.print(tstampCount);out.print("\"");

			out.print(" minLength=\"");out.print(minLength);out.print("\"");
			out.print(" avgLength=\"");out.print(avgLength);out.print("\"");
			out.print(" maxLength=\"");out.print(maxLength);out.print("\"");
			out.print(" totalLength=\"");out.print(totalLength);out.print("\"");

			out.print(" minPrec=\"");out.print(minPrec);out.print("\"");
			out.print(" avgPrec=\"");out.print(avgPrec);out.print("\"");
			out.print(" maxPrec=\"");out.print(maxPrec);out.print("\"");

			out.println(" />");
			out.flush();
			String x = bout.toString();
			return x;
		}
	}
	// Segmenting is left to the writer through maxLinesPerSegment
	@SuppressWarnings("resource")
	public static void splitCSVFile(CSVParser p,String tableName,File dest,long dataSetSize,long maxRows, int srcHeaderSize,long segLength
			,long maxLinesPerSegment,boolean compressed,String nullValue,String[] colNames,String[] colTypes,ZipOutputStream zout,IAppHumanInterface.IProcessUserInterface _ui) throws IOException, ISerializable.InitException {
		// Streams every row of p into a CSVWriter whose output name is built from dest and
		// tableName. The output always has two header rows, names at row 0 and types at row 1, and
		// the writer itself cuts segments every maxLinesPerSegment lines. The caller keeps
		// ownership of p.
		PrintStream err = _ui.getUserErrorStream();
		CSVWriter w = null;
		CSVEncodedFileName fno = null;
		Timer progressTimer = new Timer("ProgressTimer", true);		
		// As in the statistics pass, the bar counts rows when maxRows is set and bytes otherwise.
		ProgressIndicator ind = new ProgressIndicator(err,maxRows > 0 ? maxRows : dataSetSize);
		ind.start(1000, 10000 );
		// The output name must be fully configured and initialised before the writer is
		// constructed, because init sets up the link to the destination the writer uses.
		fno =  new CSVEncodedFileName();

		if (fno != null) {  
			// Link both
			( (CSVEncodedFileName) fno).setBase(dest);
			( (CSVEncodedFileName) fno).setTableFQN(tableName);
			( (CSVEncodedFileName)fno).setHeaderRowCount(2);
			( (CSVEncodedFileName)fno).setColumnNamesRowIndex(0);
			( (CSVEncodedFileName)fno).setTypeNamesRowIndex(1);
			( (CSVEncodedFileName)fno).setCompressed(compressed);
			( (CSVEncodedFileName)fno).setSegmentIndex(0);
			fno.init(); // set up the link to the destination			
		}
		try {
			// maxLinesPerSegment is narrowed to int here, so values above Integer.MAX_VALUE do not
			// pass through unchanged.
			w = new CSVWriter(fno, colNames, colTypes, (int) maxLinesPerSegment);
			long csize = 0;
			long rowcount = 0;
			// The output size estimate adds one character per cell for separators and the platform
			// line-separator length. For example, 3 cells of 10 characters in total with a
			// 1-character separator add 14.
			long eoln = System.lineSeparator().length();
			for (String[] row : p) {
				// The counter is incremented before the write, so exactly maxRows rows are
				// written. With maxRows 2, the third row raises the count to 3 and stops the loop.
				if (maxRows > 0 && ++rowcount > maxRows) break;

				int rl = getRowLength(nullValue, row);
				csize += rl + row.length + eoln;
				w.writeRow(row);
				
				if (dataSetSize > 0)
					ind.setStatus(csize);
				else
					ind.setStatus(csize);
			}			
		} finally {
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
			// The indicator and the writer are closed in finally, so the rows written so far are
			// flushed even when reading or writing throws.
			ind.close();
			if (w != null) {
				w.flush(); // TODO Dumps stats to out and errt
				w.close();
			}
		}
	}
	
	/**
	 * Variant that cuts segments itself, by estimated size when segLength is positive and by line
	 * count otherwise. On each cut it closes the current writer, moves to the next segment index,
	 * re-initialises the name and opens a new writer on dest.
	 */
	public static void splitCSVFile_deprecated(CSVParser p,String tableName,File dest,long dataSetSize,long maxRows, int srcHeaderSize,long segLength
			,long maxLinesPerSegment,boolean compressed,String nullValue,String[] colNames,String[] colTypes
			,ZipOutputStream zout,IAppHumanInterface.IProcessUserInterface _ui) throws IOException, ISerializable.InitException {
		PrintStream err = _ui.getUserErrorStream();
		CSVWriter w = null;
		CSVEncodedFileName fno = null;
		Timer progressTimer = new Timer("ProgressTimer", true);		
		ProgressIndicator ind = new ProgressIndicator(err,maxRows > 0 ? maxRows : dataSetSize);
		ind.start(1000, 10000 );
		// TODO what if zip qand segeleghkt < 1?
		fno =  new CSVEncodedFileName();

		if (fno != null) {  
			// Link both
			( (CSVEncodedFileName) fno).setBase(dest);
			( (CSVEncodedFileName) fno).setTableFQN(tableName);
			( (CSVEncodedFileName)fno).setHeaderRowCount(2);
			( (CSVEncodedFileName)fno).setColumnNamesRowIndex(0);
			( (CSVEncodedFileName)fno).setTypeNamesRowIndex(1);
			( (CSVEncodedFileName)fno).setCompressed(compressed);
			( (CSVEncodedFileName)fno).setSegmentIndex(0);
			fno.init(); // set up the link to the destination			
		}
		try {
			// This variant uses the writer constructor without a line limit, because the loop
			// below handles rollover.
			w = new CSVWriter(fno,colNames,colTypes);
			long csl = 0;
			int cslc = 0; // counters for rows	
			long csize = 0;
			long rowcount = 0;
			long eoln = System.lineSeparator().length();
			for (String[] row : p) {
				int rl = getRowLength(nullValue, row);
				rowcount++;
				csize += rl + row.length + eoln;
				// Write the recod out
				w.writeRow(row);
				// The size check runs after the row is written, so a segment can exceed segLength
				// by one row. With segLength 100 and rows estimated at 30, the cut happens after
				// the fourth row (120 > 100).
				if (segLength > 0) {
					csl+= rl +row.length + eoln;
					if (csl > segLength) {
						csl = 0; w.flush(); w.close();
						// The same name object is advanced and re-initialised, so each new writer
						// targets the next segment index.
						fno.setSegmentIndex(fno.getSegmentIndex()+1);
						fno.init(); w = new CSVWriter(dest,fno,colNames,colTypes);
						err.println("+Segement:"+fno.getCSVFileName(null));
					}
				} else if (maxLinesPerSegment > 0) {
					cslc++;
					// With maxLinesPerSegment 1000, the rollover happens once the counter exceeds
					// it, after 1001 rows have gone to the current segment.
					if (cslc > maxLinesPerSegment) {
						cslc = 0; w.flush(); w.close();
						fno.setSegmentIndex(fno.getSegmentIndex()+1);
						fno.init(); w = new CSVWriter(dest,fno,colNames,colTypes);
						err.println("+Segement:"+fno.getCSVFileName(null));
					}
				} 
				// The row has already been written when the limit is checked; the writer is closed
				// and set to null here so finally does not close it twice.
				if (maxRows > 0) {
					ind.setStatus(rowcount);
					if (rowcount > maxRows) {
						if (w != null) {w.flush(); w.close(); w = null;}
						break;
					}
				} else {
					if (dataSetSize > 0)
						ind.setStatus(csize);
					else
						ind.setStatus(csize);
				}
			}			
		} finally {
			if (progressTimer != null) {
				progressTimer.cancel(); progressTimer = null;
			}
			ind.close();

			// Close errors are swallowed in finally so they cannot replace an exception already
			// thrown from the loop.
			if (w != null)
				try {
					w.flush(); // TODO Dumps stats to out and errt
					w.close();
				} catch (IOException e) { }
		}
	}	
}
