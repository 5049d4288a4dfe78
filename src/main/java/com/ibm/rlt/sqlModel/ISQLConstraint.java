/*
 * Marker type for all constraints, so each one can write its own DDL.
 */
package com.ibm.rlt.sqlModel;

public interface ISQLConstraint extends ISQLEntity {}
