/*
 * Exposes SimpleETL as a UI-callable method, passing the config file's absolute path as its only
 * argument.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.cli.UIAttr;

import java.io.File;

public class SimpleETLMethod {
    @UIAttr(
            UUID = "e06cde85-56bc-4781-994b-a5956f04faed",
            paramNames = "config")
    public static void simpleETL(File config) throws Exception {
        SimpleETL.main(new String[] { config.getAbsolutePath() });
    }
}
