/*
 * Describes the boolean excludeEmpty argument for the getArchivableSegmentNamesTimestampsAndLimit
 * command: the constructor records owner, name, position and type, then completes setup.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod.method.getArchivableSegmentNamesTimestampsAndLimit_d870dc81_d9ff_4f6c_91fb_8fa6cfb5af66.excludeEmpty;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {
  private static final long serialVersionUID = -1;
  
  public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
    setCommand(cmd);
    setName("excludeEmpty");
    setOrdinal(8);
    setArray(false);
    setOutput(false);
    setSimpleType(true);
    setSetter(false);
    setNumDimenssions(0);
    setParameterClass(Boolean.class);
    // Called after every setter above, so setup runs with the full description already in place.
    initialize();
  }
}
