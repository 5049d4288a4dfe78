/*
 * Holds a table in memory as a list of Object[] rows with one ColumnInfo per column, built from
 * column specs, a JDBC ResultSet, a CSV file, a given row list or another table. Named indexes map
 * a key string, made from the values at an index's column positions, to a row; insertRow and
 * deleteRow update every map in indexes along with rows, and pk lookups use the index named "pk".
 * numericDataDiff subtracts the matching rows of a second table cell by cell through numDiff.
 * Static helpers print row lists as framed or plain text tables, as a vertical one-cell-per-row
 * list, or as CSV.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.ResultSet.ResultSetToListObjectArray;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.java.error.NotImplementedError;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.servicesImported.parsers.csv.CSVParser;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.ui.IToText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryTable extends SerializableBase {
	
	private static final long serialVersionUID = -2812380683296220988L;
	
	private SQLName name;
	
	/**
	 * One entry per column; its length is the width that insertRow pads or truncates rows to.
	 */
	private ColumnInfo[] columnInfo;

	/**
	 * Data rows only; column names and types live in columnInfo, except after toVertical, which
	 * puts header rows into this list.
	 */
	private List<Object[]> rows = new ArrayList<Object[]>();
	/**
	 * Index name to a map from row key string to row; the entries are the same array objects held
	 * in rows.
	 */
	private Map<String, Map<String, Object[]>> indexes = new HashMap<String, Map<String, Object[]>>();
	/**
	 * Index name to the column positions whose values getIndexRowKey joins into a row key; "pk" is
	 * the name used for primary-key lookups.
	 */
	private Map<String, int[]> indexDefs = new HashMap<String, int[]>();

	/**
	 * Set by toVertical once rows hold the vertical form; toString and writeFormatedText read it.
	 */
	private boolean vertical;
	
	public InMemoryTable() {
	}
	
		
	/**
	 * The list is used as is, not copied, and buildColumnInfo removes the header rows from it.
	 */
	public InMemoryTable(List<Object[]> rs, boolean names, boolean types) {
		this.rows = rs;
		buildColumnInfo(names, types);
	}
	
	/**
	 * Each spec is a name, optionally followed by a space and a SQL type expression: "ID int not
	 * null" gives name ID and type "int not null"; a spec with no space, or one starting with a
	 * space, is kept whole as the name.
	 */
	public InMemoryTable(String...columnNames) {
		columnInfo = new ColumnInfo[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			columnInfo[i] = new ColumnInfo();
			int idx = columnNames[i].indexOf(' ');
			if (idx > 0) {
				columnInfo[i].setName(columnNames[i].substring(0,idx).trim());
				columnInfo[i].setSqlTypeExpr(columnNames[i].substring(idx+1).trim());
			}
			else  {
				columnInfo[i].setName(columnNames[i]);
			}
		}
	}

	public InMemoryTable(File csvFile) throws SQLException {
		importFromCSV(csvFile);
	}

	/**
	 * With deep false the new table shares src's column array and row list, so edits show in both;
	 * with deep true each ColumnInfo and each row array is copied, though the cell objects are
	 * not. indexDefs is shared in both cases and indexes starts empty.
	 */
	public InMemoryTable(SQLName name, InMemoryTable src, boolean deep) {
		this.name = name == null ?  src.getName() : name;
		this.indexDefs = src.getIndexDefs();
		if (deep) {
			ColumnInfo[] srcCinfo = src.getColumnInfo();
			this.columnInfo = new ColumnInfo[srcCinfo.length];
			for (int i = 0; i < srcCinfo.length; i++) {
				this.columnInfo[i] = new ColumnInfo(srcCinfo[i]);
			}
			for (Object[] row :  src.getRows()) {
					this.rows.add(Arrays.copyOf(row, row.length));				
			}
		}
		else {
			this.columnInfo = src.getColumnInfo();
			this.rows = src.getRows();
		}		
	}
	
	/**
	 * Reads the result set with a name row and a type row, which buildColumnInfo then strips;
	 * pkIds is sorted because buildColumnInfo finds pk columns by binary search.
	 */
	public InMemoryTable(ResultSet rs, int...pkIds) throws SQLException {
		rows = ResultSetToListObjectArray.resultSetToListObjectArray(rs,true, true, rows);
		
		// This sorts the caller's array in place when one was passed explicitly.
		Arrays.sort(pkIds);
		indexDefs.put("pk", pkIds);
		buildColumnInfo(true, true);
		try {
			// A failure of initOnce reaches the caller as an SQLException with the original as
			// cause.
			initOnce();
		} catch (ISerializable.InitException e) {
			throw new SQLException(e);
		}
	}



	/**
	 * Primary-key names come from the pk flags in columnInfo, in column order.
	 */
	public SQLTable getTableModel() {
		List<String> pkNames = new ArrayList<String>();
		for (ColumnInfo c : columnInfo) {
			if (c.isPk()) {
				pkNames.add(c.getName());
			}
		}

		return new SQLTable(getName(), getColumnNames(), getColumnTypes(), pkNames.toArray(new String[pkNames.size()]));
	}

	/**
	 * Builds the column info from the first rows, removing the name and type rows when present.
	 */
	void buildColumnInfo( boolean names, boolean types) {
		// The width is read from the first row before headers are removed, so rows needs at least
		// one row, plus one more when both header flags are set.
		columnInfo = new ColumnInfo[rows.get(0).length];

		// The name row must come first and the type row second, since each is taken from position
		// 0 in turn.
		Object[] nameRow = names ? rows.remove(0) : null;
		Object[] typeRow = types ? rows.remove(0) : null;
		
		// A column is flagged pk when its zero-based position is in the sorted "pk" definition;
		// without a name row columns are called C0, C1 and so on.
		int[] pk = indexDefs != null ? indexDefs.get("pk") : null;
		for (int i = 0; i < columnInfo.length; i++) {
			columnInfo[i] = new ColumnInfo(
					nameRow != null ? (String) nameRow[i] : "C"+i, 				
					typeRow != null ? (String) typeRow[i] : null,
					pk != null && Arrays.binarySearch(pk, i) >= 0);
			
		}
	}

	public InMemoryTable(SQLName name, ColumnInfo...columns) {
		this.name = name;
		this.columnInfo = columns;
	}
	
	/**
	 * Appends the value at each indexed position in definition order with no separator, so for pk
	 * {0,2} and row (7, "x", "ab") the key is "7ab"; null values append as "null". Returns null
	 * when the index is not defined.
	 */
	public String getIndexRowKey(String indexName, Object...row) {
		if (!indexDefs.containsKey(indexName)) {
			return null;
		}
		int[] pkIds = indexDefs.get(indexName);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pkIds.length; i++) {
			sb.append(row[pkIds[i]]);
		}
		return sb.toString();
	}

	/**
	 * Falls back to the first column's text, or "null", when no "pk" definition exists.
	 */
	public String getPKValue(Object...row) {
		String v =  getIndexRowKey("pk", row);
		if (v == null) {
			return row[0] == null ? "null" : row[0].toString();
		}
		else 
			return v;
	}
	
	public void insert(Object...row) throws SQLException {
		insertRow(row);
	}
	
	/**
	 * Same as insert, but a failure is logged and reported as false instead of thrown.
	 */
	public boolean insertNoThrow(Object... row) {
		try {
			insertRow(row);
			return true;
		} catch (SQLException e) {
			LogMethod.warning("InMemory table Insert error",e);		
			return false;
		}
	}

	/**
	 * Removes only the first row whose values equal the given ones element by element; nothing
	 * happens when none matches.
	 */
	public void delete(Object...row) throws SQLException {
		for (Object[] r : rows) {
			if (Arrays.equals(r, row)) {
				deleteRow(r);
				return;
			}
		}
	}
	
	/**
	 * List.remove uses equals, which for arrays is identity, so the stored array itself must be
	 * passed; each index entry is dropped under the key rebuilt from the row's current values.
	 */
	public void deleteRow(Object[] row) throws SQLException {
		rows.remove(row);
		for (String ik : indexes.keySet()) {
			Map<String, Object[]> idx = indexes.get(ik);
			idx.remove(getIndexRowKey(ik,row));
		}		
	}
	
	/**
	 * Throws for an index name absent from indexes; key must be built as getIndexRowKey builds it.
	 */
	public void deleteRow(String indexName, String key) throws SQLException {
		if (!indexes.containsKey(indexName)) {
			throw new SQLException("Unknown index:"+indexName);
		}
		Object[] row = getRowFromIndexKey(indexName, key);
		deleteRow(row);
	}

	/**
	 * The old row is found through the new row's pk key, so the pk values must stay the same; the
	 * new row is added at the end of rows.
	 */
	public void updateRow(Object[] row) throws SQLException {
		Object[] orow = getRowFromPk(row);
		deleteRow(orow);
		insert(row);		
	}
	
	public void insertRow(Object[] row) throws SQLException {
		// Shorter rows are padded with nulls and longer ones cut, both by copying; a row of the
		// exact width is stored as the caller's own array.
		row = row.length != columnInfo.length ?  Arrays.copyOf(row, columnInfo.length) : row; 
		rows.add(row);
		// Each index maps the row's key to it, so a later row with the same key takes over that
		// index entry while both rows stay in rows.
		for (String ik : indexes.keySet()) {
			Map<String, Object[]> idx = indexes.get(ik);
			idx.put(getIndexRowKey(ik,row),row);
		}		
	}

	/**
	 * Row test that also receives the column metadata, so a filter can find a column by name.
	 */
	public static interface IRowFilter {
		boolean accept(ColumnInfo[] columns, Object... row);
	}
	
	/**
	 * A row is returned when any condition accepts it, once, in table order; with no conditions
	 * the result is empty.
	 */
	public List<Object[]> findRows(IRowFilter...conditions ) throws SQLException {
		List<Object[]> rs = new ArrayList<Object[]>();
		for (Object[] row : rows) {
			for (int i = 0; i < conditions.length; i++) {
				if (conditions[i].accept(columnInfo,row)) {
					rs.add(row);
					break;
				}
			}
		}
		return rs;
	}

	/**
	 * The arguments are read as a full row: the key takes the values at the pk column positions,
	 * so the array must reach the highest of them.
	 */
	public Object[] getRowFromPk(Object...columns) throws SQLException {
		return getRow("pk", columns);
	}

	public Object[] getRowFromIndexKey(String indexName, String rowKey) {
		if (!indexes.containsKey(indexName)) {
			return null;
		}
		Map<String, Object[]> idx = indexes.get(indexName);
		return idx.get(rowKey);
	}

	/**
	 * Returns null both when the index does not exist and when no row has the key.
	 */
	public Object[] getRow(String indexName, Object ...columns) throws SQLException {
		if (!indexes.containsKey(indexName)) {
			return null;
		}
		
		String rowKey = getIndexRowKey(indexName, columns);
		Map<String, Object[]> idx = indexes.get(indexName);
		return idx.get(rowKey);
	}
	
	/**
	 * Generic information about a column of this table
	 *
	 */
	public static class ColumnInfo extends SerializableBase {
		
		private static final long serialVersionUID = -7131673210264550406L;

		private String name;
		
		private String sqlTypeExpr;
		
		private boolean pk;
		
		/**
		 * Free-form per-column attributes, filled as key/value pairs by the varargs constructor.
		 */
		private Map<String,Object> attrs = new HashMap<String, Object>();
		
		public ColumnInfo() {
			
		}

		/**
		 * Copy constructor
		 * @param ci
		 */
		public ColumnInfo(ColumnInfo ci) {
			// Copies the attribute entries into this column's own map, so later puts on either map
			// don't affect the other.
			this.name = ci.getName();
			this.sqlTypeExpr = ci.getSqlTypeExpr();
			this.pk = ci.isPk();
			attrs.putAll(ci.getAttrs());
		}
		
		public ColumnInfo(String name, String sqlTypeExpr, boolean pk, String...attrs) {
			this.name = name;
			this.sqlTypeExpr = sqlTypeExpr;
			this.pk = pk;
			// Attributes are read as key/value pairs; a trailing key with no value is dropped, so
			// ("a","1","b") stores only a=1.
			if (attrs.length > 0) {
				for (int i = 0; i < attrs.length; i+=2) {
					if (i+1 < attrs.length) {
						this.attrs.put(attrs[i], attrs[i+1]);
					}
				}
			}
		}

		/**
		 * Case-insensitive prefix test on the type expression, so "INTEGER", "decimal(10,2)" and
		 * "bigint" all count; a null type expression throws NullPointerException.
		 */
		public boolean isNumeric() {
			String s = sqlTypeExpr.toLowerCase();
			if (s.startsWith("numeric")) return true;
			if (s.startsWith("dec")) return true;
			if (s.startsWith("int")) return true;
			if (s.startsWith("short")) return true;
			if (s.startsWith("byte")) return true;
			if (s.startsWith("float")) return true;
			if (s.startsWith("big")) return true;

			return false;
		}
		
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @return the sqlTypeExpr
		 */
		public String getSqlTypeExpr() {
			return sqlTypeExpr;
		}

		/**
		 * @param sqlTypeExpr the sqlTypeExpr to set
		 */
		public void setSqlTypeExpr(String sqlTypeExpr) {
			this.sqlTypeExpr = sqlTypeExpr;
		}

		/**
		 * @return the attrs
		 */
		public Map<String, Object> getAttrs() {
			return attrs;
		}

		/**
		 * @return the pk
		 */
		public boolean isPk() {
			return pk;
		}

		/**
		 * @param pk the pk to set
		 */
		public void setPk(boolean pk) {
			this.pk = pk;
		}
		
	}

	/**
	 * @return the name
	 */
	public SQLName getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(SQLName name) {
		this.name = name;
	}

	/**
	 * @return the columnInfo
	 */
	public ColumnInfo[] getColumnInfo() {
		return columnInfo;
	}

	/**
	 * @return the rows
	 */
	public List<Object[]> getRows() {
		return rows;
	}

	/**
	 * @return the indexes
	 */
	public Map<String, Map<String, Object[]>> getIndexes() {
		return indexes;
	}


	/**
	 * @return the indexDefs
	 */
	public Map<String, int[]> getIndexDefs() {
		return indexDefs;
	}
	
	
	/**
	 * Returns the first matching position, or -1 when no column has that name.
	 */
	public int  getColumnId(String name, boolean ignoreCase) {
		for (int i = 0; i < columnInfo.length; i++) {
			if (ignoreCase ? columnInfo[i].getName().equalsIgnoreCase(name) : columnInfo[i].getName().equals(name)) {
				return i;			}
		}
		return -1;
	}
	
	/**
	 * Returns null rather than an empty array when no column is numeric.
	 */
	public int[] getNumericColumnIds() {
		List<Integer> idList = new ArrayList<Integer>();
		for (int i = 0; i < columnInfo.length; i++) {
			if (columnInfo[i].isNumeric()) 
				idList.add(i);
		}
		if (idList.size() ==0) {
			return null;
		}
		int[] ids = new int[idList.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = idList.get(i);
		}
		return ids;
	}
	/**
	 * Build an integer map to map this table columns ids to src table columns ids
	 */
	public int[] getColumnMapping(InMemoryTable src, boolean ignoreCase) {
		// Entry i is the position in src of this table's column i, or -1 when src has no such
		// name; this (ID, AMT) against src (AMT, X, ID) gives {2, 0}.
		int[] mapping = new int[columnInfo.length];
		for (int i = 0; i < columnInfo.length; i++) {
			mapping[i] = src.getColumnId(columnInfo[i].getName(), ignoreCase);
		}
		return mapping;
	}

	public String[] getColumnNames() {
		String[] names = new String[columnInfo.length];
		for (int i = 0; i < columnInfo.length; i++) {
			names[i] = columnInfo[i].getName();
		}
		return names;
	}


	public String[] getColumnTypes() {
		String[] types = new String[columnInfo.length];
		for (int i = 0; i < columnInfo.length; i++) {
			types[i] = columnInfo[i].getSqlTypeExpr();
		}
		return types;
	}

	public String[] getPkColumns() {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < columnInfo.length; i++) {
			if (columnInfo[i].isPk()) {
				result.add(columnInfo[i].getName());
			}
		}
		return result.toArray(new String[result.size()]);
	}



	
	/**
	 * Only builds the encoded file name inside folder, nothing is written; rows 0 and 1 are
	 * recorded as the name and type rows when IsEmptyMethod finds those arrays non-empty.
	 */
	public File exportToCSVFile(File folder, boolean compressed) throws SQLException {
		CSVEncodedFileName fn = new CSVEncodedFileName();
		fn.setName(getName().getFQN());
		fn.setCompressed(compressed);
		if (!IsEmptyMethod.isEmpty(getColumnNames())) fn.setColumnNamesRowIndex(0);
		if (!IsEmptyMethod.isEmpty(getColumnTypes())) fn.setTypeNamesRowIndex(1);
		try {
			fn.initOnce();
		} catch (ISerializable.InitException e) {			
			throw new SQLException(e);
		}
		return fn.getCSVFileName(folder);
	}
	
	/**
	 * Writes names, types and then each row through a CSVWriter on folder and the encoded name;
	 * any failure, including from initOnce, is rethrown as SQLException.
	 */
	public void exportToCSV(File folder, boolean compressed) throws SQLException {
		CSVEncodedFileName fn = new CSVEncodedFileName();
		fn.setName(getName().getFQN());
		fn.setCompressed(compressed);
		try {
			fn.initOnce();
			CSVWriter w = new CSVWriter(folder,fn, getColumnNames(), getColumnTypes());
			for (Object[] row : rows) {
				w.writeRow(row);
			}
			w.flush();
			w.close();
		}
		catch (Exception e) {
			throw new SQLException(e);
		}
	}
	
	public void importFromCSV(File file) throws SQLException {
		try {
			CSVParser p = new CSVParser(file);
			String[] names = p.getColumnNames();
			String[] types = p.getTypeDefs();
			try {
				// Lines are appended to any rows already present, and the width comes from the
				// first row, so an empty file makes rows.get(0) throw.
				p.readNextLineObjectSet(rows, -1);
				this.columnInfo = new ColumnInfo[rows.get(0).length];
				for (int i = 0; i < this.columnInfo.length; i++) {
					this.columnInfo[i] = new ColumnInfo();
					// Names past the end of the header, or all names when there is none, become C
					// plus the one-based position, so the third column is C3, unlike the
					// zero-based names of buildColumnInfo.
					this.columnInfo[i].name = 
							names != null ? 
									i < names.length ? names[i] : "C"+(i+1) : "C"+(i+1);
					this.columnInfo[i].sqlTypeExpr = types != null ? i < types.length ? types[i] : null : null;
				}
			} catch (IOException e) {
				throw new SQLException(e);
			}
			p.close();
		} catch (ISerializable.InitException e) {			
			throw new SQLException(e);
		}

	}


	public static InMemoryTable intersect(InMemoryTable a, InMemoryTable b, boolean deep, int...columns ) {
		InMemoryTable dst = deep ? a : new InMemoryTable(null,a,deep);
		return dst;
	}
	
	
	public static InMemoryTable numericDataDiff(InMemoryTable a, InMemoryTable b, boolean update, boolean commonOnly, int... columns) throws SQLException {
		// With update true, a's rows are changed in place; otherwise a deep copy is changed and a
		// stays as it was.
		InMemoryTable dst = update ? a : new InMemoryTable(null,a,true);

		// With no column positions given, every numeric column of dst is diffed.
		int[] cols = columns.length == 0 ? dst.getNumericColumnIds() : columns;
		int[] colMap = dst.getColumnMapping(b, false);

		List<Object[]> rows = dst.getRows();
		for (Object[] row : rows) {
			dst.getPKValue(row);
			// Each row of dst serves as a full row for b's "pk" index, so key columns must sit at
			// the same positions in both tables; rows with no match stay unchanged.
			Object[] brow = b.getRowFromPk(row);
			if (brow == null) {
				continue;
			}
			for (int i = 0; i < cols.length; i++) {
				// b's column is found by name through colMap; a cell AMT 10 against b's AMT 3
				// becomes 7.
				row[cols[i]] = numDiff(row[cols[i]], brow[colMap[cols[i]]]);
			}
		}
		return dst;
	}
	
	
	/**
	 * The result type follows a: BigInteger minus b as BigInteger, BigDecimal minus BigDecimal,
	 * and any other type through BigDecimal of its text, so Integer 5 minus Double 1.5 gives
	 * BigDecimal 3.5; null on either side gives null.
	 */
	public static Object numDiff(Object a, Object b) throws SQLException {
		if (a != null && b != null) {
			if (a instanceof BigInteger) {
				return ((BigInteger)a).subtract(toBigInteger(b));
			}
			else if (a instanceof BigDecimal) {
				return ((BigDecimal)a).subtract(toBigDecimal(b));
			}
			else {
				return toBigDecimal(a).subtract(toBigDecimal(b));				
			}
		}
		return null;
	}
	

	public static BigDecimal toBigDecimal(Object o) throws SQLException {
		if (o == null) {
			return null;
		}
		if (o instanceof BigDecimal) {
			return (BigDecimal) o;
		}
		// Other types go through toString, so Double 0.1 becomes exactly 0.1 rather than its
		// binary value; text that is not a number throws NumberFormatException.
		return new BigDecimal(o.toString());
	}
	
	public static BigInteger toBigInteger(Object o) throws SQLException {
		if (o == null) { 
			return null;
		}
		if (o instanceof BigInteger) {
			return (BigInteger) o;
		}
		if (o instanceof String) {
			return new BigInteger((String)o);
		}
		if (o instanceof Integer) {
			return BigInteger.valueOf((long) ((Integer)o));
		}
		if (o instanceof Long) {
			return BigInteger.valueOf((long) ((Long)o));
		}
		// A Double is truncated toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
		if (o instanceof Double) {
			return BigInteger.valueOf((long)((Double)o).longValue());
		}

		
		return new BigInteger(o.toString());

	}

	public String toString() {
		// Builds a header-first list so formatResultSet can take names and types from its first
		// rows; a vertical table already holds its header rows in rows, so none is added.
		List<Object[]> data = new ArrayList<Object[]>() ;
		boolean names = vertical ? false : !IsEmptyMethod.isEmpty(columnInfo) ;
		boolean types = vertical ? false : IsEmptyMethod.isEmpty(getColumnTypes());
		if (names) {
			data.add(getColumnNames());
			if (types) {
				data.add(getColumnTypes());
			}
		}
		data.addAll(rows);
		// formatResultSet stores DBAccess.loadObject's result back into each cell, and these are
		// the table's own row arrays; with a null stream the text is returned.
		String s = formatResultSet(data, names, types, false,false,true, -1, -1, null,null );
		
		return s;
	}
	
	public String toCsvString() {
		List<Object[]> data = new ArrayList<Object[]>() ;
		// Both header rows are added only when column info exists; writeCsv closes the buffer, and
		// a write failure is logged and whatever was written is returned.
		boolean names =  !IsEmptyMethod.isEmpty(columnInfo) ;
		if (names) {
			data.add(getColumnNames());
			data.add(getColumnTypes());
		}
		data.addAll(rows);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			writeCsv(data, bos, true);
		} catch (Exception e) {
			LogMethod.warning("",e);
		}
		return bos.toString();
	}
	

	public void writeFormatedText(PrintStream out, boolean vertical, boolean plain, int maxColumnSize, int maxLinesPerColumn, String tab) {
		List<Object[]> data = new ArrayList<Object[]>() ;
		boolean names = !IsEmptyMethod.isEmpty(columnInfo) ;
		boolean types = false;
		if (names) {
			data.add(getColumnNames());
			String[] typeRow = getColumnTypes();
			if (!IsEmptyMethod.isEmpty(typeRow) && !IsEmptyMethod.isEmpty(typeRow[0])) {
				data.add(typeRow);
			}
		}
		data.addAll(rows);
		// A vertical layout is asked for only when the table is not already vertical, so a table
		// turned by toVertical prints as stored.
		formatResultSet(data, names, types, vertical ? !this.vertical : false,  plain,true, maxColumnSize, maxLinesPerColumn, tab,out );

	}

	public void writeXML(PrintStream out) {
		throw new NotImplementedError();
	}

	public void writeJSON(PrintStream out) {
		throw new NotImplementedError();
	}


	public void writeText(PrintStream out, String outputFormat) throws IOException {
		// Format names match case-insensitively; any other format writes nothing, and the csv
		// branch leaves out open.
		if (outputFormat.equalsIgnoreCase("txt")) {
			writeFormatedText(out, vertical, false, -1, -1, null);
		}
		else if (outputFormat.equalsIgnoreCase("xml")) {
			this.writeXML(out);
		}
		else if (outputFormat.equalsIgnoreCase("json")) {
			this.writeJSON(out);
		}
		else if (outputFormat.equalsIgnoreCase("csv")) {
			writeCsv(this.getRows(), this.getColumnNames(), this.getColumnTypes(), out, false);
		}
	}


	/**
	 * Replaces rows with one row per cell, with the "RowNum"/"ColNum" header and type rows at the
	 * start of rows itself; columnInfo keeps the original columns, and later calls change nothing.
	 */
	public void toVertical() {
		List<Object[]> data = new ArrayList<Object[]>();
		boolean names = !IsEmptyMethod.isEmpty(columnInfo);
		if (names) {
			data.add(getColumnNames());
			data.add(getColumnTypes());
		}
		data.addAll(rows);
		if (!vertical) {
			rows = toVerticalResultSet(data, names, names);
			vertical = true;
		}
	}
	/**
	 * Turns each cell into a row of (row number, column number, column name, value).
	 */
	public static List<Object[]> toVerticalResultSet(List<Object[]> rs, boolean names, boolean types) {
		List<Object[]> nrs = new ArrayList<Object[]>();
		// from counts the header rows to skip, so data rows are numbered from 1.
		int from = 0;
		String[] cnames = new String[rs.get(0).length];
		if (names) {
			nrs.add(new String[] {"RowNum","ColNum","Name","Value"});
			from++;
			Object[] row = rs.get(0);
			for (int i = 0; i < cnames.length; i++) {
				cnames[i] = row[i].toString(); // we suppose the names are Strings instances
			}
		}
		else {
			for (int i = 0; i < cnames.length; i++) {
				cnames[i] = "C["+(i+1)+"]";
			}
		}
		if (types) {
			// With names and types, input (names, types, (5,"a")) over columns ID, TXT yields the
			// header, the type row, then (1,1,"ID",5) and (1,2,"TXT","a").
			nrs.add(new String[] {"Int","Int","Varchar(128)","Object"});
			from++;
		}
		
		for (int i = from; i < rs.size(); i++) {
			Object[] row = rs.get(i);
			for (int j = 0; j < row.length; j++) {
				nrs.add(new Object[] {(i - from +1), (j+1), cnames[j],  row[j]});
			}
		}
		return nrs;
	}
	
	
	/***************************************************************************************
	 * Static utility functions to print a list of result set rows into a table
	 ***************************************************************************************/

	public static List<Object[]> addRow(List<Object[]> rs, Object...values) {
		// The values array itself is added, and the same list is returned so calls can be chained.
		rs.add(values);
		return rs;
	}

	/**
	 * @param rs
	 * @param names if true, use the first row as column names
	 * @param types if true, use the second row as column types
	 * @param vertical set to true if columns are stacked vertically.
	 * @param plain set to true if the output should have no frame. 
	 * @param maxColumnSize
	 * @param maxLinesPerColumn
	 * @param tab
	 * @return
	 */
	public static String formatResultSet(List<Object[]> rs, boolean names, boolean types, boolean vertical, boolean plain,int maxColumnSize, int maxLinesPerColumn, String tab) {
		return formatResultSet(rs, names, types, vertical, plain, true, maxColumnSize, maxLinesPerColumn, tab, null) ;
	}

	public static String formatResultSet(List<Object[]> rs, boolean names, boolean types, boolean vertical, boolean plain,boolean footer, int maxColumnSize, int maxLinesPerColumn, String tab) {
		return formatResultSet(rs, names, types, vertical, plain,footer, maxColumnSize, maxLinesPerColumn, tab, null) ;
	}

	public static void writeResultSet( List<Object[]> rs, boolean names, boolean types, String format, boolean vertical, boolean plain,boolean footer, int maxColumnSize, int maxLinesPerColumn, String tab, PrintStream out) throws IToText.TransformerException, IOException {
		// csv writes every row, header rows included, and closes out; names, types and the layout
		// flags are not used there.
		if (format.equalsIgnoreCase("csv")) {
			writeCsv(rs, out, true);
		}
		else {
			out.print(formatResultSet(rs, names, types, vertical, plain, maxColumnSize, maxLinesPerColumn, tab) );
		}
	}
	
	/**
	 * Formats the rows as a text table, written to outStream or returned as a string when outStream is null.
	 */
	public static String formatResultSet(List<Object[]> rs, boolean names, boolean types,  boolean vertical, boolean plain,boolean footer, int maxColumnSize, int maxLinesPerColumn, String tab, OutputStream outStream) {
		if (IsEmptyMethod.isEmpty(rs)) {
			return null;
		}
		// Counts the header rows at the start of rs; toVerticalResultSet adds the same number of
		// header rows, so the count still fits after the transform.
		int dataOffset = (names ? 1 : 0) + (types ? 1 : 0 );
		int namesMaxWidth = 0;
		if (vertical) {
			rs = toVerticalResultSet(rs, names, types);
		}
		
		int[] widths = new int[rs.get(0).length];
		

		for (int i = 0; i < rs.size(); i++) {
			Object[] row = rs.get(i);
			for (int j = 0; j < row.length; j++) {
				// Each cell in the caller's row arrays is replaced by DBAccess.loadObject's result
				// before its width is measured.
				row[j] = DBAccess.loadObject(row[j], maxColumnSize, maxLinesPerColumn);
				if (names && i == 0) {
					namesMaxWidth = Math.max(namesMaxWidth, DBAccess.getColumnSize(row[j], maxColumnSize, maxLinesPerColumn));
				}
				// A row wider than the first row grows widths to fit.
				if (j >= widths.length) {
					widths = Arrays.copyOf(widths, j+1);
				}
				widths[j] = Math.max(row[j] == null ? 0 : row[j].toString().length(), widths[j]);
			}				
		}
		
		// maxColumnSize of zero or less leaves widths uncapped.
		if (maxColumnSize > 0) {
			for (int i = 0; i < widths.length; i++) {
				widths[i] = Math.min(maxColumnSize,widths[i]);
			}
		}
		
		// With a null outStream the output goes to a buffer of 1048576 bytes so it can be
		// returned; a stream that is not a PrintStream is wrapped in one.
		ByteArrayOutputStream bos = outStream == null ? new ByteArrayOutputStream(1048576) : null;
		PrintStream out = outStream instanceof PrintStream ? (PrintStream) outStream : new PrintStream(outStream == null ? bos : outStream); 
		if (plain) {
			// Plain output skips the header rows and draws no rules.
			for (int i = dataOffset; i < rs.size(); i++) {
				DBAccess.print_row(rs.get(i), " ", widths, tab, out);		
			}				
		}				
		else {
			out.println();
			DBAccess.print_row("-", " ", widths, tab, out);
			for (int i = 0; i < rs.size(); i++) {
				// In vertical layout a rule precedes each row whose ColNum is 1, that is, the
				// start of each original row; otherwise one rule separates the header rows from
				// the data.
				if (vertical) {
					if (rs.get(i)[1].toString().trim().equals("1")) {
						DBAccess.print_row("-", " ", widths, tab, out);
					}
				}
				else {
					if (dataOffset > 0 && i == dataOffset) {
						DBAccess.print_row("-", " ", widths, tab, out);
					}
				}
				DBAccess.print_row(rs.get(i), " ", widths, tab, out);
			}
			if (footer) {
				DBAccess.print_row("-", " ",widths, tab,  out);
				out.println();
			}
		}				
		// Returns null when writing to the caller's stream.
		return bos == null ? null : bos.toString();
	}
	
	public static void writeCsv(List<Object[]> rs , OutputStream out, boolean close ) throws IOException, IToText.TransformerException {
		CSVWriter w = new CSVWriter(out,false);
		// Rows are written as given, so any header rows must already be the first entries of rs.
		w.writeRows(rs, 0, -1);
		w.flush();
		out.flush();
		if (close) w.close();
	}

	public static void writeCsv(List<Object[]> rs , String[] names, String[] types, OutputStream out, boolean close ) throws IOException {
		CSVWriter w = new CSVWriter(out,false);
		// Names and types are written first only when IsEmptyMethod finds them non-empty.
		if (!IsEmptyMethod.isEmpty(names)) w.writeRow(names);
		if (!IsEmptyMethod.isEmpty(types)) w.writeRow(types);
		w.writeRows(rs, 0, -1);
		out.flush();
		if (close) w.close();
	}
}
