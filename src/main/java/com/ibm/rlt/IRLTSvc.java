/*
 * Adds no members of its own and only extends IClassOfMethods.
 */
package com.ibm.rlt;

import com.ibm.rlt.classMethod.IClassOfMethods;

public interface IRLTSvc  extends IClassOfMethods{

}
