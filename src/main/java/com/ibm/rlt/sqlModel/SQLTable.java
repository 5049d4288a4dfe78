/*
 * Models a table definition: its name, an ordered list of columns, table-level constraints from
 * SQLConstrainedEntityBase, temporary/global/view flags and storage clauses, and renders it as
 * CREATE TABLE DDL. The primary key lives in the constraint set as a
 * SQLColumnConstraintPrimaryKey. setPrimaryKeyColumns also flags the matching columns, so columns
 * must be added before the key is set, as the array constructor does. writeDDL emits columns, then
 * a composite key clause, then the other constraints, then storage clauses and extended
 * attributes; getDDL and toString capture that output as a string. Most column methods iterate the
 * columns list directly and need it to be non-null.
 */
package com.ibm.rlt.sqlModel;

import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SQLTable extends SQLConstrainedEntityBase {
  
  private static final long        serialVersionUID    = 5632985181832003010L;

  private SQLName name;
  private List<SQLColumnDefinition> columns;
  private boolean                  temporary;
  private boolean                  global;
  private boolean                  view;
  private boolean                  created;
  
  private String                   rowOrganization;
  private String                   rowDistribution;
  private String[]                 distributionColumns;
  private String                   onCommit;

  
  private String                   tableSpaceName;
  private String                   indexTableSpaceName;
  private String                   longTableSpaceName;
  
  /**
   * Free-form key/value pairs that writeDDL appends verbatim after the storage clauses, one "key
   * value" line each; clone copies the entries into the new table's own map.
   */
  private Map<String,Object>       extendedAttrs       = new HashMap<String,Object>();

  public SQLTable() {

  }

  /**
   * names and types are parallel arrays, and types must be at least as long as names; each type
   * text such as "VARCHAR(512)" is parsed by SQLTypeDefinition.parseFromText. The key is applied
   * after the columns exist so the matching columns get flagged; a null or empty pk leaves the
   * table without a key.
   */
  public SQLTable(SQLName name, String[] names , String[] types, String[] pk) {
    this.setName(name);
    SQLColumnDefinition[] cols = new SQLColumnDefinition[names.length];
    for (int i=0; i< cols.length; i++) {
      cols[i] = new SQLColumnDefinition(names[i],SQLTypeDefinition.parseFromText(types[i]));
    }
    this.addColumns(cols);
    this.setPrimaryKeyColumns(pk);
  }

  public String getPKColumnList() {
    return getPKColumnList(",");
  }
  
  public String  getPKColumnList(String delim) {
    return JoinArrayToStringMethod.joinArrayToString(delim,getPrimaryKeyColumns());
  }

  /**
   * Builds an equality join on every key column, putting indent and "and " before each term but
   * the first. Example: key {ID,TS}, aliases "a" and "b", indent "  ", addEOL true gives
   * "a.ID=b.ID" EOL "  and a.TS=b.TS" EOL. A primary key must be set, since the loop iterates the
   * returned array directly.
   */
  public String getPKWhereJoinExpr(String thisAlias, String otherAlias, String indent, boolean addEOL) {
    String[] pks = getPrimaryKeyColumns();
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (String k : pks) {
      if (!first) {
        sb.append(indent);
        sb.append("and ");
      } else {
        first = false;
      }
      sb.append(thisAlias);
      sb.append(".");
      sb.append(k);
      sb.append("=");
      sb.append(otherAlias);
      sb.append(".");
      sb.append(k);
      if (addEOL) {
        sb.append(System.lineSeparator());
      }
    }
    return sb.toString();
  }


  public SQLName getName() {
    return name;
  }

  public void setName(SQLName name) {
    this.name = name;
  }



  /**
   * Returns the live list, so callers that change it change the table; it is null until columns
   * are added or set.
   */
  public List<SQLColumnDefinition> getColumns() {
    return columns;
  }

  /**
   * Collects the columns whose isLob() is true into a new list, in column order; getCLobColumns
   * does the same with isClob().
   */
  public List<SQLColumnDefinition> getLobColumns() {
    List<SQLColumnDefinition> lc = new ArrayList<>();
    for (SQLColumnDefinition c : columns) {
      if (c.isLob()) {
        lc.add(c);
      }
    }
    return lc;    
  }
  public List<SQLColumnDefinition> getCLobColumns() {
    List<SQLColumnDefinition> lc = new ArrayList<>();
    for (SQLColumnDefinition c : columns) {
      if (c.isClob()) {
        lc.add(c);
      }
    }
    return lc;    
  }

  public List<String> getCLobColumnsNames() {
    List<String> lc = new ArrayList<>();
    for (SQLColumnDefinition c : columns) {
      if (c.isClob()) {
        lc.add(c.getName());
      }
    }
    return lc;    
  }

  public void setColumns(List<SQLColumnDefinition> columns) {
    this.columns = columns;
  }

  /**
   * Creates the list on first use and appends in argument order with no duplicate check; ordinals
   * are not assigned here, see setColumnCounts.
   */
  public void addColumns(SQLColumnDefinition... cols) {
    if (this.columns == null) {
      this.columns = new ArrayList<>();
    }
    for (SQLColumnDefinition c : cols) {
      this.columns.add(c);
    }
  }
  
  public boolean isTemporary() {
    return temporary;
  }

  public void setTemporary(boolean temporary) {
    this.temporary = temporary;
  }

  public boolean isGlobal() {
    return global;
  }

  public void setGlobal(boolean global) {
    this.global = global;
  }

  public String getOnCommit() {
    return onCommit;
  }

  public void setOnCommit(String onCommit) {
    this.onCommit = onCommit;
  }

  public boolean isView() {
    return view;
  }

  public void setView(boolean view) {
    this.view = view;
  }

  public String getTableSpaceName() {
    return tableSpaceName;
  }

  public void setTableSpaceName(String tableSpaceName) {
    this.tableSpaceName = tableSpaceName;
  }

  public boolean isCreated() {
    return created;
  }

  public void setCreated(boolean created) {
    this.created = created;
  }

  public String getIndexTableSpaceName() {
    return indexTableSpaceName;
  }

  public void setIndexTableSpaceName(String indexTableSpaceName) {
    this.indexTableSpaceName = indexTableSpaceName;
  }

  public String getLongTableSpaceName() {
    return longTableSpaceName;
  }

  public void setLongTableSpaceName(String longTableSpaceName) {
    this.longTableSpaceName = longTableSpaceName;
  }

  
  public Map<String, Object> getExtendedAttrs() {
    return extendedAttrs;
  }

  public String getRowOrganization() {
    return rowOrganization;
  }

  public void setRowOrganization(String rowOrganization) {
    this.rowOrganization = rowOrganization;
  }

  
  public String getRowDistribution() {
    return rowDistribution;
  }

  public void setRowDistribution(String rowDistribution) {
    this.rowDistribution = rowDistribution;
  }

  public String[] getDistributionColumns() {
    return distributionColumns;
  }

  public void setDistributionColumns(String...distributionColumns) {
    this.distributionColumns = distributionColumns;
  }

  
  public boolean hasLobColumns() {
    for (SQLColumnDefinition col : columns) {
      if (col.isLob()) {
        return true;
      }
    }
    return false;
  }

  /**
   * "Generated" here means a column carries a SQLColumnConstraintAutoIncrement among its own
   * column constraints; table-level constraints are not checked.
   */
  public boolean hasGeneratedColumns() {

    for (SQLColumnDefinition col : columns) {
      if (col.getConstraints()!=null) {
        for (ISQLConstraint cc :  col.getConstraints()) {
          if (cc instanceof SQLColumnConstraintAutoIncrement) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Looks only at table-level constraints; the per-column primary-key flag is not consulted.
   */
  public boolean hasPrimaryKey() {
    if (getConstraints()!=null) {
      for (ISQLConstraint cc :  getConstraints()) {
        if (cc instanceof SQLColumnConstraintPrimaryKey) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Returns the columns of the first key constraint the set yields, or null when there is none.
   */
  public String[] getPrimaryKeyColumns() {
    if (getConstraints()!=null) {
      for (ISQLConstraint cc :  getConstraints()) {
        if (cc instanceof SQLColumnConstraintPrimaryKey) {
          return ((SQLColumnConstraintPrimaryKey)cc).getColumns();
        }
      }
    }
    return null;
  }
  
  /**
   * A null or empty array returns without any change, so this cannot remove a key. Names that
   * match no column are still stored in the constraint. Columns flagged by an earlier call stay
   * flagged when the key changes.
   */
  public void setPrimaryKeyColumns(String[] pkcols) {
    if (IsEmptyMethod.isEmpty(pkcols)) {
      return;
    }
    SQLColumnConstraintPrimaryKey pk = null;
    for (int i=0; i< pkcols.length; i++) {
      // Matching is by exact, case-sensitive name, see getColumn.
      SQLColumnDefinition c = getColumn(pkcols[i]); 
      if (c!=null) { 
        c.setNotNull(true);
        c.setPrimaryKey(true);
      }
    }
    if (getConstraints()!=null) {
      for (ISQLConstraint cc :  getConstraints()) {
        if (cc instanceof SQLColumnConstraintPrimaryKey) {
          pk = (SQLColumnConstraintPrimaryKey)cc;
        }
      }
    }
    // An existing key constraint is updated in place, otherwise a new one is added, so the set
    // holds at most one key constraint set up here.
    if (pk == null) {
      this.addConstraints(new SQLColumnConstraintPrimaryKey(pkcols));
    } else {
      pk.setColumns(pkcols);
    }
  }
  
	@Override
	public void writeDDL(PrintStream out, SQLDialect sqd) {
		out.print("CREATE ");
		if (isTemporary()) {
			if (isGlobal()) {
				out.print("GLOBAL ");
			}
			out.print("TEMPORARY ");
		}
		// Together with the lines above, a global temporary table named S.T starts as "CREATE
		// GLOBAL TEMPORARY  TABLE ", then " S.T", then " (".
		out.println(" TABLE ");
		out.print(" ");
		// A table without a name still yields DDL, using the placeholder __NONAME__.
		out.println(getName()==null ? "__NONAME__" : getName().getFQN());
		out.println(" (");
		boolean first = true;
		
		String[] pkc = getPrimaryKeyColumns();
		// Each column writer is told whether the key spans more than one column; a one-column key
		// is instead written by the constraint loop below like any other constraint.
		boolean multiColPk = (pkc==null) ? false : pkc.length > 1;
		
		if (!IsEmptyMethod.isEmpty(getColumns())) {
			for (SQLColumnDefinition col : getColumns()) {
				out.print("  ");
				// Commas lead instead of trail: the first column line is "  A", and later ones are
				// "  ,B".
				if (first) {
					first = false;
				} else {
					out.print(',');
				}
				col.writeDDL(out, sqd, multiColPk);
				out.println();
			}
		}
		
		// print PK here if nec.
		boolean mcpk = false;
		String[] pk = getPrimaryKeyColumns();
		if (!IsEmptyMethod.isEmpty(pk)) {
			mcpk = pk.length > 1;
			// A composite key is written here as ",PRIMARY KEY(A,B)", and mcpk makes the
			// constraint loop skip the key constraint so it is not written twice.
			if (mcpk) {
				out.print(",PRIMARY KEY(");
				out.print(JoinArrayToStringMethod.joinArrayToString(",", pk));
				out.print(")\n");

			}
		}
		
		Set<ISQLConstraint> ctr = getConstraints();
		if (ctr != null) {
			for (ISQLConstraint c : ctr) {
			  if (mcpk && (c instanceof SQLColumnConstraintPrimaryKey)) {
	          continue; // already done !
        }
				// Every constraint is prefixed with a comma, which relies on at least one column
				// line having been written before it.
				out.print(',');
				c.writeDDL(out, sqd);
        out.println();
			}
		}
		out.println(")");
		
    // Storage clauses follow the closing parenthesis, each on its own line and only when non-null,
    // in the order IN, INDEX IN, LONG IN, ORGANIZE BY, DISTRIBUTE BY.
    if (tableSpaceName != null) {
      out.print(" IN ");
      out.println(tableSpaceName);
    }

    if (indexTableSpaceName != null) {
      out.print(" INDEX IN ");
      out.println(indexTableSpaceName);
    }

    if (longTableSpaceName != null) {
      out.print(" LONG IN ");
      out.println(longTableSpaceName);
    }

    if (rowOrganization != null) {
        out.print(" ORGANIZE BY ");
        out.println(rowOrganization);
    }

    // Example: rowDistribution "HASH" with columns {ID,TS} gives " DISTRIBUTE BY HASH(ID,TS)".
    // Null columns give the keyword alone, and an empty array gives "HASH()".
    if (rowDistribution != null) {
        out.print(" DISTRIBUTE BY ");
        out.print(rowDistribution);
        if (distributionColumns != null) {
            out.print('(');
            for (int i = 0; i < distributionColumns.length; i++) {
                if (i > 0) {
                    out.print(',');
                }
                out.print(distributionColumns[i]);
            }
            out.print(')');
        }
        out.println();
    }
    
    // HashMap iteration order is unspecified, so the order of these lines can vary; a null value
    // prints as "null".
    if (extendedAttrs != null) {
      for (String key : extendedAttrs.keySet()) {
        out.print(key);
        out.print(' ');
        out.print(extendedAttrs.get(key));
        out.println();
      }
      
    }
    
	}

  public String[] getColumnNames() {
		String[] ca = new String[columns.size()];
		for (int i = 0; i < ca.length; i++) {
			ca[i] = columns.get(i).getName();
		}
		return ca;
	};
 
	/**
	 * Returns the first column whose name equals the argument exactly (case-sensitive), or null if
	 * none matches.
	 */
	public SQLColumnDefinition getColumn(String name) {
    for (int i=0; i < columns.size(); i++) {
      if (columns.get(i).getName().equals(name)) {
        return columns.get(i);
      }
    }
	  return null;
	}

  /**
   * Each type is rendered in the SQL92 dialect, so a precision-and-scale type gives text such as
   * "DECIMAL(10,2)".
   */
  public String[] getColumnTypes() {
    String[] ca = new String[columns.size()];
    for (int i = 0; i < ca.length; i++) {
      ca[i] = columns.get(i).getTypeDefinition().getDDL(SQLDialect.SQL92);
    }
    return ca;
  }

  
  
    /**
     * Captures writeDDL output for the SQL92 dialect and decodes the bytes with the platform
     * default charset.
     */
    public String getDDL() {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    writeDDL(new PrintStream(bos), SQLDialect.SQL92);
    return bos.toString();
  }

  public String getDDL(SQLDialect dialect) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    writeDDL(new PrintStream(bos), dialect);
    return bos.toString();
  }

  /**
   * Renders the full DDL, so it needs the same state as writeDDL, including a non-null column
   * list.
   */
  public String toString() {
    return getDDL();
  }

	/**
	 * Assigns 1-based ordinals in list order, so the third column gets 3; call it again after
	 * columns are added or reordered.
	 */
	public void setColumnCounts() {
		for (int i = 0; i < columns.size(); i++) {
			columns.get(i).setOrdinal(i + 1);
		}
	}

  @Override
  public void init() throws ISerializable.InitException {
    super.init();
  }
    
  @Override
  public SQLTable clone() throws CloneNotSupportedException {
    SQLTable t = new SQLTable();
    t.setName(getName());
    t.setTemporary(isTemporary());
    t.setGlobal(isGlobal());
    t.setView(isView());
    t.setOnCommit(getOnCommit());
    List<SQLColumnDefinition> cols = new ArrayList<>();
    for (SQLColumnDefinition cd : columns) {
      cols.add(cd.clone());
    }
    t.setColumns(cols);
    if (getConstraints() != null) {
      for (ISQLConstraint c : getConstraints()) {
        if (c instanceof SQLColumnConstraintPrimaryKey) {
          t.setPrimaryKeyColumns(((SQLColumnConstraintPrimaryKey)c).getColumns());
        } else {
          t.addConstraints((ISQLColumnConstraint)c);
        }
      }
    }
    t.setTableSpaceName(getTableSpaceName());
    t.setIndexTableSpaceName(getIndexTableSpaceName());
    t.setLongTableSpaceName(getLongTableSpaceName());
    t.setRowDistribution(getRowDistribution());
    t.setDistributionColumns(getDistributionColumns());
    t.setRowOrganization(getRowOrganization());
    t.getExtendedAttrs().putAll(getExtendedAttrs());
    return t;
  }

}
