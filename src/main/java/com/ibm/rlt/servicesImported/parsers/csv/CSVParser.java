package com.ibm.rlt.servicesImported.parsers.csv;

import au.com.bytecode.opencsv.CSVReader;

import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.ScriptedBase;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.java.error.NotImplementedError;
import com.ibm.rlt.java.getters.GetFullExceptionMessageMethod;
import com.ibm.rlt.jdbc.LocalLargeBinaryObject;
import com.ibm.rlt.jdbc.LocalLargeTextObject;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.sqlModel.SQLColumnDefinition;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.sqlModel.SQLTypeDefinition;
import com.ibm.rlt.ui.IToObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.script.ScriptException;

/**
 * This is a layer on top of the csv file parsing.
 */
public class CSVParser extends SerializableBase implements Iterable<String[]>{

	/**
	 * Look-ahead iterator over raw lines: the constructor reads the first line, and each next()
	 * hands back the buffered line before reading the following one, so hasNext only has to test
	 * the buffer. It owns its CSVReader and closes it itself when the input ends or a read fails.
	 */
	public static class LineIterator implements Iterator<String[]>{
		private CSVReader rdr;
		private String[] line = null;
		private long lineCount;
		private long lineIdx;
		
		public LineIterator(CSVParser parser) throws IOException{
			Reader r = parser.getNewReader();
			// n is handed to CSVReader as the number of lines to skip, so with readFromLine 2 and
			// headerRowCount 1 the first line returned is the fourth line of input. Header rows
			// must be counted here because init reads them with a separate reader.
			int n = parser.getReadFromLine() + parser.getHeaderRowCount();
			rdr = new CSVReader(r, parser.getSeparator(), parser.getQuotechar(), n);
			line = rdr.readNext();
			LogMethod.info("Start line iterator file:" , parser.getCsvFile(), " from line:", n);
		}
		@Override
		public boolean hasNext() {
			// Iteration ends once the reader has been released, which happens at end of input or
			// after a read error.
			if(rdr == null) return false;
			if(line != null) return true;
			return false;
		}

		@Override
		public String[] next() {
			// Past the end this returns null rather than throwing NoSuchElementException;
			// ObjectIterator.getNextObjectLine relies on that null to detect the end.
			if(line == null) return null;
			// The return value is captured before the finally block runs, so the caller receives
			// the buffered line while finally replaces it with the next one.
			try{
				return line;
			}finally{
				try {
					line = rdr.readNext();
					// End of input: the reader is closed here because a for-each caller has no
					// close call to make.
					if(line == null){
						rdr.close();
						rdr = null;
					}else{
						// Both counters advance only for lines read ahead, not for the first line
						// read in the constructor, so a three-line input finishes with lineCount
						// 2.
						lineCount ++;
						lineIdx ++;
					}
				} catch (IOException e) {
					// A read failure releases the reader and clears the buffer so hasNext turns
					// false, then surfaces as an unchecked exception because Iterator.next cannot
					// throw IOException; an exception thrown from finally discards the pending
					// return, so the caller does not receive the buffered line.
					LogMethod.info("End line iteration total lines read:" , lineCount);
					try {
						rdr.close();
					} catch (IOException e1) {
					}
					rdr = null;
					line = null;
					throw new IllegalStateException("CSV read error after line:" + lineCount, e);
				}
			}
		}

		@Override
		public void remove() {
			throw new NotImplementedError();
		}
		public CSVReader getRdr() {
			return rdr;
		}
		public void setRdr(CSVReader rdr) {
			this.rdr = rdr;
		}
		public String[] getLine() {
			return line;
		}
		public void setLine(String[] line) {
			this.line = line;
		}
		public long getLineCount() {
			return lineCount;
		}
		public void setLineCount(long lineCount) {
			this.lineCount = lineCount;
		}
		public long getLineIdx() {
			return lineIdx;
		}
		public void setLineIdx(long lineIdx) {
			this.lineIdx = lineIdx;
		}
	}
	
	/**
	 * Converts raw lines into typed rows with the parser's row column parser, keeping one
	 * converted row buffered ahead like LineIterator. A line whose conversion fails is reported to
	 * the error listener and skipped; with no listener the failure ends iteration with
	 * NoSuchElementException.
	 */
	public static class ObjectIterator implements Iterator<Object[]>{
		private Iterator<String[]> litr;
		private Object[] objs = null;
		private long lineCount;
		private long errCount;
		private CSVParser	parser;
		private LineErrorListener errorListener;
		
		public ObjectIterator(CSVParser parser, LineErrorListener errorListener) throws IOException{
			this.parser = parser;
			// An explicit listener wins; otherwise the parser's own listener is used, and if both
			// are null a bad line throws instead of being skipped.
			this.errorListener = errorListener == null ? parser.getErrorListener() : errorListener; 
			// parser.iterator() creates a new LineIterator, so for file and URL sources this
			// iterator starts at the first data line no matter what other iterators have read.
			litr = parser.iterator();
			if(litr.hasNext())objs = getNextObjectLine();
		}
		/**
		 * Loops until a line converts or the underlying iterator returns null at the end; failed
		 * lines are counted in errCount and, when a listener exists, skipped so the loop tries the
		 * next one.
		 */
		Object[] getNextObjectLine(){
			while(true){
				String[] line = litr.next();
				if(line == null){
					return null;
				}
				try{
					try{
						// The cast to Object[] also holds when JDBCDefaultRowParser has no type
						// parsers and returns the String[] itself, since a String[] is an
						// Object[].
						Object[] row = (Object[]) parser.getRowColumnParser().toObject(line);
						// Column classes are logged for the first ten attempted lines only
						// (lineCount 0 to 9), so the log shows the type mapping without an entry
						// per row.
						if(lineCount < 10){
							LogMethod.info("Read object row types line:" ,lineCount);
							StringBuilder sb = new StringBuilder();
							for(int i = 0; i < row.length; i++){
								sb.append("Col[" + i + "]=" + ( row[i] == null ? "null" : row[i].getClass() ) +  System.lineSeparator());
							}
							LogMethod.info("Read object row types:" , sb);
						}
						return row;
					}catch(Exception e){
						errCount++;
						LogMethod.warning("CSVParser line parse exception on line:", line, e);
						if(errorListener != null ){
							// The cast assumes litr is a LineIterator, which parser.iterator()
							// returns; the index passed is that iterator's read-ahead counter, not
							// this iterator's lineCount.
							errorListener.lineError(((LineIterator)litr).getLineIdx(),e, line);
						}else{
							// NoSuchElementException is unchecked, so it can leave next() or the
							// constructor; the raw fields and the full cause message travel in its
							// text.
							throw new NoSuchElementException( "CSVParser line parse exception on line:" +  JoinArrayToStringMethod.joinArrayToString(",", line) + 
									GetFullExceptionMessageMethod.getFullExceptionMessage(e));
						}
					}
				}finally{
					// Counted in finally so every attempted line, converted or failed, advances
					// lineCount; the return inside try still completes after this increment.
					lineCount++;
				}
			}
		}
		@Override
		public boolean hasNext(){
			if(objs != null) return true;
			return false;
		}

		@Override
		public Object[] next()  {
			// Returns null past the end, matching LineIterator, rather than throwing.
			if(objs == null) return null;
			try{
				return objs;
			}finally{
				// The following row is converted here, before the current one reaches the caller;
				// an exception from this conversion replaces the pending return.
				objs = getNextObjectLine();
			}
		}

		@Override
		public void remove() {
			throw new NotImplementedError();
		}
		public long getLineCount(){
			return lineCount;
		}
		/**
		 * Number of lines whose conversion threw, whether or not a listener handled them.
		 */
		public long getErrCount(){
			return errCount;
		}
	}
	
	
	/**
	 * Receives a line that failed to convert, with an index, the exception and the raw fields;
	 * when a listener is present the failing line is skipped instead of ending the read.
	 */
	public static interface LineErrorListener{
		public void lineError(long lineIdx, Throwable t, String... line);
	}
	
	private static final long serialVersionUID = -5150758863386532416L;

	/**
	 * Source location; for file: URLs csvFile is also derived so reading goes through the
	 * local-file branch of getNewReader.
	 */
	private URL src;
	private File csvFile;
	/**
	 * A supplied reader takes precedence in getNewReader and is returned as is on every call, so
	 * repeated iterations share one stream position.
	 */
	private Reader reader;
	/**
	 * Zip archive opened by getNewReader for a .zip URL, kept so close() can release it.
	 */
	private ZipFile zf;
	private long errorCount;
	private long inputLength;
	
	private int readAllLinesCuoOffFileSizeKb = 100;
	private char separator = ',';
	private char quotechar = '"';
	/**
	 * Data lines to skip after the header rows; LineIterator adds both counts.
	 */
	private int readFromLine = 0;
	/**
	 * Replaced in init when csvName reports a positive header count; otherwise keeps the value set
	 * here.
	 */
	private int headerRowCount= 0;
	/**
	 * Field text that the value parsers turn into null; passed to every parser built in init.
	 */
	private String nullValue = "__NULL__"; 
	/**
	 * Converts a String[] line into an Object[] row; init builds one from typeDefs when none has
	 * been set.
	 */
	private IToObject rowColumnParser;
	private CSVEncodedFileName csvName;
	/**
	 * Decodes file, URL and zip streams, and is copied into the value parsers of the default row
	 * parser.
	 */
	private String encoding = "UTF-8"; 
	/**
	 * These four arrays are filled from header rows in init when csvName gives their index, so a
	 * header row replaces values passed to a constructor.
	 */
	private String[] columnNames;
	private String[] typeDefs;
	private String[] convertExpr;
	private String[] metaData;
	/**
	 * Consulted by readNextLineObjectSet and used by ObjectIterator when no listener is passed.
	 */
	private LineErrorListener errorListener;
	/**
	 * Pattern overrides applied to the default row parser only while init builds it, so setting
	 * them later leaves an existing parser unchanged.
	 */
	private String defaultTimestampFormat;
	private String defaultTimeFormat;
	private String defaultDateFormat;
	/**
	 * Shared by readNextLineSet and readNextLineObjectSet so consecutive calls of either kind
	 * continue through one stream of lines.
	 */
	private Iterator<String[]> nextLineIterator;

	

	/**
	 * Leaves every source unset and does not call init, so getNewReader fails until a source is
	 * set and no row parser exists until init runs.
	 */
	public CSVParser(){
	}
	
	/**
	 * The Reader constructors do not call init, so rowColumnParser stays null and no header rows
	 * are read until init runs.
	 */
	public CSVParser(Reader input){
		this.reader = input;
		csvName = new CSVEncodedFileName();
	}

	public CSVParser(Reader input, int fromRow){
		this.reader = input;
		this.readFromLine = fromRow;
		csvName = new CSVEncodedFileName();
	}
	
	/**
	 * Prefers the decoded path of the URI, so file:/tmp/a%20b.csv gives /tmp/a b.csv; a URL that
	 * is not a valid URI falls back to the raw, undecoded URL path.
	 */
	public static File urlFile(URL src){
		try{
			return new File(src.toURI().getSchemeSpecificPart());
		}catch(URISyntaxException e){
			return new File(src.getFile());
		}
	}
	
	/**
	 * Only file: URLs give a local File here; other protocols leave csvFile null, and init may
	 * fill it from csvName.getSourceFile.
	 */
	public CSVParser(CSVEncodedFileName name) throws ISerializable.InitException{
		this.csvName = name;
		this.src = csvName.getSource();
		this.csvFile = src.getProtocol().equalsIgnoreCase("file") ? urlFile(src) : null;
		init();
	}

	public CSVParser(CSVEncodedFileName name, String encoding) throws ISerializable.InitException{
		this.csvName = name;
		this.src = csvName.getSource();
		this.csvFile = src.getProtocol().equalsIgnoreCase("file") ? urlFile(src) : null;
		this.encoding = encoding;
		init();
	}

	/**
	 * Column names and types are stored before init so the default row parser is built from these
	 * types; header rows declared by the name can still replace them.
	 */
	public CSVParser(CSVEncodedFileName name, String encoding, String[] colNames, String[] types) throws ISerializable.InitException{
		this.csvName = name;
		this.src = csvName.getSource();
		this.csvFile = src.getProtocol().equalsIgnoreCase("file") ? urlFile(src) : null;
		this.encoding = encoding;
		setColumnNames(colNames);
		setTypeDefs(types);
		init();
	}

	public CSVParser(URL src) throws ISerializable.InitException{
		this.src = src; 
		this.csvFile = src.getProtocol().equalsIgnoreCase("file") ? urlFile(src) : null;
		this.csvName = new CSVEncodedFileName(src);
		init();
	}

	/**
	 * csvName is built first because the URL source is taken from it.
	 */
	public CSVParser(File file) throws ISerializable.InitException{
		this.csvFile = file; 
		this.csvName = new CSVEncodedFileName(file);
		this.src = csvName.getSource();
		init();
	}

	public CSVParser(URL src, int fromRow) throws ISerializable.InitException{
		this.src = src;
		this.readFromLine=  fromRow;
		this.csvName = new CSVEncodedFileName(src);
		this.csvFile = src.getProtocol().equalsIgnoreCase("file") ? urlFile(src) : null;
		init();
	}
	
	/**
	 * src is parsed from text by ParseURLMethod; the null marker, pattern defaults and encoding
	 * are stored before init because init is where they reach the default row parser.
	 */
	public CSVParser(String src, int fromRow, String nullValue, String dateFormat,  String timeFormat, String timestampFormat, String encoding) throws ISerializable.InitException{
		this.src = ParseURLMethod.parseURL(src);
		this.readFromLine=  fromRow;
		this.csvName = new CSVEncodedFileName(this.src);
		this.csvFile = this.src.getProtocol().equalsIgnoreCase("file") ? urlFile(this.src) : null;
		this.nullValue = nullValue;
		this.defaultTimestampFormat = timestampFormat;
		this.defaultDateFormat = dateFormat;
		this.defaultTimeFormat = timeFormat;
		this.encoding = encoding;
		init();
	}

	public CSVParser(File file, int fromRow) throws ISerializable.InitException{
		this.csvFile = file; 
		this.readFromLine = fromRow;
		this.csvName = new CSVEncodedFileName(file);
		this.src = csvName.getSource();
		init();
	}
	
	public CSVParser(URL src, char separator, char quotechar, int readFromLine) throws ISerializable.InitException{
		this.src = src; 
		this.csvName = new CSVEncodedFileName(src);
		this.csvFile = src.getProtocol().equalsIgnoreCase("file") ? urlFile(src) : null;
		this.separator= separator;
		this.quotechar= quotechar;
		this.readFromLine= readFromLine;
		init();
	}

	public CSVParser(File file, char separator, char quotechar, int readFromLine) throws ISerializable.InitException{
		this.csvFile = file; 
		this.csvName = new CSVEncodedFileName(file);
		this.src = csvName.getSource();
		this.separator= separator;
		this.quotechar= quotechar;
		this.readFromLine= readFromLine;
		init();
	}

	/**
	 * Estimates rows as file bytes divided by the average row size of the first rows: a
	 * 10,000-byte file averaging 50 characters per row gives 200. Returns -1 when there is no
	 * local file, and 0 when no rows were scanned or the average rounds down to 0.
	 */
	public long getRowCountEstimate(int maxScan){
		if( csvFile == null) return -1L;
		int avgrs = computeAvgRowSize(maxScan);
		if(avgrs == 0) return 0L;
		return csvFile.length() / avgrs;
	}

	/**
	 * Iterates over a new LineIterator, so header and skipped lines are excluded; each field adds
	 * its length plus one for its separator or line end. The test comes after counting, so maxScan
	 * 2 scans three rows, and integer division truncates the average.
	 */
	public int computeAvgRowSize(int maxScan){
		int rc = 0;
		int trl = 0;
		for(String row[] : this){
			rc ++;
			trl += getRowCharSize(row) + row.length;
			if(rc > maxScan) break;
		}
		if(rc == 0) return 0;
		return trl/ rc;
	}

	/**
	 * Every field must be non-null; an empty row gives 0.
	 */
	public static int getRowCharSize(String ...row){
		int l = 0;
		for(int i = 0; i < row.length; i++){
			l += row[i].length();
		}
		return l;
	}
	
	/**
	 * True only when both column names and type definitions are non-empty, as getTableModel needs.
	 */
	public boolean hasDefinedStructure(){
		if(IsEmptyMethod.isEmpty(columnNames) || IsEmptyMethod.isEmpty(typeDefs)) return false;
		return true;
	}
	
	/**
	 * Fills src and csvFile from csvName when missing, reads the header rows it describes with a
	 * separate reader that is closed afterwards, then builds the default row parser. Header arrays
	 * are read again on each call, but a row parser that already exists is kept.
	 */
	@Override
	public void init() throws ISerializable.InitException {
		super.init();
		if(csvName != null){
			if(src == null) src = csvName.getSource();
			if(csvFile == null) csvFile = csvName.getSourceFile();
			if(csvName.getHeaderRowCount() > 0) headerRowCount = csvName.getHeaderRowCount();
			
			if(headerRowCount > 0){
				LogMethod.info("Detected header count:", headerRowCount);
				List<String[]> headers = new ArrayList<String[]>();
				
				try {
					// Skip count 0 because header rows are the first lines of the input;
					// LineIterator later skips them through headerRowCount.
					CSVReader r = new CSVReader(getNewReader(), separator, quotechar, 0);
					int n = csvName.getHeaderRowCount();
					for(int i = 0; i < n; i++){
						headers.add(r.readNext());
					}
					r.close();
					// Each index picks a row within the header block; a negative index means that
					// kind of row is absent, and an index at or past the number of rows read fails
					// init.
					if(csvName.getMetaInfoRowIndex() >= 0){
						if(csvName.getMetaInfoRowIndex() >= headers.size()){
							throw new ISerializable.InitException("Not enough data, expecting header index:"  + csvName.getMetaInfoRowIndex());
						}else{
							metaData = headers.get(csvName.getMetaInfoRowIndex());
						}
					}
					if(csvName.getColumnNamesRowIndex() >= 0){
						if(csvName.getColumnNamesRowIndex() >= headers.size()){
							throw new ISerializable.InitException("Not enough data, expecting header index:"  + csvName.getColumnNamesRowIndex());
						}else{
							columnNames = headers.get(csvName.getColumnNamesRowIndex());
						}
					}
					if(csvName.getTypeNamesRowIndex() >= 0){
						if(csvName.getTypeNamesRowIndex() >= headers.size()){
							throw new ISerializable.InitException("Not enough data, expecting header index:"  + csvName.getTypeNamesRowIndex());
						}else{
							typeDefs = headers.get(csvName.getTypeNamesRowIndex());
						}
					}

					if(csvName.getConversionExprRowIndex() >= 0){
						if(csvName.getConversionExprRowIndex() >= headers.size()){
							throw new ISerializable.InitException("Not enough data, expecting header index:"  + csvName.getConversionExprRowIndex());
						}else{
							convertExpr = headers.get(csvName.getConversionExprRowIndex());
						}
					}

				} catch (IOException e) {
					// Any open or read failure while reading headers is reported as missing data,
					// with the cause attached.
					throw new ISerializable.InitException("Not enough data, expecting header line count:"  + csvName.getHeaderRowCount(), e);
				}		
			}
		}
		
		if(!IsEmptyMethod.isEmpty(columnNames) && IsEmptyMethod.isEmpty(typeDefs)){
		}
		
		// Built only when no parser is set, so a parser installed by setRowColumnParser before
		// init is kept.
		if(rowColumnParser == null){
			try {
				LogMethod.info("Using JDBCDefaultRowParser as csv row parser");
				// With null typeDefs this row parser passes lines through unchanged as String[].
				rowColumnParser = new JDBCDefaultRowParser(nullValue, typeDefs, convertExpr);
				if(defaultTimestampFormat != null) {
					LogMethod.info("Set JDBCDefaultRowParser defaultTimestampFormat:", defaultTimestampFormat);
					((JDBCDefaultRowParser)rowColumnParser).setTimestampFormat(defaultTimestampFormat);
				}
				if(defaultDateFormat != null) {
					LogMethod.info("Set JDBCDefaultRowParser defaultDateFormat:", defaultDateFormat);
					((JDBCDefaultRowParser)rowColumnParser).setDateFormat(defaultDateFormat);
				}
				if(defaultTimeFormat != null) {
					LogMethod.info("Set JDBCDefaultRowParser defaultTimeFormat:", defaultTimeFormat);
					((JDBCDefaultRowParser)rowColumnParser).setTimeFormat(defaultTimeFormat);
				}
				// Encoding is copied to every value parser; the pattern setters above only touch
				// parsers of the matching date, time or timestamp class.
				if(encoding != null){
					((JDBCDefaultRowParser)rowColumnParser).setEncoding(encoding);
				}
			} catch (ScriptException e) {
				throw new ISerializable.InitException(e);
			}
		}
	}
	
	/**
	 * Builds a table model named by csvName with one column per column name, typed by the type
	 * text at the same index. Both arrays must be set and typeDefs must be at least as long as
	 * columnNames; hasDefinedStructure checks only that both are non-empty.
	 */
	public SQLTable getTableModel() throws SQLName.InvalidName{
		SQLTable tm = new SQLTable();
		tm.setName(csvName.getTableSQLName());
		
		String[] cnms = getColumnNames();
		String[] types = getTypeDefs();
		
		for(int i = 0; i < cnms.length; i++){
			SQLColumnDefinition cd = new SQLColumnDefinition();
			cd.setName(cnms[i]);
			SQLTypeDefinition td = SQLTypeDefinition.parseFromText(types[i]);
			cd.setTypeDefinition(td);
			tm.addColumns(cd);
		}
		return tm;
	}
	

	/**
	 * Each call opens a new stream for a file or URL source, so every iterator reads from the
	 * start, while a supplied reader is returned as is. The order of preference is reader, then
	 * local file, then URL.
	 */
	Reader getNewReader() throws IOException{
		Reader r = reader;
		if(r == null){
			if(csvFile != null) {
				if(csvFile.getName().endsWith(".gz")){
					// Decompression is chosen by the .gz name suffix, and a null encoding falls
					// back to UTF-8 only on this local-file branch.
					r =  new InputStreamReader(new GZIPInputStream( new FileInputStream(csvFile) ), encoding!= null ?  encoding : "UTF-8");
				}else{
					r =  new InputStreamReader(new FileInputStream(csvFile), encoding!= null ?  encoding : "UTF-8");
				}
			}else{
				if(src == null) throw new IOException("No source provided! (URL or File or Reader)");
				
				// Zip archives are opened from the URL path on the local file system.
				if(src.getPath().endsWith(".zip")){
					zf = new ZipFile(src.getPath());
					ZipEntry ze = null;
					ParseURLMethod.URIInfo info;
					try {
						info = ParseURLMethod.parseURI(src.toURI());
					} catch (URISyntaxException e) {
						throw new IOException(e);
					}
					// Without a name attribute from ParseURLMethod.parseURI the entries are
					// scanned for the first name ending in .csv; with one, the entry is looked up
					// by that exact name.
					if(!info.getAttrs().containsKey("name")){
						Enumeration<? extends ZipEntry> e = zf.entries();
						while(e.hasMoreElements()){
							ze = e.nextElement();
							if(ze.getName().endsWith(".csv")){
								break;
							}
						}
					}else{
						ze = new ZipEntry((String)info.getAttrs().get("name"));
					}
					if(ze == null) throw new IOException("Could not fins a .csv file in zip archive:" + src);
					// The zip and URL streams use encoding as given, with no UTF-8 fallback.
					r= new InputStreamReader(zf.getInputStream(ze), encoding);
				}else{
					r =  new InputStreamReader(src.openStream(), encoding);
				}
			}
		}
		return r;
	}
	
	
	/**
	 * Each call creates a new ObjectIterator with its own LineIterator; a null listener falls back
	 * to the parser's listener.
	 */
	public ObjectIterator objectIterator(LineErrorListener errorListener) throws IOException{
		return new ObjectIterator(this, errorListener);
	}
	
	/**
	 * Appends up to maxRead raw lines to lines. Because lc is incremented before the test, any
	 * maxRead of 1 or less returns after one line, and once the stored iterator is exhausted later
	 * calls add nothing, since it is never reset.
	 */
	public void readNextLineSet(List<String[]> lines, int maxRead) throws ISerializable.InitException, IOException{
		initOnce();
		if(nextLineIterator == null){
			nextLineIterator = iterator(); // the next set continues where the last one ended
		}
		int lc = 0;
		while(nextLineIterator.hasNext()){
			lines.add(nextLineIterator.next());
			if(++lc >= maxRead ) return;
		}
	}

	
	/**
	 * Converts with the parser's own rowColumnParser.
	 */
	public void readNextLineObjectSet(List<Object[]> lines, int maxRead) throws ISerializable.InitException, IOException, IToObject.TransformerException{
		readNextLineObjectSet(lines, maxRead, rowColumnParser);
	}

	/**
	 * Like readNextLineSet but converts each line with rowParser, or copies the strings into an
	 * Object[] when rowParser is null. A line that fails conversion goes to this parser's
	 * errorListener and does not count toward maxRead, so reading continues until maxRead good
	 * rows are added.
	 */
	public void readNextLineObjectSet(List<Object[]> lines, int maxRead, IToObject rowParser) throws ISerializable.InitException, IOException, IToObject.TransformerException{
		initOnce();
		if(nextLineIterator == null){
			nextLineIterator = iterator(); // the next set continues where the last one ended
		}
		int lc = 0;
		while(nextLineIterator.hasNext()){
			String[] line = nextLineIterator.next();
			try{
				if(rowParser == null){
					Object[] row = new Object[line.length];
					for(int i = 0; i < row.length; i++){
						row[i] = line[i];
					}
					lines.add(row);
				}else{
					lines.add((Object[])rowParser.toObject(line));
				}
				lc++;
				// a non-positive maxRead reads all remaining lines
				if(maxRead > 0 && lc >= maxRead) return;
			}catch(Exception e){
				if(errorListener == null){
					// throw e compiles because Java's precise rethrow limits e to unchecked
					// exceptions and the checked TransformerException that the try body can throw.
					throw e;
				}else{
					// The index passed is the number of rows added so far in this call, not a
					// position in the file.
					errorListener.lineError(lc, e, line );
				}
			}
		}
	}
	
	/**
	 * Each call returns a new LineIterator with its own reader; if opening the source fails the
	 * error is logged and null is returned instead of an exception.
	 */
	@Override
	public Iterator<String[]> iterator() {
		try {
			return new LineIterator(this);
		} catch (IOException e) {
			LogMethod.severe(e);
			return null;
		}
	}

	/**
	 * Releases only the supplied reader and the zip archive; file and URL streams are closed by
	 * LineIterator at end of input. Close errors are ignored.
	 */
	public void close(){
		if(reader != null){
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
		
		if(zf != null){
			try {
				zf.close();
			} catch (IOException e) {
			}
		}
	}

	public IToObject getRowColumnParser() {
		return rowColumnParser;
	}

	public void setRowColumnParser(IToObject rowColumnParser) {
		this.rowColumnParser = rowColumnParser;
	}
	
	/**
	 * Unknown names map to -1; every entry of types must be non-null.
	 */
	public static int[] buildJDBCTypesFromString(String[] types){
		int[] jtypes = new int[types.length];
		for(int i = 0; i < jtypes.length; i++){
			jtypes[i] = jdbcTypeFromString(types[i]);
		}
		return jtypes;
	}
	
	/**
	 * Upper-case type names to java.sql.Types codes, filled by an initializer block of an
	 * anonymous HashMap subclass; INT and XML are aliases for INTEGER and SQLXML.
	 */
	public final static Map<String,Integer> JDBC_NAME_TO_ID_MAP = new HashMap<String,Integer>(){
		private static final long serialVersionUID = 3613021599999443988L;
	{
		put( "ARRAY"         , Types.ARRAY);
		put( "BIGINT"        , Types.BIGINT);
		put( "BINARY"        , Types.BINARY);
		put( "BIT"           , Types.BIT);
		put( "BLOB"          , Types.BLOB);
		put( "BOOLEAN"       , Types.BOOLEAN);
		put( "CHAR"          , Types.CHAR);
		put( "CLOB"          , Types.CLOB);
		put( "DATALINK"      , Types.DATALINK);
		put( "DATE"          , Types.DATE);
		put( "DECIMAL"       , Types.DECIMAL);
		put( "DISTINCT"      , Types.DISTINCT);
		put( "DOUBLE"        , Types.DOUBLE);
		put( "FLOAT"         , Types.FLOAT);
		put( "INT"           , Types.INTEGER);
		put( "INTEGER"       , Types.INTEGER);
		put( "JAVA_OBJECT"   , Types.JAVA_OBJECT);
		put( "LONGNVARCHAR"  , Types.LONGNVARCHAR);
		put( "LONGVARBINARY" , Types.LONGVARBINARY);
		put( "LONGVARCHAR"   , Types.LONGVARCHAR);
		put( "NCHAR"         , Types.NCHAR);
		put( "NCLOB"         , Types.NCLOB);
		put( "NULL"          , Types.NULL);
		put( "NUMERIC"       , Types.NUMERIC);
		put( "NVARCHAR"      , Types.NVARCHAR);
		put( "REAL"          , Types.REAL);
		put( "REF"           , Types.REF);
		put( "ROWID"         , Types.ROWID);
		put( "SMALLINT"      , Types.SMALLINT);
		put( "SQLXML"        , Types.SQLXML);
		put( "XML"           , Types.SQLXML);
		put( "STRUCT"        , Types.STRUCT);
		put( "TIME"          , Types.TIME);
		put( "TIMESTAMP"     , Types.TIMESTAMP);
		put( "TINYINT"       , Types.TINYINT);
		put( "VARBINARY"     , Types.VARBINARY);
		put( "VARCHAR"       , Types.VARCHAR);
	}};
	/**
	 * Drops any length or precision suffix starting at the first '(' and matches the rest
	 * case-insensitively, so ' decimal (10,2)' becomes DECIMAL; a '(' at index 0 is not stripped.
	 * Names not in the map give -1, which getParserFromType treats as a string column.
	 */
	public static int jdbcTypeFromString(String type){
		int idx = type.indexOf('(');
		String name;
		if(idx > 0){
			name = type.substring(0, idx);
		}else{
			name = type;
		}
		
		name = name.trim().toUpperCase();
		if(JDBC_NAME_TO_ID_MAP.containsKey(name)) return JDBC_NAME_TO_ID_MAP.get(name);
		return -1;
	}
	
	/**
	 * Base for single-value converters: toObject handles null input and the null marker, then runs
	 * either a JavaScript conversion or the subclass's myToObject. The constructor reads an option
	 * string of name:value pairs split on '|', where a backslash before '|' or ':' stops the
	 * split; for example 'null:NA|radix:16' sets the null marker to NA and the radix to 16.
	 */
	public static abstract class ValueParserBase extends SerializableBase implements IToObject{
		private static final long serialVersionUID = 599656201930146589L;
		private String encoding;
		private Pattern separator = Pattern.compile("(?<!\\\\)\\|");
		private Pattern nvSeparator = Pattern.compile("(?<!\\\\)\\:");
		private String expr;
		private String 	nullValue = "__NULL__";
		private DateFormat dateFmt;
		private int 	radix = 10; 
		private ScriptedBase scriptedConvertor;
		private String conversionExpression;
		
		public String getEncoding() {
			return encoding;
		}

		public void setEncoding(String encoding) {
			this.encoding = encoding;
		}

		public Pattern getSeparator() {
			return separator;
		}

		public void setSeparator(Pattern separator) {
			this.separator = separator;
		}

		public Pattern getNvSeparator() {
			return nvSeparator;
		}

		public void setNvSeparator(Pattern nvSeparator) {
			this.nvSeparator = nvSeparator;
		}

		public ScriptedBase getScriptedConvertor() {
			return scriptedConvertor;
		}

		public void setScriptedConvertor(ScriptedBase scriptedConvertor) {
			this.scriptedConvertor = scriptedConvertor;
		}

		public String getConversionExpression() {
			return conversionExpression;
		}

		public void setConversionExpression(String conversionExpression) {
			this.conversionExpression = conversionExpression;
		}

		/**
		 * Field initializers have already run, so both split patterns are ready here. Pieces
		 * without a ':' are ignored and only the first two parts of a pair are used;
		 * processParserParam can be overridden and runs during this constructor, before any
		 * subclass field initializer.
		 */
		public ValueParserBase(String expr, String	nullValue){
			if(nullValue != null) this.nullValue = nullValue;
			this.expr = expr;
			if(expr != null){
				String[] parts = separator.split(expr);
				for(int i = 0; i < parts.length; i++){
					String[] nv = nvSeparator.split(parts[i]);
					if(nv.length >= 2) {
						for(int j = 0; j < nv.length; j++){
							nv[j] = nv[j].trim();
						}
						processParserParam(nv[0], nv[1]);
					}
				}
			}
		}
		
		/**
		 * Recognised names, case-insensitive: null, radix, dtfmt and js. An option that fails,
		 * such as radix:x, is logged and leaves the previous value, so construction does not fail
		 * on a bad option.
		 */
		public void processParserParam(String name, String value){
			try{
				if(name.equalsIgnoreCase("null")){
					nullValue = value;
				}else if(name.equalsIgnoreCase("radix")){
					radix = Integer.parseInt(value);
				}else if(name.equalsIgnoreCase("dtfmt")){
					dateFmt = new SimpleDateFormat(value);
				}else if(name.equalsIgnoreCase("js")){
					// Once a js option is present, toObject sends every non-null value through
					// this script, bound to textValue, instead of myToObject.
					scriptedConvertor = new ScriptedBase();
					scriptedConvertor.setLanguage("JavaScript");
					scriptedConvertor.init();
					conversionExpression = value;
				}
			}catch(Exception x){
				LogMethod.warning("Error when parsing CVS header expression:" + value+ " Error:" + x);
			}
		}
		
		/**
		 * Exact, case-sensitive match, unlike stringObject, which trims and ignores case.
		 */
		public boolean isNullValue(String value){
			if(value == null) return true;
			return (value.equals(nullValue));
		}
		
		public boolean isScripted(){
			if(scriptedConvertor != null) return true;
			return false;
		}
		
		public Object execScriptedConvertor(String value) throws ScriptException{
			return scriptedConvertor.evalExpression(conversionExpression, "textValue", value);
		}
		public String getExpr() {
			return expr;
		}

		public void setExpr(String expr) {
			this.expr = expr;
		}

		public String getNullValue() {
			return nullValue;
		}

		public void setNullValue(String nullValue) {
			this.nullValue = nullValue;
		}

		public DateFormat getDateFmt() {
			return dateFmt;
		}

		public void setDateFmt(DateFormat dateFmt) {
			this.dateFmt = dateFmt;
		}

		public int getRadix() {
			return radix;
		}

		public void setRadix(int radix) {
			this.radix = radix;
		}

		/**
		 * Returns null when the trimmed text equals the null marker ignoring case, so ' na '
		 * counts as null for marker NA; otherwise the text is returned untrimmed.
		 */
		public String stringObject(Object obj){
			String str = obj instanceof String ? (String)obj : obj.toString();
			if(str.trim().equalsIgnoreCase(nullValue)){
				return null;
			}
			return str;
		}
		
		/**
		 * An optional radix prefix before the first ':' overrides the default, with a leading 'b'
		 * allowed: '16:ff' gives radix 16 and 'ff', and 'b2:101' gives radix 2 and '101'. Text
		 * with no ':' or a ':' at index 0 keeps the default radix and the whole string; a
		 * non-numeric prefix throws NumberFormatException.
		 */
		public Object[] getRadixAndData(String src){
			int pos = src.indexOf(':');
			int radix = getRadix();
			if(pos > 0){
				if(src.charAt(0) == 'b'){
					radix = Integer.parseInt(src.substring(1,pos));
				}else{
					radix = Integer.parseInt(src.substring(0,pos));
				}
				src = src.substring(pos+1);
			}
			
			return new Object[]{radix, src};
		}
		
		public abstract Object myToObject(Object obj) throws TransformerException;

		/**
		 * The null marker check runs before scripting, so a script never sees the marker.
		 * myToObject receives the original object, which is why subclasses call stringObject
		 * again.
		 */
		@Override
		public Object toObject(Object obj) throws TransformerException {
			if(obj == null) return null;
			String 	src = stringObject(obj);
			if(isNullValue(src)) return null;
			if(isScripted()){
				try {
					return execScriptedConvertor(src);
				} catch (ScriptException e) {
					throw new TransformerException(e);
				}
			}
			return myToObject(obj);
		}
	}
	
	/**
	 * BigInteger.toByteArray gives the minimal two's-complement bytes, so '16:ff' yields the two
	 * bytes 0x00 0xFF, with a leading zero for the sign.
	 */
	public static class JDBCDefaultBinaryParser  extends ValueParserBase{
		private static final long serialVersionUID = 4851616257698410423L;

		public JDBCDefaultBinaryParser(String expr, String nullValue){
			super(expr, nullValue);
		}
		@Override
		public Object myToObject(Object obj) throws TransformerException {
			String 	src = stringObject(obj);
			if(IsEmptyMethod.isEmpty(src)) return null;
			Object[] rd = getRadixAndData(src);
			return new BigInteger((String)rd[1], (Integer)rd[0]).toByteArray();
		}
	}

	/**
	 * Also used for SMALLINT and TINYINT, always producing an Integer; values outside the int
	 * range throw NumberFormatException.
	 */
	public static class JDBCDefaultIntegralParser  extends ValueParserBase{
		private static final long serialVersionUID = 5145846139560173295L;

		public JDBCDefaultIntegralParser(String expr, String nullValue){
			super(expr, nullValue);
		}
		@Override
		public Object myToObject(Object obj) throws TransformerException {
			String 	src = stringObject(obj);
			if(IsEmptyMethod.isEmpty(src)) return null;
			Object[] rd = getRadixAndData(src);
			return Integer.parseInt((String)rd[1], (Integer)rd[0]);
		}
	}

	public static class JDBCDefaultBigIntParser  extends ValueParserBase{
		private static final long serialVersionUID = -4527121142184740574L;

		public JDBCDefaultBigIntParser(String expr, String nullValue){
			super(expr, nullValue);
		}
		@Override
		public Object myToObject(Object obj) throws TransformerException {
			String 	src = stringObject(obj);
			if(IsEmptyMethod.isEmpty(src)) return null;
			Object[] rd = getRadixAndData(src);
			return new BigInteger((String)rd[1], (Integer)rd[0]);
		}
	}

	/**
	 * Returns the value unchanged, including any surrounding spaces.
	 */
	public static class JDBCDefaultStringParser  extends ValueParserBase{
		private static final long serialVersionUID = -6134506749988726481L;
		public JDBCDefaultStringParser(String expr, String nullValue){
			super(expr, nullValue);
		}
		@Override
		public Object myToObject(Object obj){
			return obj;
		}
	}

	/**
	 * Also serves DECIMAL and NUMERIC columns; Double.parseDouble ignores leading and trailing
	 * whitespace.
	 */
	public static class JDBCDefaultDoubleParser  extends ValueParserBase{
		private static final long serialVersionUID = -5636570861491558407L;
		public JDBCDefaultDoubleParser(String expr, String nullValue){
			super(expr, nullValue);
		}
		@Override
		public Object myToObject(Object obj) throws TransformerException{
			String 	src = stringObject(obj);
			if(IsEmptyMethod.isEmpty(src)) return null;
			return Double.parseDouble(stringObject(obj));
		}
	}

	public static class JDBCDefaultRealParser  extends ValueParserBase{
		private static final long serialVersionUID = -7892615728820281026L;
		public JDBCDefaultRealParser(String expr, String nullValue){
			super(expr, nullValue);
		}
		@Override
		public Object myToObject(Object obj) throws TransformerException{
			String 	src = stringObject(obj);
			if(IsEmptyMethod.isEmpty(src)) return null;
			return Float.parseFloat(stringObject(obj));
		}
	}

	/**
	 * trueValue has no field initializer, so the tvrex pattern set while the super constructor
	 * parses options is kept. With a pattern the whole text must match; without one only the first
	 * character counts, so 'Yes', '1' and 'true' give true and 'no' or '0' give false.
	 */
	public static class JDBCDefaultBooleanParser  extends ValueParserBase{
		private static final long serialVersionUID = 1L;
		private Pattern trueValue;
		public JDBCDefaultBooleanParser(String expr, String nullValue){
			super(expr, nullValue);
		}
		@Override
		public void processParserParam(String name, String value){
			super.processParserParam(name, value);
			if(name.equalsIgnoreCase("tvrex")) trueValue = Pattern.compile(value);
		}
		@Override
		public Object myToObject(Object obj){
			String 	src = stringObject(obj);
			if(trueValue != null){
				return trueValue.matcher(src).matches();
			}else{
				if(IsEmptyMethod.isEmpty(src)) return null;
				char c = src.toLowerCase().charAt(0);
				if(c == 't' || c == '1' || c == 'y'){
					return true;
				}else{
					return false;
				}
			}
		}
	}
	
	/**
	 * The default pattern separates year, month and day with underscores; a dtfmt option set
	 * during the super constructor takes precedence, and JDBCDefaultRowParser.setDateFormat can
	 * replace it later.
	 */
	public static class JDBCDefaultDateParser  extends ValueParserBase{
		private static final long serialVersionUID = 5163733529621847832L;
		public JDBCDefaultDateParser(String expr, String nullValue){
			super(expr, nullValue);
			if(getDateFmt() == null) setDateFmt(new SimpleDateFormat("yyyy_MM_dd"));
		}
		
		@Override
		public Object myToObject(Object obj) throws TransformerException{
			String 	src = stringObject(obj);
			if(IsEmptyMethod.isEmpty(src)) return null;
			try {
				return new Date(getDateFmt().parse(src).getTime());
			} catch (ParseException e) {
				throw new TransformerException(e);
			}
		}
	}

	/**
	 * The default pattern joins hours, minutes, seconds and milliseconds with underscores; a dtfmt
	 * option or setTimeFormat overrides it.
	 */
	public static class JDBCDefaultTimeParser  extends ValueParserBase{
		private static final long serialVersionUID = 1435167438908353851L;
		public JDBCDefaultTimeParser(String expr, String nullValue){
			super(expr, nullValue);
			if(getDateFmt() == null) setDateFmt(new SimpleDateFormat("HH_mm_ss_SSS"));
		}
		
		@Override
		public Object myToObject(Object obj) throws TransformerException{
			String 	src = stringObject(obj);
			if(IsEmptyMethod.isEmpty(src)) return null;
			try {
				return new Time(getDateFmt().parse(src).getTime());
			} catch (ParseException e) {
				throw new TransformerException(e);
			}
		}
	}

	/**
	 * Without a dtfmt option the whole option string is tried as a date pattern; a null option
	 * string, or one that SimpleDateFormat rejects, gets the underscore-separated default.
	 */
	public static class JDBCDefaultTsParser  extends ValueParserBase{
		private static final long serialVersionUID = 8210543060191894113L;
		public JDBCDefaultTsParser(String expr, String nullValue){
			super(expr, nullValue);
			if(getDateFmt() == null){
				try{
					setDateFmt(new SimpleDateFormat(expr != null ? expr :  "yyyy_MM_dd_HH_mm_ss_SSS"));
				}catch(IllegalArgumentException e){
					setDateFmt(new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS"));
				}
			}
		}
		
		@Override
		public Object myToObject(Object obj) throws TransformerException{
			String 	src = stringObject(obj);
			if(IsEmptyMethod.isEmpty(src)) return null;
			try {
				return new Timestamp(getDateFmt().parse(src).getTime());
			} catch (ParseException e) {
				throw new TransformerException(e);
			}
		}
	}

	/**
	 * In the default format the first two characters select the source: 'I:' takes inline digits
	 * with an optional radix, so 'I:16:ff' stores the bytes 0x00 0xFF, 'U:' stores a URI, and any
	 * other text is taken as a file path after dropping its first two characters.
	 */
	public static class JDBCDefaultBlobParser  extends ValueParserBase{
		private static final long serialVersionUID = -4254237280903830408L;
		private boolean rltBlobType = true;
		
		public JDBCDefaultBlobParser(String expr, String nullValue){
			super(expr, nullValue);
		}
		@Override
		public void processParserParam(String name, String value){
			super.processParserParam(name, value);
			if(name.equalsIgnoreCase("bfmt"))  rltBlobType = value.equalsIgnoreCase("rlt");
		}
		@Override
		public Object myToObject(Object obj) throws TransformerException{
			String 	src = stringObject(obj);
			if(IsEmptyMethod.isEmpty(src)) return null;
			LocalLargeBinaryObject ll = new LocalLargeBinaryObject();
			try {
				if(rltBlobType){
					if(src.startsWith("I:")){
						Object[] rd = getRadixAndData(src.substring(2));
						ll.setValue(new BigInteger((String)rd[1], (Integer)rd[0]).toByteArray());
					}else if(src.startsWith("U:")){
						ll.setStoredValue(new URI(src.substring(2)));
					}else{
						ll.setStoredValue(new File(src.substring(2)).toURI());
					}
				}else{
					throw new TransformerException("DB2 Blob format not supported in this version");
				}
			} catch (URISyntaxException e) {
				throw new TransformerException(e);
			}
			return ll;
		}
	}
	
	/**
	 * Uses the same prefixes as the blob parser, but 'I:' stores the remaining text inline.
	 */
	public static class JDBCDefaultClobParser  extends ValueParserBase{
		private static final long serialVersionUID = 6557756590677765219L;
		private boolean rltBlobType = true;
		
		public JDBCDefaultClobParser(String expr, String nullValue){
			super(expr, nullValue);
		}
		@Override
		public void processParserParam(String name, String value){
			super.processParserParam(name, value);
			if(name.equalsIgnoreCase("bfmt"))  rltBlobType = value.equalsIgnoreCase("rlt");
		}
		@Override
		public Object myToObject(Object obj) throws TransformerException{
			String 	src = stringObject(obj);
			LocalLargeTextObject ll = new LocalLargeTextObject();
			try {
				if(rltBlobType){
					if(src.startsWith("I:")){
						ll.setValue(src.substring(2));
					}else if(src.startsWith("U:")){
						ll.setStoredValue(new URI(src.substring(2)));
					}else{
						ll.setStoredValue(new File(src.substring(2)).toURI());
					}
				}else{
					throw new TransformerException("DB2 Blob format not supported in this version");
				}
			} catch (URISyntaxException e) {
				throw new TransformerException(e);
			}
			return ll;
		}
	}
	
	/**
	 * Applies one value parser per column, chosen from the type name at the same index, together
	 * with the conversion expression at that index when convertExpr is long enough.
	 */
	public static class JDBCDefaultRowParser implements IToObject{
		
		private IToObject[] valueParsers;
		
		public JDBCDefaultRowParser(String nullValue, String[] typeDefs, String[] convertExpr) throws ScriptException{
			if(typeDefs != null){
				valueParsers = new IToObject[typeDefs.length];
				for(int i= 0; i < valueParsers.length; i++){
					valueParsers[i] = getParserFromType(jdbcTypeFromString(typeDefs[i]),(convertExpr == null ? null : (i< convertExpr.length ? convertExpr[i] : null )),nullValue);
				}
			}
		}
		
		/**
		 * Replaces the pattern on every timestamp parser, overriding any dtfmt from the column's
		 * option string; the date and time setters below work the same way on their own parser
		 * classes.
		 */
		public void setTimestampFormat(String tsFormat){
			if(tsFormat == null || valueParsers == null) return;
			for(IToObject p : valueParsers){
				if(p instanceof JDBCDefaultTsParser){
					 ((JDBCDefaultTsParser)p).setDateFmt(new SimpleDateFormat(tsFormat));
				}
			}
		}
		
		public void setEncoding(String encoding){
			if(encoding == null || valueParsers == null) return;
			for(IToObject p : valueParsers){
				if(p instanceof ValueParserBase){
					 ((ValueParserBase)p).setEncoding(encoding);
				}
			}
		}
		
		public void setTimeFormat(String timeFormat){
			if(timeFormat == null || valueParsers == null) return;
			for(IToObject p : valueParsers){
				if(p instanceof JDBCDefaultTimeParser){
					 ((JDBCDefaultTimeParser)p).setDateFmt(new SimpleDateFormat(timeFormat));
				}
			}
		}

		public void setDateFormat(String dateFormat){
			if(dateFormat == null || valueParsers == null) return;
			for(IToObject p : valueParsers){
				if(p instanceof JDBCDefaultDateParser){
					 ((JDBCDefaultDateParser)p).setDateFmt(new SimpleDateFormat(dateFormat));
				}
			}
		}
		/**
		 * Without type parsers the String[] itself is returned. Columns past the last parser stay
		 * strings, and parsers past the last field go unused, so a short line converts without
		 * error.
		 */
		@Override
		public Object toObject(Object obj) throws TransformerException {
			if(obj == null) return null;
			if(valueParsers == null) return obj;
			String[] src = (String[])obj;
			Object[] row = new Object[src.length];
			for(int i =0; i < row.length; i++){
				row[i] = i < valueParsers.length ? valueParsers[i].toObject(src[i]) : src[i];
			}
			return row;
		}
	}

	
	/**
	 * Tested in order and the first matching type wins; types without a branch, such as FLOAT, BIT
	 * or the -1 for an unrecognised name, get a string parser.
	 */
	public static IToObject getParserFromType(int coltyp, String expr, String nullValue) throws ScriptException{
		
		if(coltyp == Types.VARBINARY || coltyp == Types.BINARY) return new JDBCDefaultBinaryParser(expr, nullValue);
		if(coltyp == Types.INTEGER || coltyp == Types.SMALLINT || coltyp == Types.TINYINT) return new JDBCDefaultIntegralParser(expr, nullValue);
		if(coltyp == Types.BIGINT) return new JDBCDefaultBigIntParser(expr, nullValue);
		if(coltyp == Types.VARCHAR || coltyp == Types.CHAR || coltyp == Types.NVARCHAR || coltyp == Types.NCHAR) return new JDBCDefaultStringParser(expr, nullValue);
		if(coltyp == Types.DOUBLE) return new JDBCDefaultDoubleParser(expr, nullValue);
		if(coltyp == Types.REAL) return new JDBCDefaultRealParser(expr, nullValue);
		if(coltyp == Types.BOOLEAN) return new JDBCDefaultBooleanParser(expr, nullValue);
		if(coltyp == Types.DECIMAL || coltyp == Types.NUMERIC) return new JDBCDefaultDoubleParser(expr, nullValue);
		if(coltyp == Types.DATE) return new JDBCDefaultDateParser(expr, nullValue);
		if(coltyp == Types.TIME) return new JDBCDefaultTimeParser(expr, nullValue);
		if(coltyp == Types.TIMESTAMP) return new JDBCDefaultTsParser(expr, nullValue);
		if(coltyp == Types.BLOB) return new JDBCDefaultBlobParser(expr, nullValue);
		if(coltyp == Types.CLOB || coltyp == Types.NCLOB) return new JDBCDefaultClobParser(expr, nullValue);
		
		return new JDBCDefaultStringParser(expr, nullValue);
	}

	public CSVEncodedFileName getCsvName() {
		return csvName;
	}

	public void setCsvName(CSVEncodedFileName csvName) {
		this.csvName = csvName;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public String[] getTypeDefs() {
		return typeDefs;
	}

	public void setTypeDefs(String[] typeDefs) {
		this.typeDefs = typeDefs;
	}

	public String[] getConvertExpr() {
		return convertExpr;
	}

	public void setConvertExpr(String[] convertExpr) {
		this.convertExpr = convertExpr;
	}

	public String[] getMetaData() {
		return metaData;
	}
	
	public File getCsvFile() {
		return csvFile;
	}
	public void setCsvFile(File csvFile) {
		this.csvFile = csvFile;
	}
	public int getReadAllLinesCuoOffFileSizeKb() {
		return readAllLinesCuoOffFileSizeKb;
	}
	public void setReadAllLinesCuoOffFileSizeKb(int readAllLinesCuoOffFileSizeKb) {
		this.readAllLinesCuoOffFileSizeKb = readAllLinesCuoOffFileSizeKb;
	}
	public char getSeparator() {
		return separator;
	}
	public void setSeparator(char separator) {
		this.separator = separator;
	}
	public char getQuotechar() {
		return quotechar;
	}
	public void setQuotechar(char quotechar) {
		this.quotechar = quotechar;
	}
	public int getReadFromLine() {
		return readFromLine;
	}
	public void setReadFromLine(int readFromLine) {
		this.readFromLine = readFromLine;
	}

	public Reader getReader() {
		return reader;
	}

	public void setReader(Reader reader) {
		this.reader = reader;
	}

	public int getHeaderRowCount() {
		return headerRowCount;
	}

	/**
	 * Used by LineIterator when skipping lines; init overwrites it when csvName reports a positive
	 * header count.
	 */
	public void setHeaderRowCount(int headerRowCount) {
		this.headerRowCount = headerRowCount;
	}

	public LineErrorListener getErrorListener() {
		return errorListener;
	}

	public void setErrorListener(LineErrorListener errorListener) {
		this.errorListener = errorListener;
	}
	public long getErrorCount() {
		return errorCount;
	}
	public void setErrorCount(long errorCount) {
		this.errorCount = errorCount;
	}

	public URL getSrc() {
		return src;
	}

	public void setSrc(URL src) {
		this.src = src;
	}

	public String getNullValue() {
		return nullValue;
	}

	public void setNullValue(String nullValue) {
		this.nullValue = nullValue;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public long getInputLength() {
		return inputLength;
	}

	public void setInputLength(long inputLength) {
		this.inputLength = inputLength;
	}

	public String getDefaultTimestampFormat() {
		return defaultTimestampFormat;
	}

	public void setDefaultTimestampFormat(String defaultTimestampFormat) {
		this.defaultTimestampFormat = defaultTimestampFormat;
	}

	public void setDefaultDateFormat(String defaultDateFormat) {
		this.defaultDateFormat = defaultDateFormat;
	}

	public void setDefaultTimeFormat(String defaultTimeFormat) {
		this.defaultTimeFormat = defaultTimeFormat;
	}
}
