/*
 * Marker type for constraints that belong to a single column, usable wherever a constraint is
 * expected.
 */
package com.ibm.rlt.sqlModel;

public interface ISQLColumnConstraint extends ISQLConstraint {}
