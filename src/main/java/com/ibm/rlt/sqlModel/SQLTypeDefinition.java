/*
 * Pairs an SQL type name, held as SQLName components, with a java.sql.JDBCType. parseFromText
 * turns type text into this class or into its precision or precision-and-scale subclasses.
 * writeDDL prints the fully qualified name; subclasses override it to add parameters, and getDDL
 * captures that output as a string.
 */
package com.ibm.rlt.sqlModel;

import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.StringMethods;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.JDBCType;

public class SQLTypeDefinition extends SQLName implements ISQLEntity {

  private static final long serialVersionUID = 3447776724526520904L;
	private JDBCType jdbcType;
	private Integer hashCode;
	
	public SQLTypeDefinition() {
		
	}
	
	public SQLTypeDefinition(String...nameComps) throws InvalidName {
		super(nameComps);
		try {
	    // The simple name is upper-cased and matched to a JDBCType constant, so "varchar" maps to
	    // VARCHAR. A name with no such constant, such as a user-defined type, logs a warning and
	    // leaves jdbcType null.
	    jdbcType = JDBCType.valueOf(getName().toUpperCase());
		} catch (Exception x) { // no JDBC type for this ! could be a UDT
		  LogMethod.warning("JDBC conversion from name: "+getFQN()+" error:",x);
		}
	}

	public SQLTypeDefinition(int id, String... nameComps)
			throws InvalidName {
		super(nameComps);
		jdbcType = JDBCType.valueOf(id);
	}
  public SQLTypeDefinition(JDBCType id, String... nameComps)
      throws InvalidName {
    super(nameComps);
    jdbcType = id;
  }


  /**
   * parse a SQL type text such as BIGINT, VARCHAR(512), NUMBER(10,3), 
   * TIMESTAMP, CHAR(32), etc.
   * 
   * @param type SQL type text (such as NUMBER(10,2));
   * @return
   */
	public static SQLTypeDefinition parseFromText(String type) throws InvalidName {
	  // Examples: "BIGINT" gives a plain type; "VARCHAR(512)" gives precision 512; "NUMBER(10,3)"
	  // gives precision 10 and scale 3; "CHAR()" gives a plain CHAR. Every ')' is removed, not
	  // just the last one.
	  int idx=type.indexOf('(');
	  if (idx < 0) {
	    return new SQLTypeDefinition(type);
	  }
	  
	  String name = type.substring(0,idx);
	  type = type.substring(idx+1).replace(")","").trim();
	  if (IsEmptyMethod.isEmpty(type)) {
	    return new SQLTypeDefinition(name);
	  }
	  String[] parts = StringMethods.split(type,",",true);
	  if (parts.length == 1) {
	    String sn = null;
	    String unit = null;
	    int p = 0;
	    int precision = 0;
	    // Scans the leading digits. All digits set p to -1 (no unit), and no leading digit leaves
	    // precision 0 and unit null. Example: "100 CHARACTERS" gives precision 100 and unit
	    // "CHARACTERS".
	    for (; p < parts[0].length() && Character.isDigit(parts[0].charAt(p)); p++);
	    if (p >= parts[0].length())
	      p = -1;
	    if (p == 0) {
	      // no precision at all !
	    } else {
	      sn = (p < 0) ? parts[0] : parts[0].substring(0,p);
	      unit = (p < 0) ? null : parts[0].substring(p).trim();
	      precision = Integer.parseInt(sn);

	    }
      SQLTypeWithPrecisionDefinition t = new SQLTypeWithPrecisionDefinition(precision, name);	    
      t.setPrecisionUnit(unit);
      return t;
	  } else {
      // Only the first two parts are used, and each must parse as an int, or NumberFormatException
      // is thrown.
      SQLTypeWithPrecisionAndScaleDefinition t = new SQLTypeWithPrecisionAndScaleDefinition(Integer.parseInt(parts[0].trim()),Integer.parseInt(parts[1].trim()),name);
      return t;
	  }
	}

	/**
	 * Returns the java.sql.Types code and requires a non-null jdbcType.
	 */
	public int getJdbcId() {
		return jdbcType.getVendorTypeNumber();
	}

	public void setJdbcId(int jdbcId) {
		this.jdbcType = JDBCType.valueOf(jdbcId);
	}

	public synchronized JDBCType getJdbcType() {
    return jdbcType;
	}

	public synchronized void setJdbcType(JDBCType jdbcType) {
		this.jdbcType = jdbcType;
	}

	public int hashCode() {
		if (hashCode == null) {
			// The value is computed once, from the JDBC ordinal (or "" when jdbcType is null)
			// joined to the FQN, and then cached. Later changes to the type or name do not change
			// it, so don't change either after hashing.
			hashCode = ((jdbcType == null ? "" : jdbcType.ordinal()) + getFQN()).hashCode();
		}
		return hashCode;
	}

	public String toString() {
		return "SQLType jdbcID:"+jdbcType+":"+super.toString();
	}

	public String getDDL(SQLDialect sqd) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bout);
		writeDDL(out,sqd);
		String s = bout.toString();
		return s;
	}
  
	public void writeDDL(PrintStream out, SQLDialect sqd) {
		out.print(getFQN());
	}

  @Override
  public SQLTypeDefinition clone()  {
    // Builds a plain instance carrying the JDBC type and name parts; the cached hash is not
    // copied.
    SQLTypeDefinition t = new SQLTypeDefinition();
    t.setJdbcType(jdbcType);
    t.setName(getName());
    t.setPackageName(getPackageName());
    t.setSchemaName(getSchemaName());
    return t;
  }

}
