/*
 * Empty marker type for the entries kept in a column constraint's state list.
 */
package com.ibm.rlt.sqlModel;

public interface ISQLColumnConstraintState {

}
