/*
 * Describes one table column: its name, type, constraints, default value, ordinal, sort flag and
 * encryption, and writes it out as a DDL fragment. Static factories build common column kinds. The
 * not-null, primary key and unique flags are not fields. Each flag is the presence of a constraint
 * object in the inherited constraint set, so the setters add or remove those objects and the
 * getters test for them by class. getDDL and toString both render through writeDDL.
 */
package com.ibm.rlt.sqlModel;

import com.ibm.rlt.exceptions.NotImplementedError;
import com.ibm.rlt.sqlModel.SQLName.InvalidName;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Set;

public class SQLColumnDefinition extends SQLSimpleColumnDefinition {
	
	private static final long serialVersionUID = 4810789130030678183L;
	
	public SQLColumnDefinition(String name, SQLTypeDefinition typeDefinition) {
		super(name, typeDefinition);
	}
	
	public static SQLColumnDefinition parseColumn(String sqlColDDL) {
		SQLColumnDefinition c = new SQLColumnDefinition();
		//TODO parse column definition
		throw new NotImplementedError();
	}

	/**
	 * The size is scaled by unit through normalizeSize; for example, size 10 with unit MB gives a
	 * CLOB precision of 10485760.
	 */
	public static SQLColumnDefinition makeClob(String name, long size, String unit, boolean notNull) throws InvalidName {
		SQLColumnDefinition c = new SQLColumnDefinition();
		c.setName(name);
		c.setNotNull(notNull);
		c.setTypeDefinition(new SQLTypeWithPrecisionDefinition(normalizeSize(size, unit), "CLOB"));
		return c;
	}
	
	public static SQLColumnDefinition makeXML(String name, boolean notNull) throws InvalidName {
		SQLColumnDefinition c = new SQLColumnDefinition();
		c.setName(name);
		c.setNotNull(notNull);
		// Fixed capacity of 2 GB, which normalizes to 2147483648.
		c.setTypeDefinition(new SQLTypeWithPrecisionDefinition(normalizeSize(2l, "GB"), "XML"));
		return c;
	}
	
	/**
	 * A primary key column is also made not null; a non-key column gets no not-null constraint
	 * here.
	 */
	public static SQLColumnDefinition makeVarchar(String name, int size, boolean binary, boolean primaryKey) throws InvalidName {
		SQLColumnDefinition c = new SQLColumnDefinition();
		c.setName(name);
		c.setPrimaryKey(primaryKey);
		if (primaryKey) {
			c.setNotNull(true);
		}
		c.setTypeDefinition(new SQLTypeVarcharDefinition(size, binary));
		return c;
	}
	
	public static SQLColumnDefinition makeInteger(String name, boolean notNull, boolean primaryKey) throws InvalidName {
		SQLColumnDefinition c = new SQLColumnDefinition();
		c.setName(name);
		c.setPrimaryKey(primaryKey);
		if (notNull) {
			c.addConstraints(new SQLColumnConstraintNotNull());
		}
		c.setTypeDefinition(new SQLTypeIntegerDefinition());
		return c;
	}
	
	public static SQLColumnDefinition makeTimestamp(String name, boolean notNull, boolean primaryKey) throws InvalidName {
		SQLColumnDefinition c = new SQLColumnDefinition();
		c.setName(name);
		c.setPrimaryKey(primaryKey);
		if (notNull) {
			c.addConstraints(new SQLColumnConstraintNotNull());
		}
		c.setTypeDefinition(new SQLTypeTimestampDefinition());
		return c;
	}

	public static SQLColumnDefinition makeTimestamp(String name, int size, boolean notNull, boolean primaryKey) throws InvalidName {
		SQLColumnDefinition c = new SQLColumnDefinition();
		c.setName(name);
		c.setPrimaryKey(primaryKey);
		if (notNull) {
			c.addConstraints(new SQLColumnConstraintNotNull());
		}
		c.setTypeDefinition(new SQLTypeTimestampDefinition());
		return c;
	}
	
	public static SQLColumnDefinition makeVarbinary(String name, int size, boolean primaryKey) throws InvalidName {
		SQLColumnDefinition c = new SQLColumnDefinition();
		c.setName(name);
		c.setPrimaryKey(primaryKey);
		if (primaryKey) {
			c.setNotNull(true);
		}
		c.setTypeDefinition(new SQLTypeWithPrecisionDefinition(size, true, "VARBINARY"));
		return c;
	}
	
	public static SQLColumnDefinition makeVarcharForBitData(String name, int size, boolean primaryKey) throws InvalidName {
		SQLColumnDefinition c = new SQLColumnDefinition();
		c.setName(name);
		c.setPrimaryKey(primaryKey);
		if (primaryKey) {
			c.setNotNull(true);
		}
		c.setTypeDefinition(new SQLTypeWithPrecisionDefinition(size, true, "VARBINARY"));
		return c;
	}
	
	/**
	 * Uses the same unit scaling as makeClob, for a BLOB type.
	 */
	public static SQLColumnDefinition makeBlob(String name, int size, String unit, boolean notNull) throws InvalidName {
		SQLColumnDefinition c = new SQLColumnDefinition();
		c.setName(name);
		c.setNotNull(notNull);
		c.setTypeDefinition(new SQLTypeWithPrecisionDefinition(normalizeSize(size, unit), "BLOB"));
		return c;
	}
	
	/**
	 * Scales size by the first letter of unit, ignoring case: g multiplies by 1024^3, m by 1024^2
	 * and k by 1024. Any other letter, or a null unit, leaves the size unchanged; for example, 3
	 * with KB gives 3072. A non-null unit must be non-empty, because its first character is read.
	 */
	public static long normalizeSize(long size, String unit) {
		if (unit != null) {
			if (unit.toLowerCase().charAt(0)=='g') {
				size = size * 1024l*1024l*1024l;
			} else if (unit.toLowerCase().charAt(0)=='m') {
				size = size * 1024l*1024l;
			}
			if (unit.toLowerCase().charAt(0)=='k') {
				size = size * 1024l;
			}
		}
		return size;
	}
	
	/**
	 * Stored and copied by clone, but not written by writeDDL.
	 */
	private int ordinal;
	private boolean sort;
	/**
	 * When non-null, writeDDL writes this after the word DEFAULT.
	 */
	private ISQLValue defaultValue;
	/**
	 * Only stored and copied by clone; writeDDL does not emit it.
	 */
	private SQLColumnEncryptionDefinition encryptionDefinition;
	
	public SQLColumnDefinition() { }
	
	public boolean isSort() {
		return sort;
	}
	public void setSort(boolean sort) {
		this.sort = sort;
	}

	public ISQLValue getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(ISQLValue defaultValue) {
		this.defaultValue = defaultValue;
	}
	public SQLColumnEncryptionDefinition getEncryptionDefinition() {
		return encryptionDefinition;
	}
	public void setEncryptionDefinition(SQLColumnEncryptionDefinition encryptionDefinition) {
		this.encryptionDefinition = encryptionDefinition;
	}
	
	/**
	 * Checks only for a not-null constraint of this class, so the constraint's boolean value is
	 * not consulted.
	 */
	public boolean isNotNull() {
		return hasConstraint(SQLColumnConstraintNotNull.class);
	}
	/**
	 * True adds the shared TRUE instance; false removes every not-null constraint, including those
	 * of subclasses.
	 */
	public void setNotNull(boolean value) {
		if (value) {
			this.addConstraints(SQLColumnConstraintNotNull.TRUE);
		} else {
			this.removeConstraint(SQLColumnConstraintNotNull.class);
		}
	}
	
	
	public boolean isPrimaryKey() {
		return hasConstraint(SQLColumnConstraintPrimaryKey.class);
	}
	/**
	 * Follows the same add-or-remove-by-class scheme as setNotNull.
	 */
	public void setPrimaryKey(boolean value) {
		if (value) {
			this.addConstraints(SQLColumnConstraintPrimaryKey.TRUE);
		} else {
			this.removeConstraint(SQLColumnConstraintPrimaryKey.class);
		}
	}
	
	
	public boolean isUnique() {
		return hasConstraint(SQLColumnConstraintUnique.class);
	}
	public void setUnique(boolean value) {
		if (value) {
			this.addConstraints(SQLColumnConstraintUnique.TRUE);
		} else {
			this.removeConstraint(SQLColumnConstraintUnique.class);
		}
	}
	
	public int getOrdinal() {
		return ordinal;
	}
	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}
	
	/**
	 * True for type names ending in lob, so BLOB and CLOB both qualify, and also for XML. The type
	 * definition must already be set.
	 */
	public boolean isLob() {
		String tn = this.getTypeDefinition().getName().toLowerCase();
		if (tn.endsWith("lob") || tn.equals("xml")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Only the name TIMESTAMP, in any letter case, matches.
	 */
	public boolean isTimestamp() {
		String tn = this.getTypeDefinition().getName().toLowerCase();
		if (tn.equalsIgnoreCase("timestamp")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * True for CLOB and XML; BLOB does not qualify.
	 */
	public boolean isClob() {
		String tn = this.getTypeDefinition().getName().toLowerCase();
		if (tn.endsWith("clob") || tn.equals("xml")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Renders the two-argument writeDDL into an in-memory buffer, then decodes it with the
	 * platform default charset.
	 */
	public String getDDL(SQLDialect sqd) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bout);
		writeDDL(out, sqd);
		return bout.toString();
	}
	
	@Override
	public String toString() {
		return getDDL(SQLDialect.SQL92);
	}
	
	/**
	 * Writes the name (or __NONAME__ if unset), a space, the type's own DDL and a space, then each
	 * constraint followed by a space, then an optional DEFAULT clause. For example, a column ID
	 * with only a true not-null constraint yields ID, the type text, then NOT NULL with a trailing
	 * space. Constraint order follows HashSet iteration, so it is not fixed.
	 */
	public void writeDDL(PrintStream out, SQLDialect sqd, boolean noPK) {
		out.print(getName()==null?"__NONAME__":getName()); out.print(' ');
		getTypeDefinition().writeDDL(out, sqd); out.print(' ');
		Set<ISQLConstraint> ctr = this.getConstraints();
		if (ctr != null) {
			for (ISQLConstraint c : ctr) {
				// noPK drops column-level PRIMARY KEY clauses while keeping every other
				// constraint.
				if (noPK && c instanceof SQLColumnConstraintPrimaryKey) { continue; }
				c.writeDDL(out, sqd); out.print(' ');
			}
		}
		if (getDefaultValue() != null) {
			out.print("DEFAULT "); getDefaultValue().writeDDL(out, sqd);
		}
	}
	@Override
	public SQLColumnDefinition clone() {
		SQLColumnDefinition c = new SQLColumnDefinition();
		c.setName(this.getName());
		c.setOrdinal(this.getOrdinal());
		c.setSort(this.isSort());
		c.setTypeDefinition(this.getTypeDefinition().clone());
		c.setDefaultValue(this.getDefaultValue());
		c.setEncryptionDefinition(this.getEncryptionDefinition());
		Set<ISQLConstraint> ctr = this.getConstraints();
		if (ctr != null) {
			c.addConstraints(ctr.toArray(new ISQLColumnConstraint[ctr.size()]));
		}
		return c;
	}

}
