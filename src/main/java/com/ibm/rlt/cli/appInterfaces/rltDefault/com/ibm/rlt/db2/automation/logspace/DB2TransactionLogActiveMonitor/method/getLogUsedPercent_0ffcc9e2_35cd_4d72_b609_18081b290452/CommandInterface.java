/*
 * Exposes the static DB2TransactionLogActiveMonitor.getLogUsedPercent method as a CLI command. The
 * constructor records the method's reflected signature and two parameter descriptors.
 * executeCommand reads the activity's parameter values, runs initialize() and validate(activity),
 * then calls the method with those values.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.logspace.DB2TransactionLogActiveMonitor.method.getLogUsedPercent_0ffcc9e2_35cd_4d72_b609_18081b290452;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.automation.logspace.DB2TransactionLogActiveMonitor;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
    private static final long serialVersionUID = -1;

    public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
        setApp(app);
        setSignature(
                "public static void com.ibm.rlt.db2.automation.logspace.DB2TransactionLogActiveMonitor.getLogUsedPercent(java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
        // Each array index equals the parameter's ordinal and its place in the signature: alias is
        // 0 and _ui is 1.
        CommandParameter[] params = new CommandParameter[2];
        params[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.logspace.DB2TransactionLogActiveMonitor.method.getLogUsedPercent_0ffcc9e2_35cd_4d72_b609_18081b290452.alias.CommandParameter(
                this);

        params[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.logspace.DB2TransactionLogActiveMonitor.method.getLogUsedPercent_0ffcc9e2_35cd_4d72_b609_18081b290452._ui.CommandParameter(
                this);

        setParams(params);
    }

    @Override
    public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
        LogMethod.info("Start command");
        // Values are read by position, so pi[0] is cast to String and pi[1] to
        // IProcessUserInterface; if the params order changed, these casts would fail with
        // ClassCastException.
        IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
        initialize();
        validate(activity);
        DB2TransactionLogActiveMonitor.getLogUsedPercent((String) pi[0].getValue(),
                (IAppHumanInterface.IProcessUserInterface) pi[1].getValue());
        // Not reached if the call throws; the exception propagates to the caller.
        LogMethod.info("End command");
    }
}
