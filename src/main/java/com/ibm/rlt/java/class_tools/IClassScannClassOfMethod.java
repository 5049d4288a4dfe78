package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

/**
 * Marks a class of methods to be scanned for methods that can fill this interface.
 */
@ClassOfMethods
public interface IClassScannClassOfMethod extends IClassOfMethods {
}
