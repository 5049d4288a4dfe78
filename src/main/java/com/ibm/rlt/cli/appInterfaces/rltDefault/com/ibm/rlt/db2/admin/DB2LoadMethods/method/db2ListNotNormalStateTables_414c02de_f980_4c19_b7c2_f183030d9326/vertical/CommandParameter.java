/*
 * Describes the fourth argument, "vertical", of the db2ListNotNormalStateTables command as a
 * simple, non-array Boolean input; executeCommand casts pi[3] to Boolean, which is then unboxed to
 * the boolean the target method declares.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.db2ListNotNormalStateTables_414c02de_f980_4c19_b7c2_f183030d9326.vertical;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {// ----------------------------------------------------------------------------------------------------------------------------------------------------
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
this.setName("vertical");
this.setOrdinal(3);
this.setArray(false);
this.setOutput(false);
this.setSimpleType(true);
this.setSetter(false);
this.setNumDimenssions(0);
// The parameter class is the wrapper Boolean while the signature declares a primitive boolean, so
// a null value fails at unboxing with a NullPointerException inside executeCommand.
this.setParameterClass(java.lang.Boolean.class);
this.initialize();


}
}
