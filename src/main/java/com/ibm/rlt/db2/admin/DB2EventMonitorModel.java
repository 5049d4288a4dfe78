/*
 * Describes one DB2 event monitor (its name, type, destination, per-group target tables and flags)
 * and turns that description into CREATE EVENT MONITOR text and supporting indexes. The static
 * EVMM registry holds a template for each supported type: the logical group names, the key columns
 * for each group and the start and stop time columns. setType, setLogicalGroupsTables(SQLName) and
 * getCreteEvmonDDL copy groups from that registry when a model has none. logicalGroups, keyColumns
 * and logicalGroupsTables are parallel arrays, so entry i of each refers to the same group.
 * createIndexes and checkIndexes walk the groups and look each group's table up through
 * DB2EventMonitorMethods.
 */
package com.ibm.rlt.db2.admin;

import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.sqlModel.SQLName;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances come either from the registry templates, built by the five-argument constructor, or
 * from the no-argument constructor followed by setters.
 */
public class DB2EventMonitorModel extends SerializableBase
{
	public enum DB2_EVMON_DESTINATION
	{
		TABLE,UNFORMATED_TABLE,PIPE,FILE;
	}
	public enum DB2_EVMON_TYPE
	{
		DATABASE,TABLES,DEADLOCKS,TABLESPACES,BUFFERPOOLS,CONNECTIONS,STATEMENTS,TRANSACTIONS,
		ACTIVITIES,
		CHANGEHISTORY,
		LOCKING,
		PACKAGE_CACHE,
		STATISTICS,
		THRESHOLDVIOLATIONS,
		UNIT_OF_WORK
	}

	private static final long serialVersionUID = -8321253222139142556L;

	/**
	 * Only CONNECTIONS, UNIT_OF_WORK, ACTIVITIES, LOCKING and CHANGEHISTORY are registered, so get
	 * returns null for every other type. setType assigns the template's own arrays to the model
	 * rather than copies, so writing into those arrays changes the registry entry.
	 */
	public static final Map<DB2_EVMON_TYPE,DB2EventMonitorModel> EVMM=new HashMap<DB2_EVMON_TYPE, DB2EventMonitorModel>();
	
	
	/**
	 * Each key-column array lines up index by index with its group array. createIndexes skips a
	 * group whose key columns are null.
	 */
	static
	{
		// the last logical group (CONTROL) has no key columns
		EVMM.put(DB2_EVMON_TYPE.CONNECTIONS,new DB2EventMonitorModel(DB2_EVMON_TYPE.CONNECTIONS,
					new String[] {"CONNHEADER","CONN","CONNMEMUSE","CONTROL"},
					new String[][] {{"APPL_ID"},{"APPL_ID"},{"APPL_ID"},null},
					"CONN_TIME","DISCONN_TIME"));
		EVMM.put(DB2_EVMON_TYPE.UNIT_OF_WORK,new DB2EventMonitorModel(DB2_EVMON_TYPE.UNIT_OF_WORK, 
				new String[] {"UOW","UOW_METRICS","UOW_PACKAGE_LIST","UOW_EXECUTABLE_LIST","CONTROL"},
				new String[][] {{"APPLICATION_ID","MEMBER","UOW_ID"},
								{"APPLICATION_ID","MEMBER","UOW_ID"},
								{"APPLICATION_ID","MEMBER","UOW_ID"},
								{"APPLICATION_ID","MEMBER","UOW_ID"},
								null},
				"START_TIME","STOP_TIME"));
		EVMM.put(DB2_EVMON_TYPE.ACTIVITIES,new DB2EventMonitorModel(DB2_EVMON_TYPE.ACTIVITIES, 
				new String[] {"ACTIVITY","ACTIVITYMETRICS","ACTIVITYSTMT","ACTIVITYVALS","CONTROL"},
				new String[][] {{"APPL_ID","ACTIVITY_ID","ACTIVITY_SECONDARY_ID","UOW_ID","PARTITION_NUMBER"},// ACTIVITY
								{"APPL_ID","ACTIVITY_ID","ACTIVITY_SECONDARY_ID","UOW_ID","PARTITION_NUMBER"},// ACTIVITYMETRICS
								{"APPL_ID","ACTIVITY_ID","ACTIVITY_SECONDARY_ID","UOW_ID","PARTITION_NUMBER"},// ACTIVITYSTMT
								{"APPL_ID","ACTIVITY_ID","ACTIVITY_SECONDARY_ID","UOW_ID","PARTITION_NUMBER","STMT_VALUE_INDEX"},// ACTIVITYVALS
								null},// CONTROL
				"TIME_STARTED","TIME_COMPLETED"));
		// Start and stop time use the same column here, so createIndexes builds IDX2 on the single
		// column EVENT_TIMESTAMP.
		EVMM.put(DB2_EVMON_TYPE.LOCKING,new DB2EventMonitorModel(DB2_EVMON_TYPE.LOCKING, 
				new String[] {"LOCK","LOCK_PARTICIPANTS","LOCK_PARTICIPANT_ACTIVITIES","LOCK_ACTIVITY_VALUES","CONTROL"},
				new String[][] {{"EVENT_TIMESTAMP","EVENT_ID","MEMBER","EVENT_TYPE"},// LOCK
								{"EVENT_TIMESTAMP","EVENT_ID","MEMBER","EVENT_TYPE"},// LOCK_PARTICIPANTS
								{"EVENT_TIMESTAMP","EVENT_ID","MEMBER","EVENT_TYPE"},// LOCK_PARTICIPANT_ACTIVITIES
								{"EVENT_TIMESTAMP","EVENT_ID","MEMBER","EVENT_TYPE"},// LOCK_ACTIVITY_VALUES
								null},// CONTROL
				"EVENT_TIMESTAMP","EVENT_TIMESTAMP"));
		EVMM.put(DB2_EVMON_TYPE.CHANGEHISTORY,new DB2EventMonitorModel(DB2_EVMON_TYPE.CHANGEHISTORY, 
				new String[] {"CHANGESUMMARY","DBDBMCFG","DDLSTMTEXEC","EVMONSTART","REGVAR","TXNCOMPLETION","UTILSTART","UTILPHASE","UTILLOCATION","UTILSTOP","CONTROL"},
				new String[][]{ {"EVENT_TIMESTAMP","EVENT_ID","MEMBER","EVENT_TYPE"},
								{"EVENT_TIMESTAMP","EVENT_ID","MEMBER","EVENT_TYPE"},
								{"EVENT_TIMESTAMP","EVENT_ID","MEMBER","EVENT_TYPE"},
								{"EVENT_TIMESTAMP","EVENT_ID","MEMBER","EVENT_TYPE"},
								{"EVENT_TIMESTAMP","EVENT_ID","MEMBER","EVENT_TYPE"},
								{"EVENT_TIMESTAMP","EVENT_ID","MEMBER","EVENT_TYPE"},
								{"EVENT_TIMESTAMP","EVENT_ID","MEMBER","EVENT_TYPE"},
								{"EVENT_TIMESTAMP","EVENT_ID","MEMBER","EVENT_TYPE"},
								{"EVENT_TIMESTAMP","EVENT_ID","MEMBER","EVENT_TYPE"},
								{"EVENT_TIMESTAMP","EVENT_ID","MEMBER","EVENT_TYPE"},
								null
						},
				"EVENT_TIMESTAMP","EVENT_TIMESTAMP"));
	}


	private String name;
	private boolean active;
	private boolean autostart;
	private boolean local;
	private boolean blocked;
	private boolean append;
	
	private DB2_EVMON_TYPE type;
	private DB2EventMonitorModel.DB2_EVMON_DESTINATION destinationType;
	/**
	 * A negative member leaves the ON MEMBER / ON DBPARTITIONNUM clause out of the DDL, while 0 or
	 * above adds it.
	 */
	private int member=-1;
	/**
	 * For both maxFiles and maxFileSizePages in the DDL, 0 omits the clause, a negative value
	 * writes NONE and a positive value writes the number.
	 */
	private int maxFiles;
	private int maxFileSizePages;
	private int maBufferPages;
	private File destination;
	private String[] eventControl;
	
	private String[] logicalGroups;
	/**
	 * Position 0 is the table used by getSchema, getEventCount and getEventDataStats.
	 */
	private SQLName[] logicalGroupsTables;
	private SQLName unformatedTableName;
	private String tableSpaceName;
	private String owner;

	private String[][] keyColumns;
	private String timeStartColumn;
	private String timeStopColumn;

	public DB2EventMonitorModel()
	{}

	public DB2EventMonitorModel(DB2_EVMON_TYPE type,String[] logicalGroups,String[][] keyColumns,String timeStartColumn,String timeStopColumn)
	{
		this.type=type;
		this.logicalGroups=logicalGroups;
		this.keyColumns=keyColumns;
		this.timeStartColumn=timeStartColumn;
		this.timeStopColumn=timeStopColumn;
	}
	
	/**
	 * Returns the schema of the first group's table, or null while the tables are unset or empty.
	 */
	public String getSchema()
	{
		if(IsEmptyMethod.isEmpty(this.logicalGroupsTables))
		{
			return null;
		}
		return this.logicalGroupsTables[0].getSchemaName();
	}
	
	/**
	 * Groups with no active table are skipped. The method throws if the index list for any
	 * remaining table comes back null, and otherwise returns without a result.
	 */
	public void checkIndexes(DBAccess dba) throws SQLException
	{
		for(String group:this.logicalGroups)
		{
			SQLName tableName=DB2EventMonitorMethods.getActiveEvmonGroupTableName(dba, this.name, group);
			if(tableName==null)
			{
				continue;
			}

			String [] columns=this.getKeyColumns(group);
			
			String [][] idx=dba.getDB2TableIndexes(tableName);
			if(idx==null)
			{
				throw new SQLException("No indexes found for table"+tableName);
			}
		}
	}
	
	/**
	 * Builds up to two indexes on each group table: IDX1 on the group's key columns and IDX2 on
	 * the time columns. Groups without a table or without key columns are skipped. For example, a
	 * table evm_M_UOW in group UOW gets evm_M_UOW_UOW_IDX1 in the same schema.
	 */
	public void createIndexes(DBAccess dba) throws SQLException
	{
		for(String group:this.logicalGroups)
		{
			SQLName tableName=DB2EventMonitorMethods.getEvmonGroupTableName(dba, this.name, group);
			
			String [] columns=this.getKeyColumns(group);
			if(tableName==null || columns==null)
			{
				continue;
			}
			SQLName idxName;
			idxName=new SQLName(tableName.getSchemaName(),tableName.getName()+"_"+group+"_IDX1");
			// A failure is only logged, so the IDX2 attempt and later groups still run.
			try
			{
				if(!dba.objectExists(idxName, "INDEX"))
				{
					LogMethod.warning("UI:Creating index:",idxName," for table:",tableName);
					dba.createIndex(idxName, tableName, false, false, columns);
				}
			}
			catch(SQLException e)
			{
				LogMethod.warning("Unable to create index:",idxName,"for table:",tableName,e);
			}

			try
			{
				// Time columns are gathered without duplicates: UNIT_OF_WORK gives [START_TIME,
				// STOP_TIME] and LOCKING gives [EVENT_TIMESTAMP]. No IDX2 is made when both
				// columns are null.
				List<String> names=new ArrayList<>();
				if(this.timeStartColumn !=null)
				{
					names.add(this.timeStartColumn );
				}
				if(this.timeStopColumn != null && !names.contains(this.timeStopColumn ))
				{
					names.add(this.timeStopColumn );
				}
				if(names.size()> 0)
				{
					idxName=new SQLName(tableName.getSchemaName(),tableName.getName()+"_"+group+"_IDX2");
					if( !dba.objectExists(idxName, "INDEX"))
					{
						LogMethod.warning("UI:Creating index:",idxName," for table:",tableName);
						dba.createIndex(idxName, tableName, false, true, names.toArray(new String[names.size()]));
					}
				}
			}
			catch(SQLException e)
			{
				LogMethod.warning("Unable to create index:",idxName,"for table:",tableName,e);
			}
		}
	}

	/**
	 * Matches the group name case-sensitively, unlike getKeyColumns(String), and returns null when
	 * no group matches. logicalGroupsTables must already be set.
	 */
	public SQLName getTableForGroup(String name)
	{
		for(int i=0;i<this.logicalGroups.length;i++)
		{
			if(this.logicalGroups[i].equals(name))
			{
				return this.logicalGroupsTables[i];
			}
		}
		return null;
	}
	
	public static Map<DB2_EVMON_TYPE, DB2EventMonitorModel> getEvmm()
	{
		return EVMM;
	}

	public boolean isActive()
	{
		return active;
	}


	public void setActive(boolean active)
	{
		this.active=active;
	}
	
	public DB2_EVMON_TYPE getType()
	{
		return type;
	}

	public String[] getLogicalGroups()
	{
		return logicalGroups;
	}

	/**
	 * Returns -1 when no group tables are set. Otherwise it returns the row count of the first
	 * group table, passing the exact flag through to DBAccess.
	 */
	public long getEventCount(DBAccess dba,boolean exact) throws SQLException
	{
		SQLName[] na=this.getLogicalGroupsTables();
		if(IsEmptyMethod.isEmpty(na))
			return -1;
		return dba.getTableRowCount(na[0], exact);
	}
	
	/**
	 * Returns {row count, earliest time_created, latest time_created} read from the first group
	 * table with uncommitted read. The fallback {-1, null, null} keeps the same shape.
	 */
	public Object[] getEventDataStats(DBAccess dba) throws SQLException
	{
		SQLName[] na=this.getLogicalGroupsTables();
		if(IsEmptyMethod.isEmpty(na))
			return new Object[] {-1,null,null};
		String sql="select count(1),min(time_created),max(time_created) from "+na[0]+ " for read only with ur";
		return dba.queryObjectRow(sql);
	}

	/**
	 * Matches case-insensitively and returns null for an unknown group or for a group with no key
	 * columns, such as CONTROL.
	 */
	public String[] getKeyColumns(String group)
	{
		for(int i=0;i<this.logicalGroups.length;i++)
		{
			if(this.logicalGroups[i].equalsIgnoreCase(group))
			{
				return this.keyColumns[i];
			}
		}
		return null;
	}

	public String[][] getKeyColumns()
	{
		return keyColumns;
	}
	
	/**
	 * valueOf throws IllegalArgumentException for a name that is not a constant. A valid but
	 * unregistered type yields null.
	 */
	public static DB2EventMonitorModel fromName(String name)
	{
		DB2_EVMON_TYPE type=DB2_EVMON_TYPE.valueOf(name);
		return EVMM.get(type);
	}

	public String getTimeStartColumn()
	{
		return timeStartColumn;
	}

	public String getTimeStopColumn()
	{
		return timeStopColumn;
	}

	/**
	 * For a registered type this replaces groups, key columns and time columns with the
	 * template's. For an unregistered type the existing values stay.
	 */
	public void setType(DB2_EVMON_TYPE type)
	{
		this.type = type;
		DB2EventMonitorModel m=EVMM.get(type);
		if(m!=null)
		{
			this.keyColumns=m.getKeyColumns();
			this.logicalGroups=m.getLogicalGroups();
			this.timeStartColumn=m.getTimeStartColumn();
			this.timeStopColumn=m.getTimeStopColumn();
		}
	}

	public void setLogicalGroups(String[] logicalGroups)
	{
		this.logicalGroups = logicalGroups;
	}

	public void setKeyColumns(String[][] keyColumns)
	{
		this.keyColumns = keyColumns;
	}

	public void setTimeStartColumn(String timeStartColumn)
	{
		this.timeStartColumn = timeStartColumn;
	}

	public void setTimeStopColumn(String timeStopColumn)
	{
		this.timeStopColumn = timeStopColumn;
	}

	public SQLName[] getLogicalGroupsTables()
	{
		return logicalGroupsTables;
	}

	public void setLogicalGroupsTables(SQLName[] logicalGroupsTables)
	{
		this.logicalGroupsTables = logicalGroupsTables;
	}

	/**
	 * Replaces the whole table array with one entry per group, each derived from rootName and the
	 * group name. Empty groups are first taken from the registry, which requires type to be a
	 * registered one.
	 */
	public void setLogicalGroupsTables(SQLName rootName)
	{
		if(IsEmptyMethod.isEmpty(this.logicalGroups))
		{
			DB2EventMonitorModel m=EVMM.get(this.getType());
			this.logicalGroups = m.getLogicalGroups();
		}
		this.logicalGroupsTables=new SQLName[this.logicalGroups.length];
		for(int i=0;i<this.logicalGroupsTables.length;i++)
		{
			this.logicalGroupsTables[i]=SQLName.getRootedName(rootName, this.logicalGroups[i]);
		}
	}

	public String getTableSpaceName()
	{
		return tableSpaceName;
	}

	public void setTableSpaceName(String tableSpaceName)
	{
		this.tableSpaceName = tableSpaceName;
	}

	public DB2_EVMON_DESTINATION getDestinationType()
	{
		return destinationType;
	}

	public void setDestinationType(DB2_EVMON_DESTINATION destinationType)
	{
		this.destinationType = destinationType;
	}

	public File getDestination()
	{
		return destination;
	}

	public void setDestination(File destination)
	{
		this.destination = destination;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isAutostart()
	{
		return autostart;
	}

	public void setAutostart(boolean autostart)
	{
		this.autostart = autostart;
	}

	public boolean isLocal()
	{
		return local;
	}

	public void setLocal(boolean local)
	{
		this.local = local;
	}

	public int getMember()
	{
		return member;
	}

	public void setMember(int member)
	{
		this.member = member;
	}

	public boolean isBlocked()
	{
		return blocked;
	}

	public void setBlocked(boolean blocked)
	{
		this.blocked = blocked;
	}

	public boolean isAppend()
	{
		return append;
	}

	public void setAppend(boolean append)
	{
		this.append = append;
	}

	public int getMaxFiles()
	{
		return maxFiles;
	}

	public void setMaxFiles(int maxFiles)
	{
		this.maxFiles = maxFiles;
	}

	public int getMaxFileSizePages()
	{
		return maxFileSizePages;
	}

	public void setMaxFileSizePages(int maxFileSizePages)
	{
		this.maxFileSizePages = maxFileSizePages;
	}

	public String[] getEventControl()
	{
		return eventControl;
	}

	public void setEventControl(String... eventControl)
	{
		this.eventControl = eventControl;
	}

	public SQLName getUnformatedTableName()
	{
		return unformatedTableName;
	}

	public void setUnformatedTableName(SQLName unformatedTableName)
	{
		this.unformatedTableName = unformatedTableName;
	}

	public int getMaBufferPages()
	{
		return maBufferPages;
	}

	public void setMaBufferPages(int maBufferPages)
	{
		this.maBufferPages = maBufferPages;
	}

	/**
	 * Builds the statement text line by line. As side effects it sets unformatedTableName for an
	 * unformatted-table destination, and for a table destination it fills in logicalGroups and
	 * logicalGroupsTables. destinationType and type must be set before calling.
	 */
	public String getCreteEvmonDDL(String defaultSchema,int db2VMajor,int db2VMinor)
	{		
		ByteArrayOutputStream bos=new ByteArrayOutputStream(1000);
		PrintStream out=new PrintStream(bos);
		
		out.println("CREATE EVENT MONITOR ");
		out.println(this.name);
		out.print(" FOR ");
		// Most types map by replacing underscores with spaces, so UNIT_OF_WORK becomes "UNIT OF
		// WORK". The two types whose constant names lack the word break are spelled out
		// explicitly.
		out.println(this.type==DB2_EVMON_TYPE.CHANGEHISTORY ? "CHANGE HISTORY" : this.type==DB2_EVMON_TYPE.THRESHOLDVIOLATIONS ? "THRESHOLD VIOLATIONS" : this.type.name().replace('_', ' '));

		out.print(" WRITE TO ");
		if(destinationType.equals(DB2_EVMON_DESTINATION.FILE))
		{
			out.print("FILE '");
			out.print(this.destination);
			out.println("'");
			
			if(maxFiles!=0)
			{
				out.print(" MAXFILES ");
				if(maxFiles!=0)
				{
					// For example, -1 writes "MAXFILES NONE" and 3 writes "MAXFILES 3".
					out.println(maxFiles < 0 ? "NONE ":""+maxFiles );
				}
			}
			if(maxFileSizePages!=0)
			{
				out.print(" MAXFILESIZE ");
				out.println(maxFileSizePages < 0 ? "NONE ":""+maxFileSizePages );
			}
			if(this.isBlocked())
			{
				out.print(" BLOCKED ");
			}
		}
		else if(destinationType.equals(DB2_EVMON_DESTINATION.PIPE))
		{
			out.print("PIPE '");
			out.print(this.destination);
			out.println("'");
		}
		else if(destinationType.equals(DB2_EVMON_DESTINATION.UNFORMATED_TABLE))
		{
			out.print("UNFORMATTED EVENT TABLE (TABLE ");
			// Always overwrites any earlier value with evm_<name> in defaultSchema.
			this.unformatedTableName=new SQLName( defaultSchema ,"evm_"+this.name);
			out.print(this.unformatedTableName);
			out.println(")");
		}
		else
		{
			// TABLE and any other destination value fall through to this branch.
			out.print("TABLE ");
			if(IsEmptyMethod.isEmpty(this.logicalGroups))
			{
				this.logicalGroups =EVMM.get(this.type).logicalGroups;
			}
			
			if(IsEmptyMethod.isEmpty(this.logicalGroupsTables))
			{
				this.logicalGroupsTables=new SQLName[this.logicalGroups.length];
			}

			// Grows a shorter table array to the group count and keeps the existing entries. The
			// new slots start null and are filled by the next loop.
			if(this.logicalGroupsTables.length<this.logicalGroups.length)
			{
				SQLName[] tables=new SQLName[this.logicalGroups.length];
				for(int i=0;i< this.logicalGroupsTables.length;i++)
				{
					tables[i]=this.logicalGroupsTables[i];
				}
				this.logicalGroupsTables=tables;
			}
			// A missing table becomes evm_<name>_<group> in defaultSchema; for example, monitor M
			// and group UOW give evm_M_UOW. A table with no schema gets defaultSchema.
			for(int i=0;i< this.logicalGroupsTables.length;i++)
			{
				if(this.logicalGroupsTables[i]==null)
				{
					this.logicalGroupsTables[i]=new SQLName(defaultSchema,"evm_"+this.name+"_"+this.logicalGroups[i]);
				}
				else if(this.logicalGroupsTables[i].getSchemaName()==null)
				{
					this.logicalGroupsTables[i].setSchemaName(defaultSchema);
				}
			}
			
			// Writes one "GROUP ( TABLE t [IN tablespace] )" block per group. The first block is
			// preceded by a space and each later one by a comma line.
			for(int i=0;i<this.logicalGroups.length;i++)
			{
				if(i>0)
					out.println(",");
				else
					out.print(" ");
				out.print(this.logicalGroups[i]);
				out.println(" (");
				out.print("\tTABLE ");
				out.println(this.logicalGroupsTables[i]);
				if(this.tableSpaceName!=null)
				{
					out.print("\tIN ");
					out.println(this.tableSpaceName);
				}
				out.print(")");
			}
		}
		
		// Exactly one of AUTOSTART or MANUALSTART is always written.
		out.println(this.autostart ? " AUTOSTART " :" MANUALSTART ");
		
		if(this.member>=0)
		{
			// Major version 9 or lower writes ON DBPARTITIONNUM and later versions write ON
			// MEMBER; member 2 on version 11 gives "ON MEMBER 2".
			if(db2VMajor<=9)
			{
				out.print(" ON DBPARTITIONNUM ");
			}
			else
			{
				out.print(" ON MEMBER ");
			}
			out.println(this.member);
		}
		
		if(this.local)
			out.print(" LOCAL ");
		return bos.toString();
	}
	
	@Override
	public String toString()
	{
		// Shows only name, type and destination file, so two monitors with different groups or
		// tables can print alike.
		return "EVMON(name="+this.getName()+",type="+ getType() +",dest="+ getDestination() +")";
	}
}
