package com.ibm.rlt.servicesImported.writers.csv;

/**
 * marks a writer of one CSV column, as set on a CSVWriter (setColumnWriters)
 */
public interface ICCSVColumnWriter {
}
