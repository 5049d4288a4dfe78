/*
 * Groups string method classes under one shared CLASS_UID constant.
 */
package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.IClassOfMethods;

import java.util.UUID;

public interface IStringMethod extends IClassOfMethods
{
    UUID CLASS_UID = UUID.fromString( "71a6aa4a-211a-48ee-8432-2d92623701a0" );

}
