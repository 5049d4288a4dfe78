package com.ibm.rlt.ResultSet;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.fileMethods.CopyStreamMethod;
import com.ibm.rlt.logging.LogMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.ArrayList;
import java.util.List;

/**
 * Utilities to handle the transition between result sets of RDBMS to list of Object array.
 * This basically allows the inspection of the result set to the extent of copying its content to memory.
 * In cases when you don't really need to hold the entire result set in memory, it is either better to do it on chunks or to use streaming CSV proxy instead.
 * 
 * This class handle LOB types by either materializing them into memory or using a temporary file mechanics.
 *  
 *  This class heavily depends on JDBC API.<br>
 *
 */
@ClassOfMethods
public class ResultSetToListObjectArray {
	
	/**
	 * Transforms a result set object into an array of row objects plus the first row is with the names of the columns
	 * @param rs Result set to build the array from.
	 * @return List of rows of the specified result set.
	 * @throws SQLException In case of any error transforming the result set.
	 */
	public static List<Object[]> resultSetToListObjectArrayWithNames(ResultSet rs) throws SQLException{
		return resultSetToListObjectArray(rs,true,false); 
	}
	
	/**
	 * Transforms a result set object into an array of row objects plus the first two rows are with the name and types of the columns
	 * @param rs Result set to build the array from.
	 * @return List of rows of the specified result set.
	 * @throws SQLException In case of any error transforming the result set.
	 */
	public static List<Object[]> resultSetToListObjectArrayWithNamesAndTypes(ResultSet rs) throws SQLException{
		return resultSetToListObjectArray(rs,true,true); 
	}
	
	/**
	 * Transforms a result set object into an array of row objects plus a row for the name and types of the columns if specified (as first through 2nd rows)
	 * @param rs Result set to build the array from.
	 * @param names true if you want the first row to represent names of the columns.
	 * @param types true if you want the second row to represent the types of each column
	 * @return List of rows of the specified result set.
	 * @throws SQLException In case of any error transforming the result set.
	 */
	public static List<Object[]> resultSetToListObjectArray(ResultSet rs,boolean names, boolean types) throws SQLException{
		return resultSetToListObjectArray(rs, names,types,-1); 
	}

	/**
	 * Transforms a result set object into an array of row objects.
	 * Optionally the result size can be limited by specifying a positive rows limit.
	 * @param rs Result set to build the array from.
	 * @param rowsLimit Number of rows limit
	 * @param names true if you want the first row to represent names of the columns.
	 * @param types true if you want the second row to represent the types of each column
	 * @return List of rows of the specified result set.
	 * @throws SQLException In case of any error transforming the result set.
	 */
	public static List<Object[]> resultSetToListObjectArray(ResultSet rs,boolean names, boolean types,int rowsLimit) throws SQLException{
		List<Object[]> r=new ArrayList<Object[]>();
		List<Object[]> headers=resultSetToListObjectArray(rs, names,types,rowsLimit,r);
		if(headers!=null){
			// Header rows go in front of the data rows, names before types.
			r.addAll(0,headers);
		}
		return r;
	}
	
	/**
	 * Transforms a result set object into an array of row objects.
	 * @param rs Result set to build the array from.
	 * @param names true if you want the first row to represent names of the columns.
	 * @param types true if you want the second row to represent the types of each column
	 * @param r list to use to append the result rows to.
	 * @return List of the header rows (names and/or types) requested; the data rows are appended to the specified list.
	 * @throws SQLException In case of any error transforming the result set.
	 */
	public static List<Object[]> resultSetToListObjectArray(ResultSet rs,boolean names, boolean types,List<Object[]> r) throws SQLException{
		return resultSetToListObjectArray(rs, names, types,-1, r);
	}
	
	/**
	 * Transforms a result set object into an array of row objects.
	 * @param rs Result set to build the array from.
	 * @param names true if you want the first row to represent names of the columns.
	 * @param types true if you want the second row to represent the types of each column
	 * @param rowsLimit Number of rows limit
	 * @param r list to use to append the result rows to.
	 * @return List of the header rows (names and/or types) requested; the data rows are appended to the specified list.
	 * @throws SQLException In case of any error transforming the result set.
	 */
	public static List<Object[]> resultSetToListObjectArray(ResultSet rs,boolean names, boolean types,int rowsLimit,List<Object[]> r) throws SQLException{
		// A null or closed result set gives no header rows and appends no data rows.
		List<Object[]> headers=new ArrayList<Object[]>();
		ResultSetMetaData rsm=null;
		if(rs==null ||rs.isClosed()){
			return headers;
		}
		rsm=rs.getMetaData();
		LogMethod.info("#$#$ DBAccess using ResultSet class:",rs.getClass().getName());
		LogMethod.info("#$#$ DBAccess using ResultSetMetadata class:",rsm.getClass().getName());
		int colcnt=rsm.getColumnCount();
		if(names){
			Object[] row=new String[colcnt] ;
			headers.add(row);
			// JDBC column indexes are 1-based, while the array is 0-based.
			for(int i=1;i<=colcnt;i++){
				row[i-1]=rsm.getColumnName(i);
			}
		}
		if(types){
			Object[] row=new String[colcnt] ;
			headers.add(row);
			for(int i=0;i<colcnt;i++){
				row[i]=rsm.getColumnTypeName(i+1);
				// The type name gets precision and scale only when they are positive. For example,
				// DECIMAL with 10 and 2 gives "DECIMAL(10,2)", VARCHAR with 20 and 0 gives
				// "VARCHAR(20)", and 0 precision gives the bare name.
				int iv=rsm.getPrecision(i+1);
				if(iv>0){
					row[i]=row[i]+"("+iv;
					iv=rsm.getScale(i+1);
					if(iv>0){
						row[i]=row[i]+","+iv;
					}
					row[i]=row[i]+")";
				}
			}
		}
		
		resultSetToListObjectArray(rs, rowsLimit,colcnt,r);
		return(headers);
	}

	/**
	 * Appending result rows from a result set, materializing LOB content up to a size threshold
	 * @param rs result set to append the rows from.
	 * @param rowsLimit optional limit of number of rows to limit the result set to. In case this value is not positive, no limitation applies to the actual result set
	 * @param colcnt number of columns in the result sets
	 * @param r the list of rows to append the rows to (actually constructing).
	 * @throws SQLException Propagating JDBC errors if this occur.
	 */
	public static void resultSetToListObjectArray(ResultSet rs,int rowsLimit,int colcnt,List<Object[]> r) throws SQLException {
		// 2097152 bytes is 2 × 1024 × 1024.
		long maxCachedPerRow=2097152L; // 2 mb
		LogMethod.info("Reading resultset to list, using RLT JDBC CLOB MAX LENGTH THRESHOLD:",maxCachedPerRow);
		if(rs==null){
			return;
		}
		if(rowsLimit>0){
			while (rs.next()) {
				Object[] row=new Object[colcnt] ;
				r.add(row);
				for(int i=0;i<colcnt;i++){
					row[i]=readColumnData(rs.getObject(i+1),maxCachedPerRow);
				}			
				// The limit is checked against r.size(), which includes rows already in r before
				// the call. A row is read before the check, so a limit of 1 yields one row.
				if(r.size()>=rowsLimit){
					return;
				}
			}
		}
		else{
			while (rs.next()) {
				Object[] row=new Object[colcnt] ;
				r.add(row);
				for(int i=0;i<colcnt;i++){
					row[i]=readColumnData(rs.getObject(i+1),maxCachedPerRow);
				}		
			}
		}
	}
	/**
	 * Reading and materializnig if LOB to memory up to a certain size.
	 * @param col	result-set column value.
	 * @param maxSize	maximal threashold for materialization beyond it the temporary-file mechanics would kick in.
	 * @return	the actual parsed printable (maybe) content of the column.
	 * @throws SQLException	JDBC error (propagating)
	 */
	static public Object readColumnData(Object col, long maxSize)
			throws SQLException {
		byte[] buff=null;
		long length=-1L;
		boolean binary=true;
		InputStream istr=null;
		if (col instanceof Clob) {
			// The whole CLOB is read into a String first. Its length is cast to int, and the
			// threshold applies to the UTF-8 byte count.
			buff = ((Clob) col).getSubString(1L, (int) ((Clob) col).length()).getBytes(StandardCharsets.UTF_8);
			length = buff.length;
			istr = new ByteArrayInputStream(buff);
			binary = false;
		} else if (col instanceof SQLXML) {
			buff = ((SQLXML) col).getString().getBytes(StandardCharsets.UTF_8);
			length = buff.length;
			istr = new ByteArrayInputStream(buff);
			binary = false;
		} else if (col instanceof Blob) {
			istr = ((Blob) col).getBinaryStream();
			length = ((Blob) col).length();
		} else {
			// Values that are not LOBs are returned unchanged.
			return col;
		}
		try {
			// A non-positive maxSize keeps every LOB in memory. Above the threshold the content
			// goes to a temp file, and the caller receives an open stream over it that the caller
			// must close.
			if (maxSize > 0 && length > maxSize) {
				File tempFile = File.createTempFile("rlt_jdbc_temp_data_",
						".lob");
				FileOutputStream out = new FileOutputStream(tempFile);
				CopyStreamMethod.copyStream(istr, out,length);
				out.flush();
				out.close();
				if (binary) {
					return new FileInputStream(tempFile);
				}
				// Text LOBs come back as Readers decoding UTF-8, matching the encoding used above.
				// Binary LOBs come back as InputStreams.
				return new InputStreamReader(new FileInputStream(tempFile), StandardCharsets.UTF_8);
			} else {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				CopyStreamMethod.copyStream(istr, out,length);
				if (binary) {
					return new ByteArrayInputStream(out.toByteArray());
				}
				return new InputStreamReader(new ByteArrayInputStream(out.toByteArray()), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new SQLException(e);
		}

	}
}
