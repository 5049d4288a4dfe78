package com.ibm.rlt.logging;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.string.StringMethods;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

@ClassOfMethods
public class LogResultSetMethod {
	/** Logs the results using {@link LogMethod#info} if there is more than one row */
	public static void logResultSet(List<String[]> rs) {
		if(IsEmptyMethod.isEmpty(rs))
			{return;}
		// The first row fixes the column count, so no later row may have more cells than it.
		int[] widths = new int[rs.get(0).length];
		// Widths come from row 1 onward; row 0 only sets the column count and is never printed.
		for(int i=1;i<rs.size();i++) {
			String[] row = rs.get(i);
			for(int j=0;j<row.length;j++) {
				widths[j]=Math.max((row[j]==null?0:row[j].length()),widths[j]);
			}
		}
		if(rs.size()<2)
			{return;}
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1048576);
		PrintStream out = new PrintStream(bos);
		out.println();
		// Row 1 is printed as the header line, and dashes divide it from the data rows, which
		// start at row 2.
		print_row(rs.get(1), " ", widths, null, out);
		print_row("-", " ", widths, null, out);
		for(int i=2;i<rs.size();i++) {
			print_row(rs.get(i), " ", widths, null, out);
		}
		print_row("-", " ", widths, null, out);
		out.println();
		LogMethod.info(bos.toString());
	}
	
	/** Logs the results using {@link LogMethod#info}, treating the first two rows as names and types */
	public static void logObjectResultSet(String msg,List<Object[]> rs) {
		logObjectResultSet(msg,rs,true,true);
	}
	
	/** Logs the results using {@link LogMethod#info} if there are at least as many rows as header rows */
	public static void logObjectResultSet(String msg,List<Object[]> rs,boolean names,boolean types) {
		if(IsEmptyMethod.isEmpty(rs))
			{return;}
		int[] widths = new int[rs.get(0).length];
		for(int i=0;i<rs.size();i++) {
			Object[] row = rs.get(i);
			for(int j=0;j<row.length;j++) {
				widths[j]=Math.max((row[j]==null?0:row[j].toString().length()),widths[j]);
			}
		}
		int hdrCnt = 0;
		if(names) {hdrCnt++;}
		if(types) {hdrCnt++;}
		// hdrCnt is 0 to 2. Lists with fewer rows than header rows log nothing.
		if(rs.size()<hdrCnt)
			{return;}
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1048576);
		PrintStream out = new PrintStream(bos);
		out.println();
		for(int i=0;i<rs.size();i++) {
			// A dash line goes above every row after the header rows. With names and types both
			// set, rows 0 and 1 print together, then a dash line comes before row 2, row 3, and so
			// on.
			if(i>=hdrCnt)
				{print_row("-", " ", widths, null, out);}
			print_row(rs.get(i), " ", widths, null, out);
		}
		print_row("-", " ", widths, null, out);
		out.println();
		LogMethod.info(msg,bos.toString());
	}
	
	static void print_row(String[] data,String col_sep,int[] widths,String tab,PrintStream out) {
		for(int i=0;i<data.length;i++) {
			out.print(StringMethods.rfit(data[i], widths[i], tab));
			out.print(col_sep);
		}
		out.println();
	}
	
	static void print_row(Object[] data,String col_sep,int[] widths,String tab,PrintStream out) {
		for(int i=0;i<data.length;i++) {
			out.print(StringMethods.rfit(data[i]==null?"__NULL__":data[i].toString(), widths[i], tab));
			out.print(col_sep);
		}
		out.println();
	}
	
	/** Prints a separator line of dashes; the sep argument is not used */
	static void print_row(String sep,String col_sep,int[] widths,String tab,PrintStream out) {
		for(int i=0;i<widths.length;i++) {
			// Each column's dashes match its width, so separator lines line up with the padded
			// cells.
			out.print(StringMethods.rfit(StringMethods.repeat("-", widths[i]), widths[i], tab));
			out.print(col_sep);
		}
		out.println();
	}
}
