package com.ibm.rlt;

/**
 * Returns fixed strings naming the jar's schema, build id and build timestamp.
 */
public class ThisJarId {

  public static String getJarSchema() {
    return "RLT";
  }
  public static String getBuildId() {
    return "770e6333-47b3-4d07-802a-1e587d7b6395";
  }
  public static String getBuildTs() {
    return "2019_10_02_10_35_45";
  }
}
