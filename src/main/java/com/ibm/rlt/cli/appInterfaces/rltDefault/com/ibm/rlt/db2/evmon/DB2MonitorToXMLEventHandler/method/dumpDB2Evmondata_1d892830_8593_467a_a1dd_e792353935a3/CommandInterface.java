/*
 * Exposes the static DB2MonitorToXMLEventHandler.dumpDB2Evmondata method as a command. The
 * constructor records the app, the method's signature text and three parameter descriptors, src,
 * dest and _ui. executeCommand reads the activity's parameter instances, runs initialize() and
 * validate(activity), then passes their values to dumpDB2Evmondata, logging before and after.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2MonitorToXMLEventHandler.method.dumpDB2Evmondata_1d892830_8593_467a_a1dd_e792353935a3;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.evmon.DB2MonitorToXMLEventHandler;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{

   private static final long serialVersionUID = -1L;

   public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
   { setApp(app);
   setSignature("public static void com.ibm.rlt.db2.evmon.DB2MonitorToXMLEventHandler.dumpDB2Evmondata(java.io.File,java.io.File,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException,com.ibm.rlt.java.ISerializable$InitException,com.ibm.rlt.db2.evmon.DB2EvmException");
   // executeCommand casts pi[0] and pi[1] to File and pi[2] to IProcessUserInterface, matching the
   // order of this array and of the signature.
   setParams(new CommandParameter[] {
   new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2MonitorToXMLEventHandler.method.dumpDB2Evmondata_1d892830_8593_467a_a1dd_e792353935a3.src.CommandParameter(this),
   new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2MonitorToXMLEventHandler.method.dumpDB2Evmondata_1d892830_8593_467a_a1dd_e792353935a3.dest.CommandParameter(this),
   new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2MonitorToXMLEventHandler.method.dumpDB2Evmondata_1d892830_8593_467a_a1dd_e792353935a3._ui.CommandParameter(this) }); }

   @Override
   public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
       LogMethod.info("Start command");
    IAppHumanInterface.IParameterInstance pi[] = activity.getParameters();
    
    initialize();
    validate(activity);
    // No try block surrounds this, so exceptions from validate or the call propagate and "End
    // command" is logged only on success.
    DB2MonitorToXMLEventHandler.dumpDB2Evmondata((File)pi[0].getValue(),(File)pi[1].getValue(),(IAppHumanInterface.IProcessUserInterface)pi[2].getValue());
    LogMethod.info("End command");
   }
}
