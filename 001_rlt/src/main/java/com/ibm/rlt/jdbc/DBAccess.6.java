package com.ibm.rlt.jdbc;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.fileMethods.scanners.FindFileMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SaveProperties;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.servicesImported.writers.csv.JDBCDefaultRowToTextConvertor;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.ui.IToText;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DBAccess extends SerializableBase implements IFileSystemProvider.IFileSystemProviderFactory {

	public static enum DB2_DEFAULT_TABLE_ORG {
		NONE, ROW, COLUMN
	}

	private String sqlSrcId;

	public DB2_DEFAULT_TABLE_ORG getDB2DatabaseEnvType() {
		try {
			Object v = queryObject("select value from sysibmadm.dbcfg where name='dft_table_org'");
			if (v == null)
				return DB2_DEFAULT_TABLE_ORG.ROW;
			String s = v.toString();
			if (s.equals("COLUMN"))
				return DB2_DEFAULT_TABLE_ORG.COLUMN;
			else return DB2_DEFAULT_TABLE_ORG.ROW;
		} catch (SQLException e) {
			return DB2_DEFAULT_TABLE_ORG.NONE;
		}
	}

	public boolean isDB2BLU() {
		if (!isDB2()) return false;
		return getDB2DatabaseEnvType().equals(DB2_DEFAULT_TABLE_ORG.COLUMN);
	}

	public int getDB2MemberCount() throws SQLException {
		return queryLongObject("select count(1) from sysibmadm.db2_member for read only with ur").intValue();
	}

	public long getDB2MaxDBPartitions() throws SQLException {
		return queryLongObject("select max(DBPARTITIONNUM)+1 maxDBPartitions from sysibmadm.DBPATHS with ur");
	}

	public String getDB2MaxDBPartitionsPartitionGroup() throws SQLException {
		return (String) queryObject(
			"""
			SELECT DBPGNAME
			  FROM (
			    SELECT DBPGNAME, COUNT(1) AS PCNT
			      FROM SYSCAT.DBPARTITIONGROUPDEF
			      GROUP BY DBPGNAME) AS PGSIZE
			  WHERE PCNT = (
			    SELECT MAX(DBPARTITIONNUM) + 1 AS MAXDBPARTITIONS
			      FROM SYSIBMADM.DBPATHS)
			  WITH UR""");
	}

	public String ensureEventMonitorTableSpace(String prefName)
	throws SQLException {
		Object[] row =
				queryObjectRow(
						"""
						SELECT ts.tbspace,t.TABSCHEMA, t.TABNAME, NUMPART
						  FROM TABLE(
						    SELECT E.TABSCHEMA, E.TABNAME, MAX(DBPARTITIONNUM) + 1 AS NUMPART
						      FROM SYSCAT.EVENTTABLES AS E, TABLE (
						        ADMIN_GET_TAB_INFO(E.TABSCHEMA,E. TABNAME)) AS I
						      WHERE E.TABSCHEMA = I.TABSCHEMA AND E.TABNAME = I.TABNAME
						      GROUP BY E. TABSCHEMA, E. TABNAME
						  ) t0, syscat.tables t, syscat.tablespaces ts
						  WHERE NUMPART = (
						    SELECT
						       MAX(SYSIBMADM.DBPATHS.DBPARTITIONNUM) + 1 AS MAXDBPARTITIONS
						      FROM SYSIBMADM.DBPATHS)
						   and t0.tabschema=t.tabschema
						   and t0.tabname=t.tabname
						   and t.tbspaceid=ts.tbspaceid\s
						 fetch first 1 row only""");

		String tsname = row == null ? null : (String) row[0];
		if (tsname != null) {
			return tsname;
		}
		int idx = 1;
		tsname = prefName == null ? "EVMONSPACE" : prefName;
		while (objectExists(tsname + idx, "TABLESPACE"))
			idx++;
		tsname = tsname + idx;

		long pcnt = getDB2MaxDBPartitions();
		if (pcnt > 1) {
			String pgname = getDB2MaxDBPartitionsPartitionGroup();
			if (pgname == null) {
				pgname = "EVMONALLPGROUP";
				execSQLStmt("CREATE DATABASE PARTITION GROUP " + pgname
						+ " ON ALL DBPARTITIONNUMS");
			}
			execSQLStmt("CREATE LARGE TABLESPACE " + tsname
					+ " IN DATABASE PARTITION GROUP " + pgname + " PAGESIZE 32k");
		}
		else {
			execSQLStmt("CREATE LARGE TABLESPACE " + tsname + " PAGESIZE 32k");
		}
		return tsname;
	}

	public boolean isDB2DPF()
	throws SQLException {
		long member_count = getDB2MaxDBPartitions();

		if (member_count == 1)
			return false;


		return !isDB2PureScale();
	}

	public boolean isDB2() {
		try {
			String dbid = getJDBCDatabaseId();
			if (dbid == null)
				return false;
			if (dbid.startsWith("db2"))
				return true;
			return false;
		} catch (SQLException e) {
			LogMethod.warning(e);
			return false;
		}
	}

	public boolean isDB2PureScale() {
		try {
			int cf_cnt = Integer.parseInt(queryObject("select count(1) from sysibmadm.db2_cf for read only with ur")
					.toString());
			if (cf_cnt > 0)
				return true;
			return false;
		} catch (SQLException e) {
			return false;
		}
	}

	public boolean isOracle() {
		try {
			String dbid = getJDBCDatabaseId();
			if (dbid == null)
				return false;
			if (dbid.startsWith("oracle"))
				return true;
			return false;
		} catch (SQLException e) {
			LogMethod.warning(e);
			return false;
		}

	}

	public Boolean getEventMonitorState(String name)
	throws SQLException {
		Object[] row =
				queryObjectRow("select event_mon_state(evmonname),"
						+ "evmonname from syscat.eventmonitors where evmonname=?", name);
		if (row == null)
			return null;
		else if (((Integer) row[0]) != 0)
			return true;
		else
			return false;
	}

	public String getEventMonitorType(String name)
	throws SQLException {
		return (String) queryObject(
				"select type from syscat.events where evmonname=?", name);
	}

	public SQLName[] getDB2EventMonitorTables(String evmonName,
			List<String> logicalGroups) throws SQLException {
		List<Object[]> rs = queryObjectRows(
				"select logical_group,tabschema,tabname,pctdeactivate,taboptions from syscat.eventtables where evmonname=?",
				evmonName);
		SQLName[] evmonTableNames = new SQLName[rs.size()];
		for (int i = 0; i < evmonTableNames.length; i++) {
			Object[] row = rs.get(i);
			evmonTableNames[i] = new SQLName((String) row[1], (String) row[2]);
			if (logicalGroups != null)
				logicalGroups.add((String) row[0]);
		}
		return evmonTableNames;
	}

	public String[][] getDB2EventMonitors() throws SQLException {
		String[][] r = null;
		String sql = "select m.evmonname,e.type,target_type from syscat.EVENTMONITORS m,syscat.events e "
				+ " where e.evmonname=m.evmonname";
		List<Object[]> rs = queryObjectRows(sql);
		if (rs != null) {
			r = new String[rs.size()][];
			for (int i = 0; i < r.length; i++) {
				Object[] row = rs.get(i);
				r[i] = new String[] { (String) row[0], (String) row[1],
						(String) row[2] };
			}
			return r;
		}
		return r;
	}

	public String[][] getDB2TableIndexes(SQLName tableName) throws SQLException {
		String[][] r = null;
		if (tableName != null) {
			String sql = "select indschema,indname,COLNAMES from syscat.indexes "
					+ "where tabschema=? and tabname=? for read only";
			List<Object[]> rs = queryObjectRows(sql, tableName.getSchemaName(),
					tableName.getName());
			if (rs != null) {
				r = new String[rs.size()][];
				for (int i = 0; i < r.length; i++) {
					Object[] row = rs.get(i);
					r[i] = new String[] { (String) row[0], (String) row[1],
							(String) row[2] };
				}
				return r;

			}
		}
		return r;
	}

	/**
	 * Writes the partition boundaries of a table ("alias:table" in src) into
	 * .DYPK csv files, using the key columns or row numbers; optionally moves
	 * each file into its own folder together with an eftl table profile.
	 */
	@UIAttr(UUID = "e8c10a2f-e211-4e28-8ab7-5e4af5100b06", paramNames = "src,dst,maxRowsPerPartition,maxBatch,startFromRow,useColumnName,multiplefiles,createFolders,useRowNums,_ui")
	public static void generateDynamicTablePartitions(String src, String dst,
			int maxRowsPerPartition, int maxBatch, int startFromRow,
			String useColumnName, boolean multiplefiles, boolean createFolders,
			boolean useRowNums, IAppHumanInterface.IProcessUserInterface _ui) throws SQLException,
	IOException, IToText.TransformerException, ISerializable.InitException {
		String[] parts = src.split(":");
		String tableName = parts[1];

		DBAccess dba = new DBAccess(parts[0]);

		SQLName tn = new SQLName(tableName);
		if (tn.getSchemaName() == null)
			tn.setSchemaName(dba.getCurrentSchema());
		if (dba.isDB2())
			tn.normalize();

		try {

			String[] pkCols = useColumnName == null ? null : useColumnName
					.split(",");

			List<SQLTable> tma = dba.getSQLTableModels(null,
					tn.getSchemaName(), tn.getName());
			if (IsEmptyMethod.isEmpty(tma))
				throw new SQLException("No object found:" + tableName);

			if (pkCols == null) {
				pkCols = tma.get(0).getPrimaryKeyColumns();
			}
			List<Object[]> rows;
			if (pkCols == null)
				useRowNums = true;

			if (useRowNums) {
				rows = new ArrayList<Object[]>();
				rows.add(new String[] { "ROWNUM" });
				rows.add(new String[] { "INTEGER" });
				long rowCount = dba.getTableRowCount(tn.getFQN(), true);
				long rn;
				rn = startFromRow < 0 ? 0 : startFromRow;

				if (rn > rowCount)
					throw new SQLException("Start row > rowcount:" + rowCount);
				while (rn < rowCount) {
					rows.add(new String[] { rn + "" });
					rn += maxRowsPerPartition;
				}
			}
			else rows = dba.getTablePartitionBoundaries(tn,
					maxRowsPerPartition, pkCols);

			File base = GetCWDMethod.getCWD();
			CSVEncodedFileName fn = new CSVEncodedFileName();
			fn.setName(tn.getFQN() + ".DYPK");
			fn.setBase(base);
			fn.initOnce();
			CSVWriter csv = new CSVWriter(fn, (String[]) rows.get(0),
					(String[]) rows.get(1), multiplefiles ? 2
							: 0, true);
			

			for (int i = 2; i < rows.size() - 1; i++) {
				csv.writeRow(rows.get(i));
				csv.writeRow(rows.get(i + 1));
			}
			csv.writeRow(rows.get(rows.size() - 1));
			csv.flush();
			csv.close();
			if (createFolders) {
				File[] csvFiles;
				final String tnf = tn.getFQN();
				csvFiles = base.listFiles(new FileFilter() {
					@Override
					public boolean accept(File f) {
						String name = f.getName();
						if (!name.endsWith(".csv"))
							return false;
						if (!name.startsWith(tnf) || name.indexOf(".DYPK.") <= 0) {
							return false;
						}
						return true;
					}
				});
				for (int i = 0; i < csvFiles.length; i++) {
					File folder = new File(csvFiles[i].getParentFile(),
							csvFiles[i].getName().replaceFirst("\\.DYPK\\.hctv", "")
									.replaceFirst("\\.csv", ""));
					MakeDirsMethod.makeDirsForDir(folder);
					File target = new File(folder, csvFiles[i].getName());

					csvFiles[i].renameTo(target);
					createEftlSelfProfile(target, maxBatch, src, dst);
				}
			}
		} finally {
			if (dba != null)
				dba.close();
		}
	}

	public static void createEftlSelfProfile(File dypk, int batchSize,
			String src, String dst) throws IOException {
		File f = new File(dypk.getParentFile(), "db_eftl_table.properties");
		if (f.exists())
			return;
		SaveProperties.saveProperties(f, "src", src, "dst", dst, "batchSize",
				batchSize + "", "sample", "no", "segmentPKDescriptor",
				dypk.getName());
	}

	public static List<File> findDynamicPartitionKeyFiles(File folder)
	throws IOException {
		
		File cwd = GetCWDMethod.getCWD();
		List<File> files = FindFileMethod.findFile(cwd, "re:^.*\\.DYPK\\..*\\.csv$",
				3);
		return files;
	}

	/*
	 * returns the key values found every maxRowsPerPartition rows, ordered by the
	 * given key, the primary key or the first unique index; the first two rows hold
	 * the column labels and types
	 */
	public List<Object[]> getTablePartitionBoundaries(SQLName table_name,
			int maxRowsPerPartition, String... key) throws SQLException {
		List<SQLTable> tml = getSQLTableModels(null,
				table_name.getSchemaName(), table_name.getName());
		if (IsEmptyMethod.isEmpty(tml))
			throw new SQLException("Unknown table of view:" + table_name);
		else if (tml.size() > 1)
			throw new SQLException(
					"Ambingous multiple selection on same FQN:" + table_name);

		if (!IsEmptyMethod.isEmpty(key)) {
			if (key[0] == null)
				key = null;
		}
		if (IsEmptyMethod.isEmpty(key)) {

			key = tml.get(0).getPrimaryKeyColumns();
		}
		if (IsEmptyMethod.isEmpty(key)) {
			key = getFirstUniqueIndexColumnsForTable(table_name);
		}
		if (IsEmptyMethod.isEmpty(key)) {
			throw new SQLException("No pk or key to partition found or provided");
		}
		long rowCount = getTableRowCount(table_name.getFQN(), true);
		int rowNumSize = (int) (rowCount / maxRowsPerPartition) + 1;
		int[] rowNums = new int[rowNumSize];
		rowNums[0] = 1;
		int rn = maxRowsPerPartition;
		for (int i = 1; i < rowNums.length; i++) {
			rowNums[i] = rn;
			rn += maxRowsPerPartition;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("with rnums (rn) as (values ");
		for (int k = 0; k < rowNums.length; k++) {
			if (k > 0)
				sb.append(',');
			sb.append('(');
			sb.append(rowNums[k]);
			sb.append(')');

		}
		sb.append(") ");
		sb.append("select " + JoinItemsMethod.joinItems(",", key));

		if (isOracle()) {

			sb.append(" from (select row_number() over (order by "
					+ JoinItemsMethod.joinItems(",", key)
					+ ") rn,T.* from " + table_name
					+ " T) where rn in (select rn from rnums)");
		}
		else if (isDB2()) {
			sb.append(" from table(select row_number() over (order by "
					+ JoinItemsMethod.joinItems(",", key)
					+ ") rn,T.* from " + table_name
					+ " T) where rn in (select rn from rnums)");
		}

		List<Object[]> rowset = queryObjectRowsFull(sb.toString(), true, true);
		return rowset;
	}

	public String[] getFirstUniqueIndexColumnsForTable(SQLName table_name)
	throws SQLException {
		List<Object[]> rows = getUniqueIndexColumnsForTable(table_name);
		if (IsEmptyMethod.isEmpty(rows))
			return null;
		Object[] row = rows.get(0);
		String[] cols = ((String) row[2]).substring(1).split("\\+");
		return cols;
	}

	public List<Object[]> getUniqueIndexColumnsForTable(SQLName table_name)
	throws SQLException {
		String sql = "SELECT INDSCHEMA,INDNAME,COLNAMES,UNIQUE_COLCOUNT FROM SYSCAT.INDEXES WHERE UNIQUERULE='U' AND TABSCHEMA=? AND TABNAME=?";
		return queryObjectRows(sql, table_name.getSchemaName(),
				table_name.getName());

	}

	/**
	 * partition boundaries: the primary key values found every few rows, so that
	 * the table splits into at most maxSourceCount parts of at least
	 * maxRowsInBatch rows each
	 */
	public String[][] generateTablePartitions(String table_name,
			long tableRowCount, String[] pkey, int maxRowsInBatch,
			int maxSourceCount, long maxRowsPerSource) throws SQLException {

		if (maxSourceCount <= 1)
			return null;

		if (IsEmptyMethod.isEmpty(pkey))
			return null;

		boolean analytic = true;

		int nsrc = maxSourceCount;
		long mrc = tableRowCount / nsrc;
		while (nsrc > 1 && mrc < maxRowsInBatch) {
			nsrc--;
			mrc = tableRowCount / nsrc;
		}
		// an empty table has no boundaries
		if (mrc <= 0)
			return null;

		StringBuilder sb = new StringBuilder();
		sb.append("select " + JoinItemsMethod.joinItems(",", pkey));

		if (isOracle()) {

			sb.append(" from (select row_number() over (order by "
					+ JoinItemsMethod.joinItems(",", pkey)
					+ ") rn,T.* from " + table_name
					+ " T) where rn in (");
		}
		else if (isDB2()) {
			sb.append(" from table(select row_number() over (order by "
					+ JoinItemsMethod.joinItems(",", pkey)
					+ ") rn,T.* from " + table_name
					+ " T) where rn in (");
		}
		else {
			analytic = false;
			return null;
		}

		long rn = mrc;
		boolean first = true;
		while (rn <= tableRowCount) {
			if (first)
				first = false;
			else sb.append(",");
			sb.append(rn);
			rn += mrc;
		}
		if (analytic)
			sb.append(")");

		if (isDB2()) sb.append(" for read only with ur");

		List<Object[]> rows = null;
		if (analytic)
			rows = queryObjectRows(sb.toString());
		else {

			rows = new ArrayList<Object[]>();
			String sql = sb.toString();

			try {
				Statement st = getDatabaseConnection().createStatement();
				writeStartSQLReport(sqlSrcId, false,
						"Dynamic Table Partition Building", sql);
				ResultSet rs = st.executeQuery(sql);
				int cn = rs.getMetaData().getColumnCount();

				if (rs != null) {

					long crn = 1;
					rn = mrc;

					while (rs.next()) {
						if (crn == rn) {
							Object[] pk = new Object[cn];
							rows.add(pk);
							for (int i = 0; i < cn; i++) {
								pk[i] = rs.getObject(i + 1);
							}
							rn += mrc;
						}
						if (rn > tableRowCount)
							break;
						crn++;
					}
				}
				writeEndSQLReport(sqlSrcId, null, false, false, null);
			} catch (SQLException x) {
				writeEndSQLReport(sqlSrcId, null, false, false, x);
				throw x;
			}
		}

		if (rows.size() > 0) {
			String[][] ra = new String[rows.size()][];
			JDBCDefaultRowToTextConvertor c = new JDBCDefaultRowToTextConvertor();
			for (int i = 0; i < ra.length;) {
				try {
					ra[i] = (String[]) c.toText(rows.get(i));
					i++;
				} catch (IToText.TransformerException e) {
					throw new SQLException(e);
				}
			}
			return ra;
		}

		return null;
	}
}
