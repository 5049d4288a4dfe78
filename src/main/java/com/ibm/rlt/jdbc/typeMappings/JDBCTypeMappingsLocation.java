package com.ibm.rlt.jdbc.typeMappings;

/**
 * Place-holder for package name
 */
public class JDBCTypeMappingsLocation {

}
