package com.ibm.rlt.servicesImported.writers.csv;

import com.ibm.rlt.fileMethods.GetCWDMethod;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * This class is used to apply a lot of constraint on the CSV writer behavior in
 * terms of format for: <br>
 * 
 * a) timestamps<br>
 * b) dates<br>
 * c) time<br>
 * d) LOBS (all declared)<br>
 * e) null values
 *
 */
public class CSVFormatStyle {
	/**
	 * The initial value SDF format for TS.
	 */
	public static final String DEFAULT_TS_FORMAT = "yyyy_MM_dd_HH_mm_ss_SSS";

	public static final String DB2_DEFAULT_TS_FORMAT = "yyyy-MM-dd HH.mm.ss.SSS";

	public static final String DB2_RLT_DEFAULT_TS_FORMAT = "yyyy-MM-dd-HH:mm:ss.SSS";

	/**
	 * The initial value SDF format for "time"
	 */
	public static final String DEFAULT_TIME_FORMAT = "HH_mm_ss_SSS";

	/**
	 * The initial value SDF format for "date"
	 */
	public static final String DEFAULT_DATE_FORMAT = "yyyy_MM_dd";

	/**
	 * "Time Stamp" SDF application
	 */
	protected String timeStampFormat = DEFAULT_TS_FORMAT;

	/**
	 * "Time" SDF application
	 */
	protected String timeFormat = DEFAULT_TIME_FORMAT;

	/**
	 * "Date" SDF application
	 */
	protected String dateFormat = DEFAULT_DATE_FORMAT;

	/**
	 * The LOB inlining indication
	 */
	protected LOB_OUTPUT_FORMAT lobOutputFormat = LOB_OUTPUT_FORMAT.INLINE;

	/**
	 * The LOB outflow base directory.
	 */
	protected File lobOutputFolder = GetCWDMethod.getCWD();

	/**
	 * The default representation for null values
	 */
	protected String nullValue = "__NULL__";

	/**
	 * The boolean values to be written: index 0 for true, index 1 for false
	 */
	protected String[] booleanValues = new String[] {
			Boolean.TRUE.toString(), Boolean.FALSE.toString()
	};

	/**
	 * The time formatter
	 */
	protected volatile SimpleDateFormat timeFormatter = new SimpleDateFormat(this.timeFormat);

	/**
	 * The time stamp formatter
	 */
	protected volatile SimpleDateFormat timeStampFormatter = new SimpleDateFormat(this.timeStampFormat);

	/**
	 * The date formatter
	 */
	protected volatile SimpleDateFormat dateFormatter = new SimpleDateFormat(this.dateFormat);

	/**
	 * The formatters were already built from the default patterns by the field initializers.
	 */
	public CSVFormatStyle() {
		super();
	}

	/**
	 * Formatters are rebuilt from the pattern strings, so a formatter installed with a
	 * setFormatter method is not carried into the copy. The boolean array and folder are shared by
	 * reference.
	 */
	public CSVFormatStyle(CSVFormatStyle style) {
		this(style.nullValue, style.timeFormat, style.timeStampFormat, style.dateFormat, style.booleanValues,
				style.lobOutputFormat, style.lobOutputFolder);
	}

	/**
	 * Any null argument keeps the field default; formatters are rebuilt only for the patterns
	 * actually given.
	 */
	public CSVFormatStyle(String nullValue, String timeFormat, String timeStampFormat, String dateFormat,
			String[] booleanValues, LOB_OUTPUT_FORMAT lobOutputFormat, File lobOutputFolder) {
		super();
		if (booleanValues != null) {
			// The array is kept by reference, so later changes by the caller show through here.
			this.booleanValues = booleanValues;
		}
		if (nullValue != null) {
			this.nullValue = nullValue;
		}
		// A null folder falls back to the same default as the field initializer.
		this.lobOutputFolder = lobOutputFolder == null ? GetCWDMethod.getCWD() : lobOutputFolder;
		if (lobOutputFormat != null) {
			this.lobOutputFormat = lobOutputFormat;
		}

		// For SDF, values have to be set before formatters are modified
		if (timeFormat != null) {
			this.timeFormat = timeFormat;
			this.timeFormatter = new SimpleDateFormat(this.timeFormat);
		}
		if (timeStampFormat != null) {
			this.timeStampFormat = timeStampFormat;
			this.timeStampFormatter = new SimpleDateFormat(this.timeStampFormat);
		}
		if (dateFormat != null) {
			this.dateFormat = dateFormat;
			this.dateFormatter = new SimpleDateFormat(this.dateFormat);
		}

	}

	public String getTimeStampFormat() {
		return this.timeStampFormat;
	}

	/**
	 * A null pattern is stored, but the previous formatter stays in place, so the getter and the
	 * formatter can then disagree.
	 */
	public void setTimeStampFormat(String timeStampFormat) {
		this.timeStampFormat = timeStampFormat;
		if (timeStampFormat != null) {
			this.timeStampFormatter = new SimpleDateFormat(this.timeStampFormat);
		}
	}

	public String getTimeFormat() {
		return this.timeFormat;
	}

	/**
	 * A null pattern is stored, but the previous formatter is kept.
	 */
	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
		if (timeFormat != null) {
			this.timeFormatter = new SimpleDateFormat(this.timeFormat);
		}
	}

	public String getDateFormat() {
		return this.dateFormat;
	}

	/**
	 * A null pattern is stored, but the previous formatter is kept.
	 */
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
		if (dateFormat != null) {
			this.dateFormatter = new SimpleDateFormat(this.dateFormat);
		}
	}

	public LOB_OUTPUT_FORMAT getLobOutputFormat() {
		return this.lobOutputFormat;
	}

	public void setLobOutputFormat(LOB_OUTPUT_FORMAT lobOutputFormat) {
		this.lobOutputFormat = lobOutputFormat;
	}

	public File getLobOutputFolder() {
		return this.lobOutputFolder;
	}

	public void setLobOutputFolder(File lobOutputFolder) {
		this.lobOutputFolder = lobOutputFolder;
	}

	public String getNullValue() {
		return this.nullValue;
	}

	public void setNullValue(String nullValue) {
		this.nullValue = nullValue;
	}

	public String[] getBooleanValues() {
		return this.booleanValues;
	}

	public void setBooleanValues(String[] booleanValues) {
		this.booleanValues = booleanValues;
	}

	/**
	 * SimpleDateFormat is not thread-safe. volatile only publishes a replaced instance, so one
	 * formatter must not be used by several threads at once.
	 */
	public SimpleDateFormat getTimeFormatter() {
		return this.timeFormatter;
	}

	public void setTimeFormatter(SimpleDateFormat timeFormatter) {
		this.timeFormatter = timeFormatter;
	}

	public SimpleDateFormat getTimeStampFormatter() {
		return this.timeStampFormatter;
	}

	/**
	 * Sets only the formatter. getTimeStampFormat keeps returning the old pattern.
	 */
	public void setTimeStampFormatter(SimpleDateFormat timeStampFormatter) {
		this.timeStampFormatter = timeStampFormatter;
	}

	public SimpleDateFormat getDateFormatter() {
		return this.dateFormatter;
	}

	public void setDateFormatter(SimpleDateFormat dateFormatter) {
		this.dateFormatter = dateFormatter;
	}

}
