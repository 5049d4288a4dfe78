package com.ibm.rlt.ResultSet;

import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;

import java.sql.SQLException;
import java.util.List;

/**
 * This class represents a very very simple Extract-Transpose-Load: eTL action. It is very limited.
 * 
 * The nub of ETL seems to be simple:
 * --> get a query which operates on the source connection 
 * (specified to the etl method as a DBAccess)
 * ---> if no query is given, the source relation name is used to build a query reading all of its rows.
 * ---> if the target table exists, it is optionally truncated; otherwise it is created from the given DDL.
 * o transposing is happening </br>
 * once you have the result of the query (or rather a result set obtained from the query) -
 * you can use a row manipulation to filter the results or to update their values.<br>
 * o load data into the target table </br>
 * this is actually executed as chunks of rows from the query, to be inserted - whenever enough cumulative rows in the chunk.<br>
 * <br>
 * <b>This is all too simple than reality!</b><br>
 * The main reason being that there are many databases with many features, combining boh SQL prepared statement (Query string), their execution and insert operation.<br>
 *
 */

public class SimpleETLMethod{

	/**
	 * Low level eTL operation on both end points.
	 * @param processor	Optional row rocessor - can be used to filter the results rows or to fix their values to suit the target DBMS.
	 * @param tgtDba The host DB on which the target table is residing. If null, we assume that the target table is also residing on the source host.
	 * @param tgtTable	Target table name 
	 * @param tsName	Table space name (currently unused)
	 * @param tgtTableDDL	Optional string holding DDL parameterless script to construct the target table if it is missing on the target host.
	 * @param tgtCols	target columns for insert operation; if empty, the columns of the target table are used
	 * @param tempTgt	Should the target be a temporary table or physical one (currently unused)
	 * @param truncate	Should the target be truncated before attempting to etl data into it?  if set to truen, any existence rows on target would get removed before inserting new rows. Otherwise the old rows would remain such and the new rows would integrate with them
	 * @param maxTranSize	Maximal row number within a transaction, passed to the block insert of the target
	 * @param srcDba Source database definitions. Used to read from the source relation named in the srcRel parameter.
	 * @param srcRel	Optional source relation name - if NULL, we assume that the query is the one marking some source relation.
	 * @param maxBatch	size of batch (rows chunk) for every action
	 * @param readUncomitted flag indicating whether we should read uncommitted data (for DB2 this adds "with ur" to the generated query).
	 * @param query	Query to be executed against the source host and holding the rows to insert into the target relation. Must be a valid query for the host DBA specified.
	 * @param params	Query params as needed. OFten (And i have no problem with it) you would have them as Object values accoriding to their types.
	 * @return	Count of rows passed to the target insert (after the optional processor).
	 * @throws SQLException	RDBMS - server (either of source or target) errors, or missing target/source definitions.
	 */
	public static int etl(IRowsetProcessor processor,DBAccess tgtDba,SQLName tgtTable,String tsName,String tgtTableDDL ,String [] tgtCols,boolean tempTgt,boolean truncate,int maxTranSize,DBAccess srcDba, SQLName srcRel,int maxBatch,boolean readUncomitted,String query,Object ...params) throws SQLException {
		int rc=0;
		// A null target connection means the target table lives on the source host, so both ends
		// share one DBAccess.
		if(tgtDba==null) {
			tgtDba=srcDba;
		}
		// At least one relation name must be given. A source name alone passes this check even
		// though the target name is what gets used below.
		if(tgtTable==null && srcRel==null) {
			throw new SQLException("No target or source relation name exists!");
		}
		if(IsEmptyMethod.isEmpty(query) && srcRel==null) {
			throw new SQLException("No source query or relation name provided!");
		}
		// The source relation name is non-null here, because the previous check rejects an empty
		// query without a relation name.
		if(IsEmptyMethod.isEmpty(query)) {
			// build a query reading the whole source relation
			query= new StringBuilder("select * from ")
			.append(srcRel)
			.append(srcDba.isDB2()?new StringBuilder(" for read only ")
					.append(readUncomitted?" with ur":"")
					.toString():"")
			.toString();
		}
		// open a block reader over the query
		srcDba.connect();
		// The first batch is fetched before the target is touched, so a failing source query
		// throws before any truncate or DDL runs on the target.
		DBAccess.BlockQueryInfo bi=srcDba.blockQuery(maxBatch,query, params);
		List<Object[]> rs=bi.getNextBatch();
		
	
		//then check target - if not exists - create the table from the given DDL and open block insert for it!
		tgtDba.connect();
		boolean tgtExists=tgtDba.objectExists(tgtTable, "RELATION");
		if(tgtExists) {
			if(truncate) {
				tgtDba.truncateTable(tgtTable, true);
			}
		}else {
			if(IsEmptyMethod.isEmpty(tgtTableDDL)) {
				throw new SQLException("Automatic table creation not implemntedyet !");
			}else {
				tgtDba.execSQLStmt(tgtTableDDL);
				tgtExists=true;
			}
		}
		// With no columns given, they come from the target's table model, which exists by now
		// (found or just created by the DDL).
		if(IsEmptyMethod.isEmpty(tgtCols)) {
			SQLTable tgtTbl=tgtDba.getTableModel(tgtTable);
			tgtCols=tgtTbl.getColumnNames();
		}
		tgtDba.blockInsertPrepare(tgtTable, tgtCols, maxBatch, maxTranSize);
	
		//loop with any next rows from source and transfer (with optional processor)
		try {
			// The loop ends on the first empty batch from the reader.
			while(!IsEmptyMethod.isEmpty(rs)) {
				if(processor!=null) {
					// The processor may drop or rewrite rows. Its returned list replaces the
					// batch, so a processor that returns everything filtered leaves nothing to
					// insert for this batch.
					rs=processor.process(rs);
				}
				if(rs.size()>0) {
					// The count is of rows after processing, not rows read. For example, 1000 read
					// with 200 filtered adds 800.
					rc=rc+rs.size();
					tgtDba.blockInsert(tgtTable, rs, 0, rs.size(), false, false, null);
				}
				//on new iteration, get the next batch
				rs=bi.getNextBatch();
			}

		}finally {
			// Commit runs in finally, so rows already inserted are committed even when a later
			// batch fails. Only after that are the insert and the reader closed.
			tgtDba.commit();
			tgtDba.blockInsertClose(tgtTable);
			bi.close();
		}
		return rc;
	}
}
