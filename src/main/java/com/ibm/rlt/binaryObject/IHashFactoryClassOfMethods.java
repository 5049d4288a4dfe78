package com.ibm.rlt.binaryObject;

import com.ibm.rlt.classMethod.IClassOfMethods;

/**
 * Hashing values describes the content of objects - specific to their content.<br>
 * Specific use of cryptography is not meant here.
 *
 */
public interface IHashFactoryClassOfMethods extends IClassOfMethods{
}
