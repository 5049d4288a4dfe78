package com.ibm.rlt.ResultSet;

import java.util.List;

/**
 * Represents a processor of rowsets.
 * This is part of the ETL interface.
 */
public interface IRowsetProcessor{
	/**
	 * process a given array of rows - result is expected
	 * @param rs rows array to be processed
	 * @return array of rows after processing
	 */
	public List<Object[]> process(List<Object[]> rs);
}
