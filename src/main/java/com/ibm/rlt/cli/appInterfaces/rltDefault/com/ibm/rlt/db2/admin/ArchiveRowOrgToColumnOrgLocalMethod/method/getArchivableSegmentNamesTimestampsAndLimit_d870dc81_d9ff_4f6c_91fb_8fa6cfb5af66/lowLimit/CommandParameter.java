/*
 * Describes lowLimit, a scalar Timestamp input of the same command, set up entirely in the
 * constructor through inherited setters followed by initialize.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66.lowLimit;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.sql.Timestamp;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.TimestampParameter {
  private static final long serialVersionUID = -1;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
    setCommand(cmd);
    setName("lowLimit");
    // Ordinal 5 puts this bound right after tsSegTruncate at 4 and before highLimit at 6.
    setOrdinal(5);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(Timestamp.class);
    initialize();
  }
}
