/*
 * Looks up the SQL type definition to use for a JDBC type code within a given catalog and schema.
 */
package com.ibm.rlt.sqlModel;

public interface ISQLJDBCTypeMapping {

	public SQLTypeDefinition getMappedType(String catalog, String schema, int jdbcDataType) throws Exception;
}
