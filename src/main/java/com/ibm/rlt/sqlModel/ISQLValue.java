/*
 * Marker type for entities that stand for a value, such as a column default.
 */
package com.ibm.rlt.sqlModel;

public interface ISQLValue extends ISQLEntity {

}
