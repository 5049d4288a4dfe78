/*
 * Returns the user.name system property, the account running this JVM.
 */
package com.ibm.rlt.system;

public class GetProcessUserMethod
{

    public static String getProcessUserName(){
        return System.getProperty("user.name");
    }
}
