package com.ibm.rlt.sqlModel;

/**
 * a column constraint that is either set or not (NOT NULL, UNIQUE, PRIMARY KEY...)
 */
public abstract class SQLColumnConstraintBoolean extends SQLColumnConstraint {

	private static final long serialVersionUID = -4660395817436826181L;

	/**
	 * Set only at construction; there is no setter.
	 */
	private boolean value;

	/** the constraint is set */
	public SQLColumnConstraintBoolean() {
		this(true);
	}
	public SQLColumnConstraintBoolean(boolean value) {
		this.value = value;
	}
	public boolean isValue() {
		return value;
	}

}
