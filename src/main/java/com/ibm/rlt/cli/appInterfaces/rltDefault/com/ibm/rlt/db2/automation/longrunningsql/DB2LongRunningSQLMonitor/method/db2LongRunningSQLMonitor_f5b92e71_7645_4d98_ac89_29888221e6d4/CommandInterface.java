/*
 * Turns the static DB2LongRunningSQLMonitor.db2LongRunningSQLMonitor method into a CLI command
 * with fifteen arguments. The constructor records the method's reflected signature and builds one
 * descriptor per argument in argument order. executeCommand takes the parameter values from the
 * activity, runs initialize() and then validate(activity), and passes the values by position to
 * the monitor, cast to the signature's types. Start and end of each run are logged through
 * LogMethod.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
    private static final long serialVersionUID = -1;

    public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
        setApp(app);
        // The signature lists the argument types in the same order as params below and the casts
        // in executeCommand; changing the target method means updating all three together.
        setSignature(
                "public static void com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.db2LongRunningSQLMonitor(java.lang.String,int,long,boolean,boolean,boolean,boolean,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException,com.ibm.rlt.java.ISerializable$InitException,org.xml.sax.SAXException,javax.xml.parsers.ParserConfigurationException");
        // Fifteen slots, one per argument of the signature; every index from 0 to 14 is filled
        // below.
        CommandParameter[] params = new CommandParameter[15];
        params[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.alias.CommandParameter(
                this);

        // Index 1 is the int argument and index 2 the long one, so executeCommand casts their
        // values to Integer and Long.
        params[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.maxExecTimeSec.CommandParameter(
                this);

        params[2] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.checkIntervalSec.CommandParameter(
                this);

        // Indexes 3 to 6 (forceApp, commpressLog, restricted, doExplains) are the four boolean
        // arguments, in signature order.
        params[3] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.forceApp.CommandParameter(
                this);

        params[4] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.commpressLog.CommandParameter(
                this);

        params[5] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.restricted.CommandParameter(
                this);

        params[6] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.doExplains.CommandParameter(
                this);

        // Indexes 7 to 13 are the seven String arguments, objectsSchema through
        // unavailableNotifyDomain.
        params[7] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.objectsSchema.CommandParameter(
                this);

        params[8] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.sqlFilterRex.CommandParameter(
                this);

        params[9] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.detectSQL.CommandParameter(
                this);

        params[10] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.getInfoSQL.CommandParameter(
                this);

        params[11] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.reportSQL.CommandParameter(
                this);

        params[12] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.notifyDomain.CommandParameter(
                this);

        params[13] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4.unavailableNotifyDomain.CommandParameter(
                this);

        // The IProcessUserInterface argument comes last, at index 14, matching its place in the
        // signature.
        params[14] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4._ui.CommandParameter(
                this);

        setParams(params);
    }

    @Override
    public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
        LogMethod.info("Start command");
        IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
        // initialize() runs before validate(activity) on every execution, and both finish before
        // the monitor is called, so if either throws, the monitor never runs.
        initialize();
        validate(activity);
        // Each wrapper cast is unboxed into the target's primitive parameter, so a null value at
        // index 1 to 6 throws NullPointerException, and a value of another type throws
        // ClassCastException. Arguments go in pi order, which must match the params array.
        DB2LongRunningSQLMonitor.db2LongRunningSQLMonitor((String) pi[0].getValue(),
                (Integer) pi[1].getValue(),
                (Long) pi[2].getValue(),
                (Boolean) pi[3].getValue(),
                (Boolean) pi[4].getValue(),
                (Boolean) pi[5].getValue(),
                (Boolean) pi[6].getValue(),
                (String) pi[7].getValue(),
                (String) pi[8].getValue(),
                (String) pi[9].getValue(),
                (String) pi[10].getValue(),
                (String) pi[11].getValue(),
                (String) pi[12].getValue(),
                (String) pi[13].getValue(),
                (IAppHumanInterface.IProcessUserInterface) pi[14].getValue());
        // Skipped when the monitor throws; its checked exceptions propagate out of executeCommand.
        LogMethod.info("End command");
    }
}
