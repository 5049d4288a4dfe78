/*
 * Describes tsSegTruncate, a scalar String input of the command; its constructor fills every
 * descriptor field and then calls initialize.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66.tsSegTruncate;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
  private static final long serialVersionUID = -1;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
    setCommand(cmd);
    setName("tsSegTruncate");
    // Ordinal 4 follows tsColumn at 3 and precedes lowLimit, the first time bound, at 5.
    setOrdinal(4);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(String.class);
    initialize();
  }
}
