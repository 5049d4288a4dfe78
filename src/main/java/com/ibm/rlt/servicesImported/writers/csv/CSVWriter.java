package com.ibm.rlt.servicesImported.writers.csv;

import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.fileMethods.SplitFileNameMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.system.GetOSTypeMethod;
import com.ibm.rlt.ui.IToText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Write a CSV file.
 * 
 */
public class CSVWriter {
	/**
	 * Built in open() with no quote and no escape character, so it joins cells exactly as given;
	 * quoting is done by quoteIfRequired before cells reach it.
	 */
	private au.com.bytecode.opencsv.CSVWriter writer;
	private File outputFile;

	private ZipOutputStream zos;

	private GZIPOutputStream gzout;

	private PrintWriter w;

	private IToText rowColumnsConvertor;

	private CSVEncodedFileName csvName;

	private ICCSVColumnWriter[] columnWriters;

	private String[] columns;

	private String[] types;

	private String[] exprs;

	private String nullString = "__NULL__";

	private int maxInlineLength = 32 * 1024;

	private char quoteChar = '\"';

	private char delimiter = ',';

	/**
	 * Zero or less turns segmentation off; above zero, csvName must be set, since the rollover
	 * check in writeRow reads its header row count.
	 */
	private int maxRowsPerSegment = 0;

	/**
	 * Set by the stream constructors: close() then leaves the caller's stream open and only
	 * finishes a gzip wrapper.
	 */
	private boolean keepStreamOpen;

	/**
	 * Lines written to the current file, header rows included; reset to 0 by open().
	 */
	private int segmentRows;

	/**
	 * Export single ResultSet to file
	 * 
	 * @param out      - file or folder
	 * @param tableName
	 * @param rs
	 * @param names    - has name row in the start of the resultSet
	 * @param types    - has types row in the start of the resultSet
	 * @param compress - whether output file is compress or not
	 * @throws IOException
	 * @throws InitException
	 * @throws TransformerException
	 */
	public static void writeReult(File out, SQLName tableName, List<Object[]> rs, boolean names, boolean types, boolean compress)
			throws IOException, ISerializable.InitException, IToText.TransformerException {
		// offset counts the leading header rows of rs, which must be String[] when names or types
		// is set.
		int offset = 0;
		String[] na = null;
		String[] ta = null;
		if (names) {
			na = (String[]) rs.get(0);
			offset++;
		}

		if (types) {
			ta = (String[]) rs.get(offset);
			offset++;
		}
		CSVEncodedFileName cvn = new CSVEncodedFileName();
		// A folder gets a file named from the table; a file path keeps its folder and its name
		// without extension.
		if (out.isDirectory()) {
			cvn.setBase(out);
			cvn.setTableName(tableName);
		} else {
			cvn.setBase(out.getParentFile());
			String[] fna = SplitFileNameMethod.splitToPathAndExtenssion(out, true);
			cvn.setName(fna[0]);
		}
		cvn.setCompressed(compress);
		CSVWriter w = new CSVWriter(cvn, na, ta);
		try {
			// A count of -1 writes every row from offset to the end of the list.
			w.writeRows(rs, offset, -1);
		} finally {
			CloseMethod.closeObject(w);
		}
	}

	/**
	 * directly output the CSV lines to the provided out object
	 * 
	 * @param out      - output stream - it is not closed after use.
	 * @param compress - set to true for compressed file.
	 * @throws IOException
	 */
	public CSVWriter(OutputStream out, boolean compress) throws IOException {
		this.keepStreamOpen = true;
		if (compress) {
			this.gzout = new GZIPOutputStream(out);
			this.w = new PrintWriter(gzout);
		} else {
			this.w = new PrintWriter(out);
		}
		init();
	}

	/**
	 * directly output the CSV lines to the provided out object
	 * 
	 * @param out      - output stream - it is not closed after use.
	 * @param columns  - columns names (put null)
	 * @param types    - columns types (put null)
	 * @param compress - set to true for compressed file.
	 * @throws IOException
	 */
	public CSVWriter(OutputStream out, String[] columns, String[] types, boolean compress) throws IOException {
		this.keepStreamOpen = true;
		if (compress) {
			this.gzout = new GZIPOutputStream(out);
			this.w = new PrintWriter(gzout);
		} else {
			this.w = new PrintWriter(out);
		}
		this.columns = columns;
		this.types = types;
		init();
	}

	/**
	 * directly output the CSV lines to the provided out object
	 * 
	 * @param out      - output stream - it is not closed after use.
	 * @param columns  - columns names (put null)
	 * @param types    - columns types (put null)
	 * @param compress - set to true for compressed file.
	 * @throws IOException
	 */
	public CSVWriter(PrintStream out, String[] columns, String[] types, boolean compress) throws IOException {
		this.keepStreamOpen = true;
		if (compress) {
			this.gzout = new GZIPOutputStream(out);
			this.w = new PrintWriter(gzout);
		} else {
			this.w = new PrintWriter(out);
		}
		this.columns = columns;
		this.types = types;
		init();
	}

	/**
	 * directly output the CSV lines to the provided out object
	 * 
	 * @param out - output stream - it is not closed after use.
	 * @throws IOException
	 */
	public CSVWriter(PrintStream out) throws IOException {
		this.w = new PrintWriter(out);
		this.keepStreamOpen = true;
		init();
	}

	/**
	 * 
	 * @param folder
	 * @param name
	 * @param columns
	 * @param types
	 * @throws IOException
	 * @throws InitException
	 */
	public CSVWriter(File folder, CSVEncodedFileName name, String[] columns, String[] types) throws IOException, ISerializable.InitException {
		this.csvName = name;
		this.columns = columns;
		this.types = types;
		this.csvName.setBase(folder);
		// Header rows are numbered columns first, then types: types sit at row 1 only when a
		// column row precedes them.
		if (columns != null)
			name.setColumnNamesRowIndex(0);
		if (types != null)
			name.setTypeNamesRowIndex(columns != null ? 1 : 0);
		this.csvName.initOnce();
		outputFile = csvName.getCSVFileName(folder);
		init();
	}

	/**
	 * 
	 * @param name
	 * @param columns
	 * @param types
	 * @throws IOException
	 */
	public CSVWriter(CSVEncodedFileName name, String[] columns, String[] types) throws IOException {
		this.csvName = name;
		this.columns = columns;
		this.types = types;
		if (columns != null)
			name.setColumnNamesRowIndex(0);
		if (types != null)
			name.setTypeNamesRowIndex(columns != null ? 1 : 0);
		// A null base makes the name resolve against the name's own base folder or source.
		outputFile = csvName.getCSVFileName(null);
		init();
	}
	
	/**
	 * Split the output file to multiple files.
	 * 
	 * @param name
	 * @param columns         - output column names - if not null include in segment (put null if output should not contain column names)
	 * @param types           - output column types - if not null include in segment (put null if output should not contain column types)
	 * @param maxRowsPerSegment - number of rows per segment - if 0 then no segmentation.
	 * @throws IOException
	 * @throws InitException
	 */
	public CSVWriter(CSVEncodedFileName name, String[] columns, String[] types, int maxRowsPerSegment) throws IOException, ISerializable.InitException {
		this.csvName = name;
		this.columns = columns;
		this.types = types;
		this.maxRowsPerSegment = maxRowsPerSegment;
		// Starting at segment 0 puts the .s000 marker in the first file's name, so every segment
		// file carries a number.
		if (maxRowsPerSegment > 0) {
			csvName.setSegmentIndex(0);
		}
		if (columns != null)
			name.setColumnNamesRowIndex(0);
		if (types != null)
			name.setTypeNamesRowIndex(columns != null ? 1 : 0);
		// init() recounts the header rows, which the rollover threshold in writeRow depends on.
		name.init();
		outputFile = csvName.getCSVFileName(null);
		init();
	}

	/**
	 * 
	 * @param folder          - folder to place the target file
	 * @param tableName       - target file name
	 * @param columns         - output column names - if not null include in segment (put null if output should not contain column names)
	 * @param types           - output column types - if not null include in segment (put null if output should not contain column types)
	 * @param maxRowsPerSegment - number of rows per segment - if 0 then no segmentation.
	 * @param compressed      - set to true for compressed file.
	 * @throws IOException
	 */
	public CSVWriter(File folder, String tableName, String[] columns, String[] types, int maxRowsPerSegment, boolean compressed) throws IOException {
		this.csvName = new CSVEncodedFileName();
		csvName.setName(tableName);
		csvName.setCompressed(compressed);
		this.columns = columns;
		this.types = types;
		this.maxRowsPerSegment = maxRowsPerSegment;
		if (maxRowsPerSegment > 0) {
			this.csvName.setSegmentIndex(0);
		}
		if (columns != null)
			csvName.setColumnNamesRowIndex(0);
		if (types != null)
			csvName.setTypeNamesRowIndex(columns != null ? 1 : 0);

		try {
			this.csvName.init();
		} catch (ISerializable.InitException e) {
			throw new IOException(e);
		}

		outputFile = csvName.getCSVFileName(folder);
		init();
	}

	/**
	 * Write the CSV lines as an entry of the provided zip stream, under schema/&lt;schema&gt;/tables
	 * 
	 * @param out             - zip file
	 * @param tableName       - table name
	 * @param columns         - output column names
	 * @param types           - output column types
	 * @param maxRowsPerSegment - set if needed - else 0
	 * @param compressed      - set to true for compressed file name
	 * @throws IOException
	 */
	public CSVWriter(ZipOutputStream out, SQLName tableName, String[] columns, String[] types, int maxRowsPerSegment, boolean compressed) throws IOException {

		this.csvName = new CSVEncodedFileName();
		csvName.setTableName(tableName);
		csvName.setCompressed(compressed);
		this.columns = columns;
		this.types = types;
		this.maxRowsPerSegment = maxRowsPerSegment;
		if (maxRowsPerSegment > 0) {
			this.csvName.setSegmentIndex(0);
		}
		if (columns != null)
			csvName.setColumnNamesRowIndex(0);
		if (types != null)
			csvName.setTypeNamesRowIndex(columns != null ? 1 : 0);

		try {
			this.csvName.init();
		} catch (ISerializable.InitException e) {
			throw new IOException(e);
		}

		// Zip entries go under schema/<schema>/tables. Here compressed only changes the entry
		// name; the bytes go to the zip stream with no gzip layer.
		outputFile = csvName.getCSVFileName(new File("schema/" + tableName.getSchemaName() + "/tables"));
		this.zos = out;
		// The entry must be opened before anything is written through w.
		this.zos.putNextEntry(new ZipEntry(outputFile.toString()));
		this.w = new PrintWriter(out);

		init();

	}

	/***
	 * to break into multiple segments, when there are many or long records
	 * 
	 * @param name
	 * @param columns
	 * @param types
	 * @param maxRowsPerSegment
	 * @param addDefaultConversion
	 * @throws IOException
	 * @throws InitException
	 */
	public CSVWriter(CSVEncodedFileName name, String[] columns, String[] types, int maxRowsPerSegment, boolean addDefaultConversion)
			throws IOException, ISerializable.InitException {
		this.csvName = name;
		this.columns = columns;
		this.types = types;
		this.maxRowsPerSegment = maxRowsPerSegment;
		if (maxRowsPerSegment > 0) {
			csvName.setSegmentIndex(0);
		}
		if (columns != null)
			name.setColumnNamesRowIndex(0);
		if (types != null)
			name.setTypeNamesRowIndex(columns != null ? 1 : 0);
		if (addDefaultConversion && types != null) {
			// Fixed at row 2, after the column and type rows.
			name.setConversionExprRowIndex(2);
			this.exprs = new String[types.length];
			for (int i = 0; i < types.length; i++) {
				// timestamp is tested before times, since every timestamp type also starts with
				// times. Other types keep a null pattern, and each entry of types must be
				// non-null.
				if (types[i].toLowerCase().startsWith("timestamp"))
					exprs[i] = "yyyy-MM-dd HH.mm.ss.SSS";
				else if (types[i].toLowerCase().startsWith("times"))
					exprs[i] = "HH_mm_ss_SSS";
				else if (types[i].toLowerCase().startsWith("date"))
					exprs[i] = "yyyy_MM_dd";
			}
		}
		name.init();
		outputFile = csvName.getCSVFileName(null);
		init();
	}

	/**
	 * 
	 * @param fOut        - target file
	 * @param columns         - output column names
	 * @param types           - output column types
	 * @throws IOException
	 * @throws InitException
	 */
	public CSVWriter(File fOut, String[] columns, String[] types) throws IOException, ISerializable.InitException {
		this(fOut, columns, types, -1);
	}

	/**
	 * 
	 * @param fOut        - target file
	 * @param columns         - output column names
	 * @param types           - output column types
	 * @param maxRowsPerSegment - set if needed - else 0
	 * @throws IOException
	 * @throws InitException
	 */
	public CSVWriter(File fOut, String[] columns, String[] types, int maxRowsPerSegment) throws IOException, ISerializable.InitException {
		this.outputFile = fOut;
		this.columns = columns;
		this.types = types;
		setMaxRowsPerSegment(maxRowsPerSegment);
		try {
			this.csvName = new CSVEncodedFileName(fOut);
		} catch (ISerializable.InitException e) {
			throw new IOException(e);
		}
		csvName.setColumnNamesRowIndex(0);
		csvName.setTypeNamesRowIndex(1);
		csvName.init();
		// Compression follows the .gz suffix of fOut, not the flag in csvName.
		if (fOut.getName().endsWith(".gz")) {
			this.gzout = new GZIPOutputStream(new FileOutputStream(fOut));
			this.w = new PrintWriter(gzout);
		} else {
			this.w = new PrintWriter(outputFile);
		}
		init();
	}

	public CSVWriter(File fOut) throws IOException, ISerializable.InitException {
		this.outputFile = fOut;
		try {
			this.csvName = new CSVEncodedFileName(fOut);
		} catch (ISerializable.InitException e) {
			throw new IOException(e);
		}
		csvName.init();
		if (fOut.getName().endsWith(".gz")) {
			this.gzout = new GZIPOutputStream(new FileOutputStream(fOut));
			this.w = new PrintWriter(gzout);
		} else {
			this.w = new PrintWriter(outputFile);
		}
		init();
	}
	

	void init() throws IOException {
		// The w marker records Windows line ends, matching the System.lineSeparator() used for
		// each line. It only affects names computed after this point, such as later segments,
		// because outputFile is usually set already.
		if (csvName != null && GetOSTypeMethod.getOSType().equals(GetOSTypeMethod.OS_TYPE.WINDOWS))
			csvName.setWindowsEOL(true);
		this.rowColumnsConvertor = new JDBCDefaultRowToTextConvertor();
		if (outputFile != null) {
			File f = outputFile.getParentFile();

			LogMethod.info("Exporting to file:", outputFile);
			// The parent folder must exist before open() creates the file.
			if (f != null && !f.exists())
				f.mkdirs();

		}
		open();

	}

	public void open() throws FileNotFoundException, IOException {
		segmentRows = 0;

		if (this.outputFile == null && csvName != null)
			outputFile = csvName.getCSVFileName(null);

		// w is already set when a constructor supplied a stream or zip entry. A file is opened
		// only when there is none, which is also the case after close().
		if (w == null) {
			MakeDirsMethod.makeDirsForFile(outputFile);
			if (csvName != null && csvName.isCompressed()) {
				this.gzout = new GZIPOutputStream(new FileOutputStream(outputFile));
				this.w = new PrintWriter(gzout);
			} else {
				this.w = new PrintWriter(outputFile);
			}
		}

		// Quote and escape characters of (char) 0 turn off opencsv quoting, so cells must already
		// be quoted.
		writer = new au.com.bytecode.opencsv.CSVWriter(w, delimiter, (char) 0, (char) 0, System.lineSeparator());
		if (csvName != null) {

			// Patterns are rebuilt from types on each open, and only when they were built before.
			if (csvName.getConversionExprRowIndex() >= 0 && exprs != null && types != null) {
				this.exprs = new String[types.length];
				for (int i = 0; i < types.length; i++) {
					if (types[i].toLowerCase().startsWith("timestamp"))
						exprs[i] = "yyyy-MM-dd HH.mm.ss.SSS";
					else if (types[i].toLowerCase().startsWith("times"))
						exprs[i] = "HH_mm_ss_SSS";
					else if (types[i].toLowerCase().startsWith("date"))
						exprs[i] = "yyyy_MM_dd";
				}
			}

			// header rows are written in the order of their row indexes
			if (csvName.getColumnNamesRowIndex() == 0 && columns != null)
				writeRow(columns, null);
			if (csvName.getTypeNamesRowIndex() == 0 && types != null)
				writeRow(types, null);
			if (csvName.getConversionExprRowIndex() == 0 && exprs != null)
				writeRow(exprs, null);

			// Rows at index 1 and then 2 follow; a header index above 2 is never written.
			if (csvName.getColumnNamesRowIndex() == 1 && columns != null)
				writeRow(columns, null);
			if (csvName.getTypeNamesRowIndex() == 1 && types != null)
				writeRow(types, null);
			if (csvName.getConversionExprRowIndex() == 1 && exprs != null)
				writeRow(exprs, null);
			if (csvName.getColumnNamesRowIndex() == 2 && columns != null)
				writeRow(columns, null);
			if (csvName.getTypeNamesRowIndex() == 2 && types != null)
				writeRow(types, null);
			if (csvName.getConversionExprRowIndex() == 2 && exprs != null)
				writeRow(exprs, null);
		} else {
			// Without a name, column names come first, then types.
			if (columns != null)
				writeRow(columns, null);
			if (types != null)
				writeRow(types, null);
		}
	}

	/**
	 * Wraps s in quoteChar when it holds the delimiter, quoteChar, CR or LF, and doubles inner
	 * quote chars. With the defaults, say "hi", x becomes "say ""hi"", x". s must be non-null.
	 */
	public static String quoteIfRequired(String s, char delimiter, char quoteChar) {
		boolean doQuote = false;
		for (int i = 0; i < s.length(); i++) {

			char c = s.charAt(i);
			if (c == delimiter || c == quoteChar || c == '\n' || c == '\r') {
				doQuote = true;
				break;
			}
		}
		if (doQuote) {
			if (s.indexOf(quoteChar) >= 0) {
				s = s.replaceAll(quoteChar + "", quoteChar + "" + quoteChar);
			}
			s = quoteChar + s + quoteChar;
		}
		return s;

	}

	/**
	 * This is direct output method not using the CSV standard! Use for output of descriptions and other bi-dimensional text arrays
	 * if the text can contain commas!
	 * 
	 * @param cols - array to output separated by comma
	 * @throws IOException
	 */
	public synchronized void writeColumns(String... cols) throws IOException {
		// Flushing writer first keeps lines already handed to opencsv ahead of this directly
		// printed line.
		synchronized (writer) {
			
			writer.flush();

			boolean f = true;
			for (String s : cols) {
				if (f)
					f = false;
				else
					w.print(',');
				s = quoteIfRequired(s, delimiter, quoteChar);
				w.print(s);
			}
			w.println();
		}
	}

	public synchronized void writeRow(String... row) throws IOException {
		synchronized (writer) {
			
			if (maxRowsPerSegment > 0) {
				// Header rows count toward segmentRows, so the limit is raised by headerRowCount:
				// a maximum of 1000 with 2 header rows rolls over after 1002 lines. The check runs
				// before writing, so the row that would go past the limit opens the next segment.
				if (segmentRows >= maxRowsPerSegment + csvName.getHeaderRowCount()) {
					// close() clears zos, so it is kept here to reattach the stream; the zip
					// stream itself stays open.
					ZipOutputStream z = zos;
					close();
					csvName.setSegmentIndex(csvName.getSegmentIndex() + 1);
					// The next segment lands in the same folder, with a segment index one higher
					// in its name.
					outputFile = csvName.getCSVFileName(outputFile.getParentFile());
					if (z != null) {
						zos = z;
						// putNextEntry closes the previous entry before starting the new one.
						zos.putNextEntry(new ZipEntry(outputFile.toString()));
						w = new PrintWriter(zos);
					}
					// open() resets segmentRows and writes the header rows again at the top of the
					// new segment.
					open();
				}

			}

			writer.writeNext(row);
			segmentRows++;

		}

	}

	public synchronized void writeRow(List<String> row) throws IOException {
		synchronized (writer) {
			writeRow(row.toArray(new String[row.size()]));
		}
	}

	public synchronized void writeRows(List<Object[]> rows, int from, int count) throws IToText.TransformerException, IOException {
		synchronized (writer) {
			if (count < 0)
				count = rows.size();
			// A negative count becomes rows.size(). The loop runs up to index count, so count acts
			// as the end index.
			for (int i = from; i < count; i++) {
				writeRow(rows.get(i));
			}
		}	

	}

	public synchronized void writeRow(Object[] row) throws IToText.TransformerException, IOException {
		writeRow(row, rowColumnsConvertor);
	}

	public synchronized void writeRow(Object[] row, IToText rowcolumnToTextConvertor) throws IToText.TransformerException, IOException {
		String[] r = new String[row.length];
		// Without a converter, null cells become empty strings and others use toString().
		if (rowcolumnToTextConvertor == null) {
			for (int i = 0; i < r.length; i++)
				r[i] = row[i] == null ? "" : row[i].toString();
		} else {
			r = (String[]) rowcolumnToTextConvertor.toText(row);
		}
		for (int i = 0; i < r.length; i++) {
			// Cells are quoted here because the opencsv writer adds no quotes. Rows written
			// through writeRow(String...), header rows included, get no quoting.
			r[i] = quoteIfRequired(r[i], delimiter, quoteChar);
		}
		writeRow(r);
	}

	/**
	 * For a file output, open() recreates the file at outputFile, which empties it, and writes the
	 * header rows again.
	 */
	public void reopen() throws IOException {
		flush();
		close();
		open();

	}

	public synchronized void closeNoThrow() {
		try {
			close();
		} catch (IOException x) {
			LogMethod.warning(x);
		}
	}

	public synchronized void close() throws IOException {
		// Closing the opencsv writer also closes w and the file under it. In zip mode the writer
		// is only flushed, so later entries can follow. For caller streams, finish() writes the
		// gzip trailer without closing them.
		if (writer != null) {
			writer.flush();
			if (zos == null && !keepStreamOpen)
				writer.close();
			else if (keepStreamOpen && gzout != null)
				gzout.finish();
			writer = null;
		}
		if (zos != null) {
			zos.flush();
			zos = null;
		}
		// Clearing w makes the next open() create a new file.
		if (w != null) {
			w = null;
		}

	}

	public synchronized void flush() throws IOException {
		if (writer != null) {
			writer.flush();
		}
	}

	public IToText getRowColumnsConvertor() {
		return rowColumnsConvertor;
	}

	public void setRowColumnsConvertor(IToText rowColumnsConvertor) {
		this.rowColumnsConvertor = rowColumnsConvertor;
	}

	/**
	 * Has an effect only when a CSVFormatStyle converter was set; the default converter takes
	 * setNullString instead.
	 */
	public void setNullValue(String value) {

		if (rowColumnsConvertor instanceof CSVFormatStyle)
			((CSVFormatStyle) rowColumnsConvertor).setNullValue(value);
	}

	public CSVEncodedFileName getCsvName() {
		return csvName;
	}

	public void setCsvName(CSVEncodedFileName csvName) {
		this.csvName = csvName;
	}

	public String[] getColumns() {
		return columns;
	}

	public void setColumns(String... columns) {
		this.columns = columns;
	}

	public String getNullString() {
		return nullString;
	}

	public void setNullString(String nullString) {
		this.nullString = nullString;
		// Only the converter in place now takes the value; one set later with
		// setRowColumnsConvertor does not.
		if (rowColumnsConvertor instanceof JDBCDefaultRowToTextConvertor)
			((JDBCDefaultRowToTextConvertor) rowColumnsConvertor).nullValue = nullString;
	}

	public int getMaxInlineLength() {
		return maxInlineLength;
	}

	public void setMaxInlineLength(int maxInlineLength) {
		this.maxInlineLength = maxInlineLength;
	}

	public File getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	public String[] getTypes() {
		return types;
	}

	public void setTypes(String... types) {
		this.types = types;
	}

	public char getQuoteChar() {
		return quoteChar;
	}

	public void setQuoteChar(char quoteChar) {
		this.quoteChar = quoteChar;
	}

	public char getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(char delimiter) {
		this.delimiter = delimiter;
	}

	public int getSegmentRows() {
		return segmentRows;
	}

	synchronized public int getMaxRowsPerSegment() {
		return maxRowsPerSegment;
	}

	synchronized public void setMaxRowsPerSegment(int maxRowsPerSegment) {
		this.maxRowsPerSegment = maxRowsPerSegment;
	}

	public ICCSVColumnWriter[] getColumnWriters() {
		return columnWriters;
	}

	public void setColumnWriters(ICCSVColumnWriter... columnWriters) {
		this.columnWriters = columnWriters;
	}

}
