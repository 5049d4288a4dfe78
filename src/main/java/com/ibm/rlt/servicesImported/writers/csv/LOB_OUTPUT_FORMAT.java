/*
 * Lists the formats that large column values can be written in.
 */
package com.ibm.rlt.servicesImported.writers.csv;

public enum LOB_OUTPUT_FORMAT {
	INLINE,HEX,B64,FILE
}
