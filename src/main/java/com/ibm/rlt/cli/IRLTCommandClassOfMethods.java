/*
 * Fixes the class-of-methods UID that identifies this command class.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.classMethod.IClassOfMethods;

import java.util.UUID;

public interface IRLTCommandClassOfMethods extends IClassOfMethods {

	 UUID CLASS_UID = UUID.fromString("92b543e8-a735-477f-b13e-47d38b793503");
}
