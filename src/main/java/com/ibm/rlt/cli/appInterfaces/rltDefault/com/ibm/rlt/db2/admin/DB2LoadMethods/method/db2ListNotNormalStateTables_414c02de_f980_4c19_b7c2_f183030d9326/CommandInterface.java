/*
 * Binds the static DB2LoadMethods.db2ListNotNormalStateTables call to the command framework. The
 * constructor records the target signature and builds five parameter descriptors whose array
 * positions 0 to 4 match their ordinals and the argument order of that signature. At run time
 * executeCommand reads the activity's parameter instances, initializes and validates, then passes
 * each value by index, cast to its declared type, into the static method; because the method is
 * void, nothing is written back and no result is returned to the UI.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.db2ListNotNormalStateTables_414c02de_f980_4c19_b7c2_f183030d9326;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.DB2LoadMethods;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {// ----------------------------------------------------------------------------------------------------------------------------------------------------
// CLASS FIELDS
// ----------------------------------------------------------------------------------------------------------------------------------------------------
private static final long serialVersionUID = -1;
// ----------------------------------------------------------------------------------------------------------------------------------------------------
// CONSTRUCTORS
// ----------------------------------------------------------------------------------------------------------------------------------------------------
/**
 * Constructs a new CommandInterface object.
 */
public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
super();
this.setApp(app);
// The signature is a plain string, so its argument types must stay in the same order as p0 to p4
// and as the casts in executeCommand.
this.setSignature("public static void com.ibm.rlt.db2.admin.DB2LoadMethods.db2ListNotNormalStateTables(java.lang.String,java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
CommandParameter p0 = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.db2ListNotNormalStateTables_414c02de_f980_4c19_b7c2_f183030d9326.alias.CommandParameter(this);
CommandParameter p1 = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.db2ListNotNormalStateTables_414c02de_f980_4c19_b7c2_f183030d9326.tableNameFilter.CommandParameter(this);
CommandParameter p2 = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.db2ListNotNormalStateTables_414c02de_f980_4c19_b7c2_f183030d9326.outputFormat.CommandParameter(this);
CommandParameter p3 = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.db2ListNotNormalStateTables_414c02de_f980_4c19_b7c2_f183030d9326.vertical.CommandParameter(this);
CommandParameter p4 = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.db2ListNotNormalStateTables_414c02de_f980_4c19_b7c2_f183030d9326._ui.CommandParameter(this);
// Array order is the contract: executeCommand reads pi[0] as alias through pi[4] as the user
// interface, so reordering this array silently shifts the arguments.
this.setParams(new CommandParameter[] {p0,
p1,
p2,
p3,
p4});
}
@Override
public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
LogMethod.info("Start command");
IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
this.initialize();
this.validate(activity);
// pi[3] is cast to Boolean and unboxed to boolean, so a null there throws NullPointerException,
// and a value of the wrong type in any slot throws ClassCastException; if the target method
// throws, the exception propagates and "End command" is not logged.
DB2LoadMethods.db2ListNotNormalStateTables((String)pi[(int)0].getValue(),(String)pi[(int)1].getValue(),(String)pi[(int)2].getValue(),(Boolean)pi[(int)3].getValue(),(IAppHumanInterface.IProcessUserInterface)pi[(int)4].getValue() );
LogMethod.info("End command");
}
}
