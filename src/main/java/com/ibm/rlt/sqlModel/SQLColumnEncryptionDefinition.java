package com.ibm.rlt.sqlModel;

/**
 * the encryption of a column (see SQLColumnDefinition.setEncryptionDefinition); a concrete definition writes its DDL clause
 */
public abstract class SQLColumnEncryptionDefinition extends SQLEntityBase {

	private static final long serialVersionUID = 2519367405836274461L;

}
