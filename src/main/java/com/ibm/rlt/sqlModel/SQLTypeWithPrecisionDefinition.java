package com.ibm.rlt.sqlModel;

import java.io.PrintStream;

/**
 * A SQL type written in DDL with a length in parentheses, optionally followed by a unit and, for
 * DB2 binary types, FOR BIT DATA.
 */
public class SQLTypeWithPrecisionDefinition extends SQLTypeDefinition {

	private static final long serialVersionUID = 5574190239028164649L;
	
	private long precision;
    private String precisionUnit;
    private boolean binary;
    
	public SQLTypeWithPrecisionDefinition() {}

    /**
     * Constructor from name components
     *
     * @param names the name components with name on last element. Empty list results invalid
     * @throws InvalidName if name is not valid thus not initialized.
     */
    public SQLTypeWithPrecisionDefinition(String... names) throws InvalidName {
        super(names);
    }

    /**
     * Constructor with specified JDBC type
     *
     * @param jdbcType JDBC type
     * @param precision SQL type precision
     * @param names the name components with name on last element. Empty list results invalid
     * @throws InvalidName if name is not valid thus not initialized.
     */
    public SQLTypeWithPrecisionDefinition(int jdbcType, long precision, String... names) throws InvalidName {
        super(jdbcType, names);
        this.precision = precision;
    }

    /**
     * Constructor with precision
     *
     * @param precision SQL type precision
     * @param names the name components with name on last element. Empty list results invalid
     * @throws InvalidName if name is not valid thus not initialized.
     */
    public SQLTypeWithPrecisionDefinition(long precision, String... names) throws InvalidName {
        super(names);
        this.precision = precision;
    }

    public SQLTypeWithPrecisionDefinition(long precision, boolean binary, String... names) throws InvalidName {
		super(names);
        this.binary = binary;
        this.precision = precision;
	}

    public long getPrecision() {
        return precision;
    }
    public void setPrecision(long precision) {
        this.precision = precision;
    }


    public boolean isBinary() {
        return binary;
    }

    public void setBinary(boolean binary) {
        this.binary = binary;
    }

    public String getPrecisionUnit() {
        return precisionUnit;
    }

    public void setPrecisionUnit(String precisionUnit) {
        this.precisionUnit = precisionUnit;
    }

    @Override
	public void writeDDL(PrintStream out, SQLDialect sqd ) {
		//	Process type name with the optional schema name included.
		out.print( getFQN() );
		out.print('(');
		// for DB2 LOB types without a unit, a whole number of gigabytes is written in G units
		if (sqd.equals(SQLDialect.DB2)){
			if(getName().equalsIgnoreCase("clob") || getName().equalsIgnoreCase("blob")){
				// A whole number of gigabytes is shortened only when no unit is set. For example,
				// 2147483648 is 2 × 1073741824 and is written "2 G", while 1073741825 is written
				// as is.
				if(precisionUnit == null && precision % (1024*1024*1024) == 0){
					out.print(precision/1024/1024/1024);
					out.print(" G");
				}else{
					out.print(precision);
				}
			}else{
				out.print( precision);
			}
		}else{
			out.print( precision);
		}
		// The unit goes inside the parentheses after the number, so a DB2 LOB with a unit keeps
		// its raw number.
		if ( precisionUnit != null ) {
			out.print( " ");
			out.print( precisionUnit);
		}
		out.print(')');
		//	(for binary)
		if ( isBinary() && sqd.equals( SQLDialect.DB2 ) && !getName().endsWith("BINARY") ) {
			out.print( " FOR BIT DATA");
		}
	}

	@Override
	public SQLTypeDefinition clone() {
		// The copy is built through setters, not super.clone, so any field added to either class
		// must also be copied here or it is lost.
		SQLTypeWithPrecisionDefinition t = new SQLTypeWithPrecisionDefinition();
		//	SQLTypeDefinition Part
		t.setJdbcType(getJdbcType());
		t.setName(getName());
		t.setPackageName(getPackageName());
		t.setSchemaName(getSchemaName());
		//	SQLTypeWithPrecision Part
		t.setPrecision(getPrecision());
		t.setPrecisionUnit(getPrecisionUnit());
		t.setBinary(isBinary());
		return t;
	}
}
