package com.ibm.rlt.jdbc;

import com.ibm.rlt.classMethod.IClassOfMethods;

/** Marks classes of JDBC methods. */
public interface IJDBCMethods extends IClassOfMethods {

}
