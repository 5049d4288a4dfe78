/*
 * Describes the single String argument named "evmon" for a command, fixing its position, type and
 * flags so the command framework can bind user input to it; the constructor sets every property
 * and then calls initialize last.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.truncateEventMonitorData_ad29091d_18ef_4342_b7f5_4a7361ad3ebe.evmon;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {// ----------------------------------------------------------------------------------------------------------------------------------------------------
// CLASS FIELDS
// ----------------------------------------------------------------------------------------------------------------------------------------------------
private static final long serialVersionUID = -1;
// ----------------------------------------------------------------------------------------------------------------------------------------------------
// CONSTRUCTORS
// ----------------------------------------------------------------------------------------------------------------------------------------------------
/**
 * Constructs a new CommandParameter object.
 */
public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
super();
this.setCommand(cmd);
this.setName("evmon");
this.setOrdinal(1);
this.setArray(false);
this.setOutput(false);
this.setSimpleType(true);
this.setSetter(false);
this.setNumDimenssions(0);
this.setParameterClass(java.lang.String.class);
// initialize runs only after the name, ordinal, flags and parameter class are all set, so whatever
// it derives from them sees the final values.
this.initialize();


}
}
