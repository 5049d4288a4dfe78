package com.ibm.rlt.sqlModel;

/**
 * Column check constraint; condition holds the call expression to test.
 */
public class SQLColumnConstraintCheck extends SQLColumnConstraint {
	
	private static final long serialVersionUID = -3871949852704767386L;
	
	private SQLCallBase condition;

	public SQLCallBase getCondition() {
		return condition;
	}

	public void setCondition(SQLCallBase condition) {
		this.condition = condition;
	}

}
