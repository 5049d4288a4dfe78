/*
 * Maps a table's schema, name and CSV layout to and from a file name built from dot-separated
 * parts: a part starting with h for header markers, an s-part for the segment number, an m-part
 * for a replication limit, and the csv and gz suffixes. setSource and init call parse, which
 * splits the source file name and fills the fields; getCSVFileName works the other way and
 * rebuilds a path from those fields. init also recounts header rows from the row indexes and folds
 * names to upper case unless they are case-sensitive. getAllSegmentFiles reuses getCSVFileName to
 * probe numbered segment files on disk.
 */
package com.ibm.rlt.sql.source;

import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.java.ISerializable.InitException;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.jdbc.SplitFQNMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.sqlModel.SQLName;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CSVEncodedFileName extends SerializableBase{
	private static final long serialVersionUID = 8893902619781968012L;
	/**
	 * Directory that getCSVFileName resolves against when no base is passed; parse sets it to the
	 * source file's parent directory.
	 */
	private	File	sourceBase;
	private URL source;
	/**
	 * Number of rows before the data; parseHeaders counts m, c, t, v and s markers, while init
	 * counts only the four row indexes that are set.
	 */
	private int headerRowCount=0;
	/**
	 * Each row index is -1 when that header row is absent, otherwise its zero-based position among
	 * the header rows.
	 */
	private int metaInfoRowIndex=-1;
	private int columnNamesRowIndex=-1;
	private int typeNamesRowIndex=-1;
	private int conversionExprRowIndex=-1;
	/**
	 * -1 means the name has no s-part; getAllSegmentFiles changes it temporarily and restores it
	 * before returning.
	 */
	private int segmentIndex=-1;
	/**
	 * -1 means no m-part is written or was parsed.
	 */
	private int maxReplicationCount=-1;
	private boolean nameCaseSensitive;
	private boolean compressed;
	private boolean rltPathStructure;
	private boolean randomSource=false;
	private boolean windowsEOL;
	
	private String schema;
	private String name;
	
	public CSVEncodedFileName() {
		super();
	}
	
	public CSVEncodedFileName(URL src) throws InitException {
		setSource(src);
	}
	
	public CSVEncodedFileName(File src) throws InitException {
		this(fromFile(src));
	}
	
	/**
	 * Copies values through setters; setSource parses first, and the explicit setters then
	 * overwrite whatever parse derived, so the copied values win. setBase replaces a null base
	 * with the working directory.
	 */
	public CSVEncodedFileName(CSVEncodedFileName src) throws InitException {
		setSource(src.getSource());
		setBase(src.getSourceBase());
		setCompressed(src.isCompressed());
		setHeaderRowCount(src.getHeaderRowCount());
		setColumnNamesRowIndex(src.getColumnNamesRowIndex());
		setTypeNamesRowIndex(src.getTypeNamesRowIndex());
		setTableFQN(src.getTableFQN());
		setConversionExprRowIndex(src.getConversionExprRowIndex());
		setMetaInfoRowIndex(src.getMetaInfoRowIndex());
		setNameCaseSensitive(src.isNameCaseSensitive());
		setRandomSource(src.isRandomSource());
		setName(src.getName());
		setRandomSource(src.isRandomSource());
		setRltPathStructure(src.isRltPathStructure());
		setWindowsEOL(src.isWindowsEOL());
		setSegmentIndex(src.getSegmentIndex());
	}
	
	/**
	 * For file URLs this checks the local path; for any other protocol success means the stream
	 * opened. Any exception, including a null source, gives false.
	 */
	public boolean isFile(){
		try{
			if((getSource().getProtocol().equalsIgnoreCase("file"))){
				return getSourceFile().isFile();
			}
	//See if it's a valid URL			
	InputStream istr = getSource().openStream();
	istr.close();
				return true;
			}catch(Exception e){}

		return false;
	}

	public boolean exists(){
		try{
			if((getSource().getProtocol().equalsIgnoreCase("file"))){
				return getSourceFile().exists();
			}
	//See if it's a valid URL			
	InputStream istr = getSource().openStream();
	istr.close();
				return true;
			}catch(Exception e){}

		return false;
	}

	/**
	 * Yields null on a malformed URL, which the File constructor passes to setSource, where parse
	 * returns early and leaves the defaults.
	 */
	static URL fromFile(File f) {
		try {
			return f.toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Requires an existing regular file; the suffix test is case-sensitive, so a name ending in
	 * .CSV is rejected.
	 */
	public static boolean isCSVFileName(File file){
		if(file==null) return false;
		if(!file.isFile()) return false;
		String fileName = file.getName();
		if(fileName.endsWith(".csv")) return true;
		if(fileName.endsWith(".csv.gz")) return true;
		
		return false;
	}
	
	/**
	 * Probes s000 upward. Missing segments below the saved index are skipped, and the first
	 * missing one at or above it ends the loop. With saved index 3 and s000, s002, s003 on disk,
	 * the result is s000, s002, s003; with saved index 1 and only s000 and s002, it is just s000.
	 * A negative index gives an empty list.
	 */
	public List<File> getAllSegmentFiles(){
		List<File>	files =  new ArrayList<File>();

		int savedSegmentIndex = segmentIndex;
		if(segmentIndex>=0){
			segmentIndex=0;
			do{
				File segmentFile =  getCSVFileName(null);
				if(segmentFile.exists()){
					files.add(segmentFile);
				}else if(segmentIndex>=savedSegmentIndex){
					break;
				}
				segmentIndex++;
			}while(true);
		}
		segmentIndex=savedSegmentIndex;
		return files;
	}
	
	@Override
	public void init() throws InitException {
		parse();		
		// Rebuilt from the row indexes alone, so a header-row count stored in the name or set
		// earlier is discarded.
		headerRowCount=0;
		if(metaInfoRowIndex>=0) headerRowCount++;
		if(columnNamesRowIndex>=0) headerRowCount++;
		if(typeNamesRowIndex>=0) headerRowCount++;
		if(conversionExprRowIndex>=0) headerRowCount++;
		if(!nameCaseSensitive){
		  if(schema!=null) schema=schema.toUpperCase();
		  if(name!=null) name=name.toUpperCase();
		}
		super.init();
	}
	
	/**
	 * Header part is h followed by one or more of w, m, c, t, v, s, r; the other two match s or m
	 * followed by digits.
	 */
	static final Pattern SEG_HEADER_RE = Pattern.compile("^h[wmctvsr]+$");
	static final Pattern SEG_INDEX_RE = Pattern.compile("^s\\d+$");
	static final Pattern SEG_MAX_REPLICATION_RE = Pattern.compile("^m\\d+$");

	/**
	 * Non-null parts after index 0 are name parts; each recognised marker is set to null. For
	 * SCH.TAB.hc.csv, hc and csv are cleared, index 1 still holds TAB, and the result is schema
	 * SCH and name TAB. For TAB.hc.csv, index 1 is cleared, so only the name TAB is set. Returns
	 * whether a header part was seen.
	 */
	boolean parseNameComponents(boolean headers, String ...nameParts) throws InitException{
		if(headers){
		  for(int componentIndex=1; componentIndex<nameParts.length; componentIndex++) {
			if(SEG_HEADER_RE.matcher(nameParts[componentIndex]).matches()){
			  parseHeaders(nameParts[componentIndex]);
			}
		  }
		  return headers;
		}else{
		  for(int componentIndex=1; componentIndex<nameParts.length; componentIndex++) {
			if (nameParts[componentIndex].equals("gz")) {
				compressed = true;
				nameParts[componentIndex]=null;
			} else if (nameParts[componentIndex].equals("csv")) {
				nameParts[componentIndex]=null;
			} else if (SEG_HEADER_RE.matcher(nameParts[componentIndex]).matches()) {
				headers=true;
				parseHeaders(nameParts[componentIndex]);
				nameParts[componentIndex]=null;
			} else if (SEG_INDEX_RE.matcher(nameParts[componentIndex]).matches()) {
				try{
					// substring(1) drops the leading s; an overflowing number is only logged and
					// leaves the previous index.
					segmentIndex = Integer.parseInt(nameParts[componentIndex].substring(1).trim());
				}catch(NumberFormatException nfe){
					LogMethod.warning("Uanble to parse segment index from:", nameParts[componentIndex]);
				}
				nameParts[componentIndex]=null;
			} else if (SEG_MAX_REPLICATION_RE.matcher(nameParts[componentIndex]).matches()) {
				try{
					maxReplicationCount = Integer.parseInt(nameParts[componentIndex].substring(1).trim());
				}catch(NumberFormatException nfe){
					LogMethod.warning("Uanble to parse maxReplicationCount from:", nameParts[componentIndex]);
				}
				nameParts[componentIndex]=null;
			}
		  }
		}
		if(nameParts.length==1 || (nameParts.length>1 && nameParts[1]==null)){
		  name = nameParts[0];
		}else{
		  schema = nameParts[0];
		  name = nameParts[1];
		} 
		return headers;
	}
	/**
	 * Fields missing from the name keep their earlier values, because nothing is reset before
	 * parsing.
	 */
	void parse() throws InitException {
		if (source==null) return;
		
		File file = new File(decodedPath(source));
		sourceBase = file.getParentFile();
		String nameParts[] = file.getName().split("\\.");
		
		boolean headers=parseNameComponents(false, nameParts);
		
		// A file in a directory whose name starts with table takes its schema from the directory
		// above it, matching the layout getCSVFileName writes when rltPathStructure is set.
		if(schema==null 
				&& file.getParent()!=null && file.getParentFile().getName().toLowerCase().startsWith("table")
				&& file.getParentFile().getParent() != null ){
			schema = file.getParentFile().getParentFile().getName();
		}
		if(!headers && sourceBase!=null){
			// The name is used as a regular expression followed by a literal dot, and matches()
			// must cover the whole directory entry name. Only the first entry listFiles returns is
			// parsed, and that order is not defined.
			final Pattern namePattern = Pattern.compile(name+"\\.");
			File[] dirFiles =  sourceBase.listFiles(new FileFilter(){
				public boolean accept(File pathname) {
					return namePattern.matcher(pathname.getName()).matches();
				}});
			if(dirFiles!=null && dirFiles.length>0){
				parseNameComponents(false, dirFiles[0].getName().split("\\."));
			}
		}
	}
	
	/**
	 * The URI path decodes percent-escapes such as %20 into spaces; the raw URL path is used if
	 * the URI cannot be built or has no path.
	 */
	private static String decodedPath(URL url){
		try{
			String path = url.toURI().getPath();
			if(path!=null) return path;
		}catch(URISyntaxException e){}
		return url.getPath();
	}
	
	void parseHeaders(String headerMarkers){
		  headerRowCount=0;
		  // Starts at 1 to skip the h. Row indexes follow marker order: hcmt gives columns 0, meta
		  // 1, types 2 and a count of 3. s takes a row slot without an index, while r and w take
		  // none.
		  for(int pos = 1; pos < headerMarkers.length(); pos++){
			switch(headerMarkers.charAt(pos)){
			case 'm': metaInfoRowIndex=headerRowCount++;break;
			case 'c': columnNamesRowIndex=headerRowCount++;break;
			case 't': typeNamesRowIndex=headerRowCount++;break;
			case 'v': conversionExprRowIndex=headerRowCount++;break;
			case 's': nameCaseSensitive=true;headerRowCount++;break;
			case 'r': randomSource=true;break;
			case 'w': windowsEOL=true;break;
			default:
				LogMethod.warning("Unknown CSV header marker char:", headerMarkers.charAt(pos), " pos:",pos);
			}
		  }
	}
	
	/**
	 * Returns the CSV table qualified name
	 * 
	 * @return
	 */
	public String getTableFQN(){
		if( name==null) return null;
		if( schema!=null ){
			if(this.nameCaseSensitive){
				// Case-sensitive names are double-quoted separately, as "S"."T"; otherwise the
				// result is S.T.
				return ('\"'+schema+'\"')+'.'+('\"'+name+'\"');
			}else{
				return schema+'.'+name;
			}
		}else{
			if(this.nameCaseSensitive){
				return ('\"'+name+'\"');
			}else{
				return name;
			}
		}
	}
	
	public SQLName getTableSQLName(){
		SQLName	sqlName = new SQLName();
		sqlName.setSchemaName(schema);
		sqlName.setName(name);
		return sqlName;
	}

	public void setTableFQN(String fqName){
		// Takes index 0 of the split result as the schema and index 1 as the name.
		String []	schemaAndName = SplitFQNMethod.splitFQN(fqName);
		schema=schemaAndName[0];
		name=schemaAndName[1];
	}
	
	public void setTableName(SQLName sqlName){
		schema=sqlName.getSchemaName();
		name=sqlName.getName();
	}
	
	public void setBase(File base){
		// A null base is replaced by what GetCWDMethod returns, unlike setSourceBase, which stores
		// null.
		sourceBase = base!=null?base:GetCWDMethod.getCWD();
	}
	
	public static String getCsvFileHead(SQLName sqlName){
		// String concatenation turns a null schema into the text null, giving null_T.
		return sqlName.getSchemaName()+"_"+sqlName.getName();
	}
	
	/**
	 * For schema S, name T, column row set, segment 2 and gz: S_T.hc.s002.csv.gz, or
	 * S/table/T.hc.s002.csv.gz when rltPathStructure is set.
	 */
	public File getCSVFileName(File base){
		if(base==null) base = sourceBase;
		
	// *** Make the file name
		StringBuilder	sb = new StringBuilder();
		if(schema!=null ){
			if(this.rltPathStructure){
			  sb.append(schema).append(File.separator).append("table").append(File.separator);
			}else{
			  sb.append(schema).append("_");
			}
		}
		sb.append(name);
		
	// *** Add header flags
		StringBuilder	headerMarkers=new StringBuilder();
		// Markers are written in the fixed order w, m, c, t, v, s, r, so parsing the result
		// assigns row indexes in that order whatever the stored values were.
		if(this.windowsEOL){
			headerMarkers.append('w');
		}
		if(metaInfoRowIndex >= 0 ){
			headerMarkers.append('m');
		}
		if(columnNamesRowIndex >= 0 ){
			headerMarkers.append('c');
		}
		if(typeNamesRowIndex >= 0 ){
			headerMarkers.append('t');
		}
		if(conversionExprRowIndex >= 0 ){
			headerMarkers.append('v');
		}
		if(nameCaseSensitive){
			headerMarkers.append('s');
		}
		if(randomSource){
			headerMarkers.append('r');
		}
		if(headerMarkers!=null && headerMarkers.length()>0){
			sb.append(".h").append(headerMarkers.toString());
		}
		
	// *** Add segment marker
		if(segmentIndex>=0){
			sb.append(".s");
			String segIndexStr = ""+segmentIndex;
			// Zero-pads to at least three digits: 7 becomes s007, while 1234 stays s1234.
			while(segIndexStr.length()<3 ){
				segIndexStr="0"+segIndexStr;
			}
			sb.append(segIndexStr);
		}
	// *** Max replication constraint
		if(maxReplicationCount>=0){
			sb.append(".m");
			String segReplicationStr = ""+maxReplicationCount;
			while(segReplicationStr.length()<3 ){
				segReplicationStr="0"+segReplicationStr;
			}
			sb.append(segReplicationStr);
		}
	// *** Close the file name
		sb.append(".csv");
		if(compressed){
			sb.append(".gz");
		}
		
		// Use base if given
		if(base==null){
			// Use source 
			if(source!=null){
			  base = new File(decodedPath(source)).getParentFile();
			}
		}
		
		return base==null ? new File(sourceBase, sb.toString()):new File(base, sb.toString());
	}
	/**
	 * @return the source
	 */
	public URL getSource() {
		return source;
	}
	
	public File getSourceFile() {
		return new File(decodedPath(source));
	}

	/**
	 * @param source the source to set
	 * @throws InitException 
	 */
	public void setSource(URL source) throws InitException {
		// Reparses right away, so schema, name and markers come from the new name wherever it
		// provides them.
		this.source = source;
		parse();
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
	 * @return the columnNamesRowIndex
	 */
	public int getColumnNamesRowIndex() {
		return columnNamesRowIndex;
	}

	/**
	 * @param columnNamesRowIndex the columnNamesRowIndex to set
	 */
	public void setColumnNamesRowIndex(int columnNamesRowIndex) {
		this.columnNamesRowIndex = columnNamesRowIndex;
	}

	/**
	 * @return the typeNamesRowIndex
	 */
	public int getTypeNamesRowIndex() {
		return typeNamesRowIndex;
	}

	/**
	 * @param typeNamesRowIndex the typeNamesRowIndex to set
	 */
	public void setTypeNamesRowIndex(int typeNamesRowIndex) {
		this.typeNamesRowIndex = typeNamesRowIndex;
	}

	/**
	 * @return the conversionExprRowIndex
	 */
	public int getConversionExprRowIndex() {
		return conversionExprRowIndex;
	}

	/**
	 * @param conversionExprRowIndex the conversionExprRowIndex to set
	 */
	public void setConversionExprRowIndex(int conversionExprRowIndex) {
		this.conversionExprRowIndex = conversionExprRowIndex;
	}
	
	public int getSegmentIndex() {
		return segmentIndex;
	}

	public void setSegmentIndex(int segmentIndex) {
		this.segmentIndex = segmentIndex;
	}
	
	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the metaInfoRowIndex
	 */
	public int getMetaInfoRowIndex() {
		return metaInfoRowIndex;
	}

	/**
	 * @param metaInfoRowIndex the metaInfoRowIndex to set
	 */
	public void setMetaInfoRowIndex(int metaInfoRowIndex) {
		this.metaInfoRowIndex = metaInfoRowIndex;
	}

	/**
	 * @return the nameCaseSensitive
	 */
	public boolean isNameCaseSensitive() {
		return nameCaseSensitive;
	}

	/**
	 * @param nameCaseSensitive the nameCaseSensitive to set
	 */
	public void setNameCaseSensitive(boolean nameCaseSensitive) {
		this.nameCaseSensitive = nameCaseSensitive;
	}

	/**
	 * @return the compressed
	 */
	public boolean isCompressed() {
		return compressed;
	}

	/**
	 * @param compressed the compressed to set
	 */
	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public boolean isRltPathStructure() {
		return rltPathStructure;
	}

	public void setRltPathStructure(boolean rltPathStructure) {
		this.rltPathStructure = rltPathStructure;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Shows the quoted or unquoted FQN from getTableFQN and the source URL.
		return "CSVName:Table_FQN:"+getTableFQN()+" src:"+source;
	}

	public int getMaxReplicationCount() {
		return maxReplicationCount;
	}

	public void setMaxReplicationCount(int maxReplicationCount) {
		this.maxReplicationCount = maxReplicationCount;
	}

	public boolean isRandomSource() {
		return randomSource;
	}

	public void setRandomSource(boolean randomSource) {
		this.randomSource = randomSource;
	}

	public boolean isWindowsEOL() {
		return windowsEOL;
	}

	public void setWindowsEOL(boolean windowsEOL) {
		this.windowsEOL = windowsEOL;
	}

	public File getSourceBase() {
		return sourceBase;
	}

	/**
	 * Stores the value as given, null included; setBase applies the working-directory fallback
	 * instead.
	 */
	public void setSourceBase(File sourceBase) {
		this.sourceBase = sourceBase;
	}
}
