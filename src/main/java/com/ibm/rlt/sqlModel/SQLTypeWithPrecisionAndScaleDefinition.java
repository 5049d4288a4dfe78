/*
 * A type with precision and scale, such as DECIMAL(10,2), that adds a scale to the inherited
 * precision and writes both whatever the dialect.
 */
package com.ibm.rlt.sqlModel;

import java.io.PrintStream;

public class SQLTypeWithPrecisionAndScaleDefinition extends SQLTypeWithPrecisionDefinition {


  private static final long serialVersionUID = -4309149237961090606L;

	/**
	 * Stays 0 unless a constructor or setScale supplies it.
	 */
	private int scale;
	
	public SQLTypeWithPrecisionAndScaleDefinition() {

	}


	public SQLTypeWithPrecisionAndScaleDefinition(String...nameComps) throws InvalidName {
	  super(nameComps);
	}
	
	public SQLTypeWithPrecisionAndScaleDefinition(int precision, int scale, String... nameComps)
			throws InvalidName {
	  super(precision, nameComps);
	  this.scale = scale;
	}

	public SQLTypeWithPrecisionAndScaleDefinition(int jdbcId, int precision, int scale,
			String... name) throws InvalidName {
	  super(jdbcId, precision, name);
	  this.scale = scale;
	}

	public int getScale() {
	  return scale;
	}

	public void setScale(int scale) {
	  this.scale = scale;
	}
	
	@Override
	public void writeDDL(PrintStream out, SQLDialect sqd) {
		// Only precision and scale are printed, and the dialect is ignored; precision 10 and scale
		// 3 on NUMBER gives NUMBER(10,3).
		out.print(getFQN());
		out.print('(');
		out.print(getPrecision());
		out.print(',');
		out.print(scale);
		out.print(')');
	}

  @Override
  public SQLTypeDefinition clone() {
    // Copies every field, including precision unit and binary flag, into a fresh instance.
    SQLTypeWithPrecisionAndScaleDefinition t = new SQLTypeWithPrecisionAndScaleDefinition();
    t.setJdbcType(getJdbcType());
    t.setName(getName());
    t.setPackageName(getPackageName());
    t.setSchemaName(getSchemaName());
    t.setPrecision(getPrecision());
    t.setPrecisionUnit(getPrecisionUnit());
    t.setBinary(isBinary());
    t.setScale(getScale());
    return t;
  }
}
