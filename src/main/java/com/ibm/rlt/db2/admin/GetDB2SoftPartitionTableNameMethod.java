package com.ibm.rlt.db2.admin;

import com.ibm.rlt.sqlModel.SQLName;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class GetDB2SoftPartitionTableNameMethod {
    /**
     * SimpleDateFormat is not thread-safe, so both methods synchronize on this shared instance.
     * The suffix is underscore-separated year, month, day, hour, minute and second in the JVM
     * default time zone.
     */
    final static SimpleDateFormat SEG_TIME_FORMATTER=new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss");
    final static SimpleDateFormat DB2_TS_DEFAULT_FORMATTER=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Generate soft partition table name
	 * @param rootName
	 * @param ts
	 * @return
	 */
	public static SQLName getDB2SoftPartitionTableName(SQLName rootName,Timestamp ts){

        synchronized (SEG_TIME_FORMATTER) {
            return new SQLName(rootName.getSchemaName(),rootName.getName()+SEG_TIME_FORMATTER.format(ts));
        }

    }
	/**
	 * Get soft partition timestamp from the table name
	 * @param rootName
	 * @param name
	 * @return
	 */
	public static Timestamp getDB2SoftPartitionTimeStamp(SQLName rootName,SQLName name) throws ParseException{
		// The name must begin with the text of rootName, and the rest must match the suffix format
		// exactly, or parse throws ParseException.
		String s=name.toString().substring(rootName.toString().length());
		synchronized (SEG_TIME_FORMATTER) {
			return new Timestamp(SEG_TIME_FORMATTER.parse(s).getTime());
		}
	}

}
