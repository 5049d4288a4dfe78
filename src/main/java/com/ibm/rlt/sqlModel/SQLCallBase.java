package com.ibm.rlt.sqlModel;

/**
 * a SQL call (function or predicate) used as a value, e.g. the condition of a CHECK constraint; a concrete call writes its DDL
 */
public abstract class SQLCallBase extends SQLEntityBase implements ISQLValue {

	/**
	 * Fixed so serialized forms stay compatible across class changes.
	 */
	private static final long serialVersionUID = -1833600426016364150L;

}
