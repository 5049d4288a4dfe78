package com.ibm.rlt.jdbc;
import com.ibm.rlt.ResultSet.ResultSetToListObjectArray;
import com.ibm.rlt.binaryObject.BinaryToStringMethod;
import com.ibm.rlt.crypto.MessageDigestMethod;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.model.DB2ExternalRoutineInfo;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.string.ReplaceMacroStringMethod;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

public class DBAccess extends SerializableBase implements IFileSystemProvider.IFileSystemProviderFactory
{
	static public boolean db2UDF=false;

	private boolean securelog=true;
	private String sqlSrcId;

	private long lastExecPrepareTimeMS;
	private long lastExecExecTimeMS;
	private long lastExecFetchMS;


	public Object[] querySingleRowByProcGeneric(String procName, Object... params) throws SQLException
	{
		String sql=generateSQLProcCall(procName,params.length+1);
		writeStartSQLReport(sqlSrcId,false,null,sql);
		CallableStatement st=null;
		ResultSet rs=null;
		Connection con=getDatabaseConnection();
		try
		{
			 st=con.prepareCall(sql);
			 if (LogMethod.isInfoLoggable()) LogMethod.info("Setting the input up parameters for the call");
			 for (int i=0;i<params.length;i++)
			 {
				 if (LogMethod.isInfoLoggable()) LogMethod.info("Set param[",(i+1),"]=",securelog?"--removed--":params[i]);
				 st.setObject(i+1,params[i]);
			 }
			 if (LogMethod.isInfoLoggable()) LogMethod.info("Register param[",(params.length+1),"]=CURSOR");
			 // driver-specific JDBC type id for cursor out parameters
			 int CURSOR_TYPE_ID=-100008;
			 st.registerOutParameter(params.length+1, CURSOR_TYPE_ID);
			 st.execute();

			 rs=(ResultSet)st.getObject(params.length+1);
			 Object[] r= readResultRow(rs);
			 writeEndSQLReport(sqlSrcId,null,false,false,null);
			 return r;
		}
		 catch (SQLException e)
		 {
			 writeEndSQLReport(sqlSrcId,null,false,false,e);
			 throw e;
		 }
		 finally
		 {
			 if (rs!=null)
				 try { rs.close(); } catch (SQLException e) {}
			 if (!db2UDF)
				if (st!=null)
					try { st.close(); } catch (SQLException e) {}
		 }
	}

	public static String generateSQLProcCall(String name, int paramCount)
	{
		StringBuilder sb=new StringBuilder();
		sb.append("call ");
		sb.append(name);
		sb.append('(');
		for(int i=0;i<paramCount;i++)
		{
			if (i>0)
				sb.append(',');
			sb.append('?');
		}
		sb.append(')');
		return sb.toString();
	}

	public List<List<Object[]>> queryByProcGenericXML(String sql, Object... params) throws SQLException
	{
		writeStartSQLReport(sqlSrcId,false,null,sql);
		List<List<Object[]>> results=new ArrayList<List<Object[]>>();
		List<Object[]> result=null;
		Object[] outParams=null;
		Object obj=null;
		CallableStatement st=null;
		ParameterMetaData pm=null;
		ResultSet rs=null;
		Connection con=getDatabaseConnection();
		try
		{
			if (LogMethod.isInfoLoggable()) LogMethod.info("Preparing SQL:",sql);
			st=con.prepareCall(sql);
			pm=st.getParameterMetaData();

			if (LogMethod.isInfoLoggable()) LogMethod.info("Setting the input up parameters for the call");
			for (int i=0;i<params.length;i++)
			{
				int mode=pm.getParameterMode(i+1);
				if (mode==ParameterMetaData.parameterModeIn || mode==ParameterMetaData.parameterModeInOut)
				{
					if (LogMethod.isInfoLoggable()) LogMethod.info("Set param[",(i+1),"]=",securelog?"--removed--":params[i]);
					st.setObject(i+1,params[i]);
				}
			}
	        for (int i = 0; i < pm.getParameterCount(); i++)
	        {
	        	int mode=pm.getParameterMode(i+1);
				if (mode==ParameterMetaData.parameterModeOut || mode==ParameterMetaData.parameterModeInOut)
				{
					 // driver-specific JDBC type id for cursor out parameters
					 int CURSOR_TYPE_ID=-100008;
					 if (pm.getParameterType(i+1)==Types.OTHER)
					 {
						 if (LogMethod.isInfoLoggable()) LogMethod.info("Register out param[",(i+1),"] as ",pm.getParameterTypeName(i+1)," param type id:",CURSOR_TYPE_ID);
						 st.registerOutParameter(i+1, CURSOR_TYPE_ID);
					 }
					 else
					 {
						 if (LogMethod.isInfoLoggable()) LogMethod.info("Register out param[",(i+1),"] as ",pm.getParameterTypeName(i+1)," param type id:",pm.getParameterType(i+1));
						 st.registerOutParameter(i+1, pm.getParameterType(i+1));
					 }
				}
	        }

	        st.execute();

	        outParams=new Object[pm.getParameterCount()];
	        result=new ArrayList<Object[]>();
	        result.add(outParams);
	        results.add(result);
	        for (int i = 0; i < pm.getParameterCount(); i++)
	        {
	        	int mode=pm.getParameterMode(i+1);
				if (mode==ParameterMetaData.parameterModeOut || mode==ParameterMetaData.parameterModeInOut)
				{
					obj=st.getObject(i+1);
					if (obj instanceof ResultSet)
					{
						rs=(ResultSet)obj;
						if (rs!=null)
						{
							result=ResultSetToListObjectArray.resultSetToListObjectArray(rs,false,false);
							results.add(result);
							if (LogMethod.isInfoLoggable()) LogMethod.info("New result set:\n",listRSToString(result));
						}
					}
					else if (obj instanceof SQLXML)
					{
						extractResults(st,i+1,results);
					}
					else
					{
						outParams[i]=st.getObject(i+1);
					}
				}
	        }

			if (!securelog && LogMethod.isInfoLoggable()) LogMethod.info("Output params:\n",listRSToString(results.get(0)));
			writeEndSQLReport(sqlSrcId,null,false,false,null);
			return results;
		}
		catch (SQLException e)
		{
			writeEndSQLReport(sqlSrcId,null,false,false,e);
			throw e;
		}
		finally
		{
			if (rs!=null)
				try { rs.close(); } catch (SQLException e) {}
			if (!db2UDF)
				if (st!=null)
					try { st.close(); } catch (SQLException e) {}
		}
	}

	public static Object[] readResultRow(ResultSet rs) throws SQLException
	{
		ResultSetMetaData rsm=rs.getMetaData();
		Object[] result=new Object[rsm.getColumnCount()];
		if (rs.next())
		{
			for (int i=0;i<result.length;i++)
			{
				result[i]=rs.getObject(i+1);
			}
			return result;
		}
		return result;
	}

	public static String listRSToString(List<Object[]> rs)
	{
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		PrintStream out=new PrintStream(bos);

		for (Object[] row: rs)
		{
			for (Object o: row)
			{
				out.print(o);
				out.print('\t');
			}
			out.println();
		}
		return bos.toString();
	}

	public static void extractResults(CallableStatement st, int param, List<List<Object[]>> results) throws SQLException
	{
		SQLXML xml=st.getSQLXML(param);
		SAXSource src=xml.getSource(SAXSource.class);
		XMLReader r=src.getXMLReader();
		ResultSetReaderHandler handler=new ResultSetReaderHandler(results);
		r.setContentHandler(handler);
		try {
			r.parse(src.getInputSource());
		} catch (Exception e) {
			throw new SQLException(e);
		}
	}
	
	public static class ResultSetReaderHandler extends DefaultHandler2
	{
		private List<List<Object[]>> results;
		private List<Object[]> result;
		public ResultSetReaderHandler(List<List<Object[]>> results) {
			super();
			this.results=results;
		}
		
		@Override
		public void startElement(String uri, String localName,
				String qName, Attributes attributes) throws SAXException
		{
			if (localName.equals("rs"))
			{
				result=new ArrayList<Object[]>();
				results.add(result);
			}
			else if (localName.equals("param"))
			{
				int n=attributes.getLength();
				Object[] row=new Object[n];
				result.add(row);
				for (int i=0;i<n;i++)
				{
					row[i]=attributes.getValue(i);
				}
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (localName.equals("rs"))
			{
			}
		}
	}
	
	public static void parseXML(SAXSource input, ContentHandler handler) throws ParserConfigurationException, SAXException, IOException
	{
		XMLReader r=input.getXMLReader();
		r.setContentHandler(handler);
		r.parse(input.getInputSource());
	}
	
	public static void parseXML(InputStream istr, ContentHandler handler) throws ParserConfigurationException, SAXException, IOException
	{
		InputSource isrc = new InputSource(istr);
		SAXParserFactory f=SAXParserFactory.newInstance();
		f.setNamespaceAware(false);
		// do not resolve external entities
		f.setFeature("http://xml.org/sax/features/external-general-entities", false);
		f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser p=f.newSAXParser();
		XMLReader r=p.getXMLReader();
		r.setContentHandler(handler);
		r.parse(isrc);
	}


	public Long queryLongObject(String sql, Object... params) throws SQLException
	{
		Object o=queryObject(sql, params);
		if (o==null)
			return null;
		if (o instanceof BigDecimal)
			return ((BigDecimal)o).longValue();
		else if (o instanceof Long)
			return ((Long)o).longValue();
		else if (o instanceof Integer)
			return ((Integer)o).longValue();
		else if (o instanceof String)
			return Long.valueOf((String)o);
		else
			throw new SQLException("Unable to convert object to Long value:"+o);
	}

	public int queryIntObjectWithDefault(String sql, int defVal, Object... params) throws SQLException
	{
		try
		{
			return queryIntObject(sql, params);
		}
		catch (SQLException e)
		{
			return defVal;
		}
	}

	public int queryIntObject(Integer defaultValue, String sql, Object... params) throws SQLException
	{
		Object o=queryObject(sql, params);
		if (o==null)
		{
			if (defaultValue==null)
				throw new SQLException("Null value received");
			else
				return defaultValue;
		}
		if (o instanceof BigDecimal)
			return ((BigDecimal)o).intValue();
		else if (o instanceof Long)
			return ((Long)o).intValue();
		else if (o instanceof Integer)
			return ((Integer)o).intValue();
		else if (o instanceof String)
			return Integer.valueOf((String)o);
		else
			throw new SQLException("Unable to convert object to Long value:"+o);
	}

	public int queryIntObject(String sql, Object... params) throws SQLException
	{
		return queryIntObject(null, sql, params);
	}

	public String queryStringObject(String sql, Object... params) throws SQLException
	{
		Object o=queryObject(sql, params);
		if (o==null)
			return null;
		else
			return o.toString();
	}

	public Timestamp queryTimestampObject(String sql, Object... params) throws SQLException
	{
		Object o=queryObject(sql, params);
		if (o==null)
			return null;
		if (o instanceof BigDecimal)
			return new Timestamp(((BigDecimal)o).longValue());
		else if (o instanceof Long)
			return new Timestamp(((Long)o).longValue());
		else if (o instanceof Timestamp)
			return (Timestamp)o;
		else
			throw new SQLException("Unable to convert object to Timestamp value:"+o);
	}

	public Double queryDoubleObject(String sql, Object... params) throws SQLException
	{
		Object o=queryObject(sql, params);
		if (o==null)
			return null;
		if (o instanceof BigDecimal)
			return ((BigDecimal)o).doubleValue();
		else if (o instanceof Long)
			return ((Long)o).doubleValue();
		else if (o instanceof Integer)
			return ((Integer)o).doubleValue();
		else if (o instanceof Double)
			return (Double)o;
		else
			throw new SQLException("Unable to convert object to Long value:"+o);
	}

	public Object queryObject(String sql, Object... params) throws SQLException
	{
		writeStartSQLReport(sqlSrcId,false,null,sql);
		PreparedStatement sp=null;
		ResultSet rs=null;
		Connection con=getDatabaseConnection();
		try
		{
			sp=con.prepareStatement(sql);
			LogMethod.info("#$#$ DBAccess using PreparedStatement class:",sp.getClass().getName());
			for (int i=0;i<params.length;i++) 
			{
				sp.setObject(i+1, params[i]);
				if (LogMethod.isInfoLoggable()) LogMethod.info("Set param[",(i+1),"]=",securelog?"--removed--":params[i]);
			}
			rs=sp.executeQuery();
			if (rs!=null)
			{
				LogMethod.info("#$#$ DBAccess using ResultSet class:",rs.getClass().getName());
				if (rs.next())
				{
					Object o=rs.getObject(1);
					if (LogMethod.isInfoLoggable()) LogMethod.info("Return=",o," JDBC type:",rs.getMetaData().getColumnTypeName(1));
					return o;
				}
			}
			writeEndSQLReport(sqlSrcId,null,false,false,null);
			return null;
		}
		catch (Exception x)
		{
			writeEndSQLReport(sqlSrcId,null,false,false,x);
			throw x;
		}
		finally
		{
			if (rs!=null)
				rs.close();
			if (!db2UDF)
				if (sp!=null)
					sp.close();
		}
	}

	public Object[] queryObjectRow(String sql, Object... params) throws SQLException
	{
		writeStartSQLReport(sqlSrcId,false,null,sql);
		Object[] ret=null;
		PreparedStatement sp=null;
		ResultSet rs=null;
		getDatabaseConnection();
		int i;
		try
		{
			sp=prepareStatement(sql, params);
			rs=sp.executeQuery();
			if (rs!=null && rs.next())
			{
				int cc=rs.getMetaData().getColumnCount();
				ret=new Object[cc];
				for (i=0;i<ret.length;i++)
				{
					ret[i]=rs.getObject(i+1);
				}
				if (LogMethod.isInfoLoggable()) LogMethod.info("Row=[",JoinItemsMethod.joinItems(",",ret),"]");
			}
			return ret;
		}
		catch (SQLException x)
		{
			writeEndSQLReport(sqlSrcId,null,false,false,x);
			throw x;
		}
		catch (Exception x)
		{
			writeEndSQLReport(sqlSrcId,null,false,false,x);
			throw x;
		}
		finally
		{
			if (rs!=null)
				rs.close();
			if (!db2UDF)
				if (sp!=null)
					sp.close();
		}
	}

	public List<Object[]> queryObjectRows(String sql, Object... params) throws SQLException
	{
		return queryObjectRowsFull(sql,false,false,params);
	}

	public long getLastExecPrepareTimeMS() {
		return lastExecPrepareTimeMS;
	}

	public long getLastExecExecTimeMS() {
		return lastExecExecTimeMS;
	}

	public long getLastExecFetchMS() {
		return lastExecFetchMS;
	}

	public long getLastExecTotalTimeMS()
	{
		return lastExecPrepareTimeMS+lastExecExecTimeMS+lastExecFetchMS;
	}


	public static boolean isMacroSQL(String sql)
	{
		return ReplaceMacroStringMethod.containPattern(sql);
	}

	public List<Object[]> queryObjectRowsFull(String sql, boolean labels, boolean types, Map<String,Object> params) throws SQLException
	{
		Object[] a=convertMacroSQLToPositionalPreparedSQL(sql,params);
		return queryObjectRowsFull((String)a[0],labels,types,(Object[])a[1]);
	}

	public List<Object[]> queryObjectRowsFull(String sql, boolean labels, boolean types, Object... params) throws SQLException
	{
	writeStartSQLReport(sqlSrcId,false,null,sql);
	PreparedStatement sp=null;
	ResultSet rs=null;
	lastExecFetchMS=0;
	lastExecPrepareTimeMS=0;
	lastExecExecTimeMS=0;
	try
	{
		sp=prepareStatement(sql, params);
		long start=System.currentTimeMillis();
		rs=sp.executeQuery();
		lastExecExecTimeMS=System.currentTimeMillis()-start;
		start=System.currentTimeMillis();
		List<Object[]> r=ResultSetToListObjectArray.resultSetToListObjectArray(rs,labels,types);
		lastExecFetchMS=System.currentTimeMillis()-start;
		writeEndSQLReport(sqlSrcId,null,false,false,null);
		return r;
	}
	catch (Exception x)
	{
		writeEndSQLReport(sqlSrcId,null,false,false,x);
		throw x;
	}
	finally
	{
		if (rs!=null)
			rs.close();
		if (!db2UDF)
			if (sp!=null)
				try { sp.close(); } catch(SQLException e) {}
	}
	}

	public int stmtTest(String sql, Object... params) throws SQLException
	{
		return sqlExec(sql,true,params);
	}

	public String queryTest(boolean hashResult, String sql, Object... params) throws SQLException
	{
		writeStartSQLReport(sqlSrcId,false,null,sql);
		PreparedStatement sp=null;
		ResultSet rs=null;
		long count=0;
		lastExecFetchMS=0;
		lastExecPrepareTimeMS=0;
		lastExecExecTimeMS=0;
		java.security.MessageDigest md=null;
		ResultSetMetaData rmd=null;

		try
		{
			sp=prepareStatement(sql, true, params);
			long start=System.currentTimeMillis();
			rs=sp.executeQuery();
			lastExecExecTimeMS=System.currentTimeMillis()-start;
			start=System.currentTimeMillis();

			if (rs!=null)
			{
				if (hashResult)
				{
					rmd=rs.getMetaData();
					md=MessageDigestMethod.getDigestBySize(256);
				}
				while(rs.next())
				{
					if (md!=null)
					{
						for (int i=1;i<=rmd.getColumnCount();i++)
						{
							String tn=rmd.getColumnTypeName(i);
							if (tn.equalsIgnoreCase("clob") || tn.equalsIgnoreCase("blob"))
							{
								InputStream sv=rs.getAsciiStream(i);
								if (sv!=null)
									MessageDigestMethod.updateDigests(sv,4096,new MessageDigest[]{md});
							}
							else
							{
								String cv=rs.getString(i);
								if (cv!=null)
									md.update(cv.getBytes());
							}
						}
					}
					count++;
				}
			}
			lastExecFetchMS=System.currentTimeMillis()-start;
			writeEndSQLReport(sqlSrcId,null,false,false,null);
			return ""+count+":"+(md==null ? "-" : BinaryToStringMethod.base64Encode(md.digest()));
		}
		catch (Exception x)
		{
			writeEndSQLReport(sqlSrcId,null,false,false,x);
			if (x instanceof SQLException)
				throw (SQLException)x;
			else
				throw new SQLException(x.getMessage(),x);
		}
		finally
		{
			if (rs!=null)
				rs.close();
			if (sp!=null)
				try { sp.close(); } catch(SQLException e) {}
		}
	}

	public boolean queryObjectRowsReport(String sql, PrintStream out, boolean labels, boolean types, String sep, Object... params) throws SQLException
	{
		if (sep==null)
			sep="\t";

		List<Object[]> rows=queryObjectRowsFull(sql,labels,types,params);
		boolean first;
		for (Object[] row: rows)
		{
			first=true;
			for (int i=0;i<row.length;i++)
			{
				if (first)
					first=false;
				else
					out.print(sep);
				out.print(row[i]);
			}
			out.println();
		}
		int minRows=0;
		if (labels)
			minRows++;
		if (types)
			minRows++;

		if (rows.size()==minRows)
			return true;
		else
			return false;
	}

	public InputStream getJavaExternalRoutineJarStream(String schema, String name, DB2ExternalRoutineInfo routineInfo) throws SQLException
	{
		String query="select trim(p.class),trim(p.implementation),trim(j.jarschema),trim(j.jar_id),j.alteredts, jar_data from syscat.routines p,sysibm.sysjarobjects j "+
				" where p.jarschema=j.jarschema "+
				"  and p.jar_id=j.jar_id and routineschema=? and routinename=?";
		writeStartSQLReport(sqlSrcId,false,null,query);
		Connection con=getDatabaseConnection();
		routineInfo.setSchema(schema);
		routineInfo.setName(name);
		PreparedStatement st=null;
		Blob blob=null;
		ResultSet rs=null;
		try
		{
			st=con.prepareStatement(query);
			LogMethod.info("set[1](schema)=",schema);
			st.setString(1, schema);
			LogMethod.info("set[2](name)=",name);
			st.setString(2, name);
			rs=st.executeQuery();
			if (rs!=null)
			{
				if (rs.next())
				{
					routineInfo.setJavaClass(rs.getString(1));
					routineInfo.setRoutineSignature(rs.getString(2));
					routineInfo.getJarInfo().setSchema(rs.getString(3));
					routineInfo.getJarInfo().setName(rs.getString(4));
					routineInfo.getJarInfo().setLastUpdateTS(rs.getTimestamp(5));
					blob=rs.getBlob(6);
				}
			}
			writeEndSQLReport(sqlSrcId,null,false,false,null);
			if (blob==null)
				return null;
			else
			{
				LogMethod.info("Received jar blob data");
				return blob.getBinaryStream();
			}
		}
		catch (SQLException e)
		{
			writeEndSQLReport(sqlSrcId,null,false,false,e);
			rollback();
			throw new SQLException(e);
		}
		finally
		{
			safeClose(rs,st);
		}
	}
}
