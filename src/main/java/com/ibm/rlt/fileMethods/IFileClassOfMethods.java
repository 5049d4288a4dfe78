package com.ibm.rlt.fileMethods;

import com.ibm.rlt.classMethod.IClassOfMethods;

/** Marker Interface for classes that have methods operating on files
 */
public interface IFileClassOfMethods extends IClassOfMethods {


}
