/*
 * Serializable base for SQL entities that keep no constraint set.
 */
package com.ibm.rlt.sqlModel;

import com.ibm.rlt.java.SerializableBase;

public abstract class SQLEntityBase extends SerializableBase implements ISQLEntity {
	
	private static final long serialVersionUID = 7958300330500200535L;

}
