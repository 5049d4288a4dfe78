/*
 * Binds DB2LoadMethods.db2LoadTerminate to the command framework. The constructor records the
 * target signature and builds three parameter descriptors: alias and tableName as inputs, plus a
 * third from the _return package. executeCommand initializes and validates, calls the static
 * method with pi[0] and pi[1] as Strings, and stores its boolean result in the slot given by
 * getReturnParameterIndex. It then hands the activity to the UI so the UI can report that result.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.db2LoadTerminate_6075a92a_3f46_4e1d_a0bd_8bb7263fa492;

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
this.setSignature("public static boolean com.ibm.rlt.db2.admin.DB2LoadMethods.db2LoadTerminate(java.lang.String,java.lang.String) throws java.sql.SQLException,com.ibm.rlt.java.ISerializable$InitException");
CommandParameter p0 = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.db2LoadTerminate_6075a92a_3f46_4e1d_a0bd_8bb7263fa492.alias.CommandParameter(this);
CommandParameter p1 = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.db2LoadTerminate_6075a92a_3f46_4e1d_a0bd_8bb7263fa492.tableName.CommandParameter(this);
CommandParameter p2 = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.db2LoadTerminate_6075a92a_3f46_4e1d_a0bd_8bb7263fa492._return.CommandParameter(this);
// p0 and p1 are read by index 0 and 1 as the method's two String arguments, so they must stay
// first in this array.
this.setParams(new CommandParameter[] {p0,
p1,
p2});
}
@Override
public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
LogMethod.info("Start command");
IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
this.initialize();
this.validate(activity);
pi[(int)this.getReturnParameterIndex()].setValue(DB2LoadMethods.db2LoadTerminate((String)pi[(int)0].getValue(),(String)pi[(int)1].getValue() ));
// returnCommandResult runs only after the result has been stored; if db2LoadTerminate throws
// SQLException or InitException, neither this call nor the "End command" log line runs.
activity.getUI().returnCommandResult(activity);
LogMethod.info("End command");
}
}
