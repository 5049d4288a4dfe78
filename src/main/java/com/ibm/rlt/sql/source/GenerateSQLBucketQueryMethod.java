/*
 * Builds a SQL query that counts how many rows of a table fall into each numeric bucket of one
 * column, and optionally runs it. The alias overload opens a DBAccess, calls the builder, prints
 * any rows through InMemoryTable and closes the connection. The builder turns the start, end and
 * step arrays into bucket boundaries and quoted labels. It then emits an inner select of 0/1 case
 * flags per bucket and sums them in an outer select, which can itself be wrapped in a percent
 * select. The returned SQL always begins with a comment block listing the parameters.
 */
package com.ibm.rlt.sql.source;

import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.sqlModel.SQLName;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GenerateSQLBucketQueryMethod implements IClassOfMethods {

	/**
	 * Label patterns: the under label takes the first start value, the over label the last end
	 * value, and the pair label the lower and upper boundaries, each with two decimals, so 0 and 5
	 * give 0.00_5.00.
	 */
	public static final String DEFAULT_LB_LABEL = "under_%1$-1.2f";
	public static final String DEFAULT_HB_LABEL = "over_%1$-1.2f";
	public static final String DEFAULT_LABEL    = "%1$-1.2f_%2$-1.2f";

	@UIAttr(UUID="27b330b1-7ad2-430b-bf41-2c4575071eb9",paramNames="inputTableName,buketColName,optimizeToMaxValues,startValue,endValue,step,colLabel,cntLabel,lbLabel,hbLabel,includeLowerBound,includeHigerBound,includeCount,computePercents,outputFormat,isolationLevel,vertical,whereCaluse,_ui")
	public static String generateSQLBucketQuery(
			 String            inputTableName			/*name of database table to be processed.*/
			,String            buketColName			/*Name of numeric column to compute distributions for.*/
			,int               optimizeToMaxValues
			,Double[]          startValue				/*array of low bounds of start of buckets.*/
			,Double[]          endValue				/*array of high bounds of buckets.*/
			,Double[]          step					/*increments between buckets*/
			,String            colLabel				/*Label of corresponding buckets labels.*/
			,String            cntLabel				/*Label of count column*/
			,String            lbLabel				/*label of bucket < start*/
			,String            hbLabel				/*Label of buck > last bucket*/
			,boolean           includeLowerBound	/*Include a low bound bucket - <lowestStart.*/
			,boolean           includeHigerBound	/*Indicate that last bucket should include anything > its start.*/
			,boolean           includeCount			/*Include count of records in table as a column*/
			,boolean           computePercents		/*Output percents instead of counts.*/
			,String            outputFormat
			,String            isolationLevel
			,boolean		   vertical             /* Transpose the output to vertically arrange the buckets. */
			,String			   whereCaluse          /* An optional where clause appended after the table name. */
			,IAppHumanInterface.IProcessUserInterface  _ui
	) throws Exception {
		// A null alias means no DBAccess is made, so the SQL text is only built and returned.
		return generateSQLBucketQuery(null,inputTableName,buketColName,optimizeToMaxValues,startValue,endValue,step,colLabel,cntLabel,lbLabel,hbLabel,includeLowerBound,includeHigerBound,includeCount,computePercents,outputFormat,isolationLevel,vertical,whereCaluse,_ui);
	}

	@UIAttr(UUID="4e829979-ef2e-419e-90a2-71d61c6f833c",paramNames="dbalias,inputTableName,buketColName,optimizeToMaxValues,startValue,endValue,step,colLabel,cntLabel,lbLabel,hbLabel,includeLowerBound,includeHigerBound,includeCount,computePercents,outputFormat,isolationLevel,vertical,whereCaluse,_ui")
	public static String generateSQLBucketQuery(
			 String            dbalias				/*Name of database to run query against.*/
			,String            inputTableName		/*name of database table to be processed.*/
			,String            buketColName			/*Name of numeric column to compute distributions for.*/
			,int               optimizeToMaxValues
			,Double[]          startValue			/*array of low bounds of start of buckets.*/
			,Double[]          endValue				/*array of high bounds of buckets.*/
			,Double[]          step					/*increments between buckets*/
			,String            colLabel				/*Label of corresponding buckets labels.*/
			,String            cntLabel				/*Label of count column*/
			,String            lbLabel				/*label of bucket < start*/
			,String            hbLabel				/*Label of buck > last bucket*/
			,boolean           includeLowerBound	/*Include a low bound bucket - <lowestStart.*/
			,boolean           includeHigerBound	/*Indicate that last bucket should include anything > its start.*/
			,boolean           includeCount			/*Include count of records in table as a column*/
			,boolean           computePercents		/*Output percents instead of counts.*/
			,String            outputFormat
			,String            isolationLevel
			,boolean		   vertical             /* Transpose the output to vertically arrange the buckets. */
			,String			   whereCaluse          /* An optional where clause appended after the table name. */
			,IAppHumanInterface.IProcessUserInterface  _ui
	) throws Exception {
		DBAccess dba = dbalias == null ? null : new DBAccess(dbalias);
		try {
			Object[]     startEndStep = new Object[3];
			List<Object[]> rs = new ArrayList<>();
			String       sql = generateSQLBucketQuery(dba,new SQLName(inputTableName), buketColName, optimizeToMaxValues, startValue, endValue, step, colLabel, cntLabel, lbLabel, hbLabel, includeLowerBound, includeHigerBound, includeCount, computePercents, outputFormat, isolationLevel, vertical,whereCaluse,rs,startEndStep);

			// rs stays empty when no query ran, so nothing is printed then.
			if (!IsEmptyMethod.isEmpty(rs))  {
					InMemoryTable.formatResultSet(	rs
							, true
							, true
							, vertical
							, false
							, true
							, -1
							, -1
							,null
							,null);
			}
			return sql;
		} finally {
			// Runs whether building or running the query threw or not.
			CloseDBAccessMethod.close(dba);
		}
	}
	//-------------------------------------------------------------------------------------------------------------
	/* Builds the bucket query; when dba is given the query is also run and its rows are added to rs. */
	public static String generateSQLBucketQuery(
			 DBAccess          dba
			,SQLName           inputTableName
			,String            buketColName
			,int               optimizeToMaxValues
			,Double[]          startValue
			,Double[]          endValue
			,Double[]          step
			,String            colLabel
			,String            cntLabel
			,String            lbLabel
			,String            hbLabel
			,boolean           includeLowerBound
			,boolean           includeHigerBound
			,boolean           includeCount
			,boolean           computePercents
			,String            outputFormat 
			,String            isolationLevel 
			,boolean		   vertical
			,String			   whereCaluse  
			,List<Object[]>    rs
			,Object[]          startEndStep
	) throws SQLException  {

		// sb holds the counting query, sb2 the percent select wrapped around it, and sbh the
		// parameter comment placed before whichever one is returned.
		StringBuilder sb  = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		StringBuilder sbh = new StringBuilder();


		// labels always has one more entry than values; e.g. start 0, end 10, step 5 gives values
		// 0, 5, 10 and labels under_0.00, 0.00_5.00, 5.00_10.00, over_10.00, each wrapped in
		// double quotes.
		List<String> labels = new ArrayList<>();
		List<Double> values = new ArrayList<>();

		lbLabel = lbLabel == null?DEFAULT_LB_LABEL:lbLabel;
		hbLabel = hbLabel == null?DEFAULT_HB_LABEL:hbLabel;
		colLabel = colLabel == null?DEFAULT_LABEL:colLabel;
		cntLabel = cntLabel==null?"value_count":cntLabel;

		boolean first = true;
		boolean first2 = true;
		double lv = 0.0;
		
		// The percent expressions divide by the count column, so percents force the count to be
		// selected.
		if (computePercents)
			includeCount = true;

		// All three arrays must have equal length and at least one element, since startValue[0] is
		// read below.
		if (startValue.length != endValue.length) {
			throw new SQLException("startValue and endValue array parameters contain diiferent element counts");
		}

		if (startValue.length != step.length) {
			throw new SQLException("startValue and step array parameters contain diiferent element counts");
		}

		labels.add(new StringBuilder().append('"').append(String.format(lbLabel,    startValue[0])).append('"').toString());

		// BigDecimal stepping avoids drift from repeated double addition, and the end value is
		// included when a step lands on it exactly; lv carries across ranges, so the last boundary
		// of one range is paired with the first of the next.
		for (int i=0;i<startValue.length;i++) {
			for (BigDecimal bv=BigDecimal.valueOf(startValue[i]);bv.compareTo(BigDecimal.valueOf(endValue[i]))<=0;bv=bv.add(BigDecimal.valueOf(step[i]))) {
				double v = bv.doubleValue();
				values.add(v);
				// The first boundary opens no bucket; each later one closes the bucket that began
				// at lv.
				if (first) {
					first = false;
				} else {
					labels.add(new StringBuilder().append('"').append(String.format(colLabel, lv, v)).append('"').toString());
				}
				lv = v;
			}
		}

		labels.add(new StringBuilder().append('"').append(String.format(hbLabel,   endValue[endValue.length-1])).append('"').toString());

		// The header records the effective parameters, with default labels already filled in, and
		// lists the where clause only when one is given.
		sbh.append("/* SQL Bucket Parameters\n");
		sbh.append("inputTableName=");sbh.append(inputTableName);           sbh.append("\n");
		sbh.append("buketColName=");sbh.append(buketColName);            sbh.append("\n");
		sbh.append("startValue=");sbh.append(JoinArrayToStringMethod.joinObjectArrayToString(",",startValue));         sbh.append("\n");
		sbh.append("endValue=");sbh.append(JoinArrayToStringMethod.joinObjectArrayToString(",",endValue));           sbh.append("\n");
		sbh.append("step=");sbh.append(JoinArrayToStringMethod.joinObjectArrayToString(",",step));               sbh.append("\n");
		sbh.append("colLabel=");sbh.append(colLabel);               sbh.append("\n");
		sbh.append("cntLabel=");sbh.append(cntLabel);              sbh.append("\n");
		sbh.append("hbLabel=");sbh.append(hbLabel);               sbh.append("\n");
		sbh.append("includeLowerBound=");sbh.append(includeLowerBound);     sbh.append("\n");
		sbh.append("includeHigerBound=");sbh.append(includeHigerBound);     sbh.append("\n");
		sbh.append("includeCount=");sbh.append(includeCount);          sbh.append("\n");
		sbh.append("computePercents=");sbh.append(computePercents);        sbh.append("\n");
		sbh.append("outputFormat=");sbh.append(outputFormat);           sbh.append("\n");
		sbh.append("isolationLevel=");sbh.append(isolationLevel);         sbh.append("\n");
		if (whereCaluse!=null) {sbh.append("whereCaluse=");sbh.append(whereCaluse);  sbh.append("\n");}
		sbh.append("*/\n");
		
		sb.append("select\n");
		sb2.append("select\n");


		first = true;
		// first decides whether a leading comma is needed, so it is reset here and cleared once
		// the count column is written.
		if (includeCount) {
			sb.append("\tcount(1) ");sb.append(cntLabel);sb.append("\n");
			first = false;
		}

		int i=0;
		for (String s: labels) {
			// Index 0 is the under bucket and the last index the over bucket; each is dropped
			// unless its flag is set, matching the flags the inner select produces.
			if (i == 0 && !includeLowerBound) {
				i++;
				continue;
			}
			if (i >= labels.size()-1 && !includeHigerBound) {
				i++;
				continue;
			}
			if (first) {
				first = false;
				sb.append("\t\t");
			} else {
				sb.append("\t\t,");
			}
			if (first2) {
				first2 = false;
				sb2.append("\t\t");
			} else {
				sb2.append("\t\t,");
			}
			// Each percent column is the bucket sum divided by the row count, times 100, as a
			// decimal of precision 10 and scale 4; substring(1) drops the label's opening quote so
			// the % sits inside the quoted alias.
			if (computePercents) {
				sb2.append("dec(double("); sb2.append(s);sb2.append(")/");sb2.append(cntLabel);sb2.append("*100.0,10,4)");sb2.append("\t\"%"); sb2.append(" ");sb2.append(s.substring(1));sb2.append("\n");
			}
			// Summing the 0/1 flags from the inner select counts the rows in each bucket.
			sb.append("sum(");sb.append(s);sb.append(")\t");sb.append(s);sb.append("\n");
			i++;
		}

		sb.append("\t from (\n");sb.append("\tselect\n");

		first = true;
		i=0;
		// Label i is tested against values[i-1] and values[i], so a bucket takes its lower
		// boundary but not its upper; with values 0, 5, 10 the tests are col<0, 0<=col<5,
		// 5<=col<10 and col>=10.
		for (String s: labels) {
			if (first) {
				first = false;
				if (includeLowerBound) {
					// The under flag carries its own trailing comma, which is why index 1 is
					// written without a leading one.
					sb.append("\t\tcase when ");sb.append(buketColName);sb.append(" < ");sb.append(values.get(i));sb.append(" then 1 else 0 end ");sb.append(s);sb.append(",\n");
				}
			} else {
				if (i >= values.size() && !includeHigerBound) {
					i++;
					continue;
				}
				if (i >1) {
					sb.append("\t\t,case when ");
				} else {
					sb.append("\t\tcase when ");                 
				}
				sb.append(buketColName);sb.append(" >= ");
				// The over bucket is open-ended and tests only the last boundary.
				if (includeHigerBound && i >= values.size()) {
					sb.append(values.get(i-1));
				} else {
					sb.append(values.get(i-1));sb.append(" and ");sb.append(buketColName);sb.append(" < ");sb.append(values.get(i));
				}
				sb.append(" then 1 else 0 end ");sb.append(s);sb.append("\n");
			}
			i++;
		}

		sb.append("\t\tfrom ");sb.append(inputTableName);
		// The text goes in unchanged on its own line after the table name, so it must bring its
		// own where keyword.
		if (whereCaluse!=null)
			sb.append("\n"+whereCaluse);

		sb.append("\n)\n");

		String sql;	
		// In percent mode the counting query becomes the source of the percent select, so only
		// percent columns are returned; the read only isolation clause goes at the end of
		// whichever statement is outermost.
		if (computePercents) {
			sb2.append("from (\n");
			sb2.append(sb);
			sb2.append(")\n");
			if (isolationLevel!=null) {
				sb2.append(" for read only with ");sb2.append(isolationLevel);sb2.append("\n");
			}
			sql = sb2.toString();
		} else {
			if (isolationLevel!=null) {
				sb.append(" for read only with ");sb.append(isolationLevel);sb.append("\n");
			}
			sql = sb.toString();
		}
		
		sql = sbh.toString() + sql;
		// The query runs only when a connection was given; an SQL error is rethrown with the SQL
		// text as message and the original exception as cause.
		if (dba!=null) {
			try {
				List<Object[]> xrs = dba.queryObjectRowsFull(sql,true,true);
				// Vertical mode turns the single aggregate row into one row per column: a header
				// row of names, a row of types, then 0, column index, column name and value,
				// taking names from result row 0 and values from row 2.
				if (vertical) {
					rs.add(new String[]{"RecNo","RowNum","Name","Value"});
					rs.add(new String[]{"integer","integer","varchar(256)","double"});
					String[] names = (String[])xrs.get(0);
					Object[] vals  = xrs.get(2);
					for (int j=0;j<names.length;j++) {
						rs.add(new Object[]{Integer.valueOf(0),Integer.valueOf(j),names[j],vals[j]});
					}
				} else {
					rs.addAll(xrs);
				}
			} catch (SQLException e) {
				throw new SQLException(sql,e);
			} finally {
				dba.close();
			}
		}
	    startEndStep = new Object[]{startValue, endValue, step};
		return sql;
	}

}
