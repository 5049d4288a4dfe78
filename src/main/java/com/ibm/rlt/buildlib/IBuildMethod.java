/*
 * Adds no members to IClassOfMethods; it only gives build classes a shared type.
 */
package com.ibm.rlt.buildlib;

import com.ibm.rlt.classMethod.IClassOfMethods;

public interface IBuildMethod extends IClassOfMethods {
}
