/*
 * Binds a CLI command to the static method
 * ReplayWorkloadJDBCMethod.createNewWorkloadExecutionProfile. The constructor records the owning
 * application, the full text signature of that method and an ordered array of nineteen parameter
 * descriptors, one for each argument. executeCommand takes the activity's parameter values,
 * re-initializes and validates the command, and then passes each value to the target method by
 * position after casting it to the declared type. The descriptor array, the signature and the
 * index used in each cast must stay in the same order, because values are matched only by index.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Inherits setApp, setSignature, setParams, initialize and validate from the framework
 * CommandInterface. This class only supplies the configuration and the dispatch to the target
 * method.
 */
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
    private static final long serialVersionUID = -1L;

    /**
     * Create a new CommandInterface object.
     *
     * @param app
     *            The IAppHumanInterface instance which will be executing this command.
     */
    public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
        setApp(app);
        // Argument types appear in the same order as the descriptors below. Indices 0 to 2 are
        // Strings, 3 to 5 are Timestamps, 6 to 13 are Strings, 14 to 17 are booleans, and 18 is
        // the process user interface.
        setSignature("public static void com.ibm.rlt.test.ReplayWorkloadJDBCMethod.createNewWorkloadExecutionProfile(java.lang.String,java.lang.String,java.lang.String,java.sql.Timestamp,java.sql.Timestamp,java.sql.Timestamp,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,boolean,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException,java.text.ParseException");
        // Each descriptor receives this command through its constructor. A descriptor's position
        // in the array must equal its argument's position in the signature. For example, startTime
        // is at index 3, rootFQN is at index 10, and _ui is last at index 18.
        setParams(new CommandParameter[] {
new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.srcAlias.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.tgtAlias.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.cfgName.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.startTime.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.wlThreadCfgStartTime.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.wlThreadCfgStopTime.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.wlStartUID.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.wlStopUID.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.filterStmtExpr.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.setupThreadIdExpr.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.rootFQN.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.wlpRootFQN.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.wlpTgtRootFQN.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.tsName.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.useGMT.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.overwrite.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.hashResult.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7.fast.CommandParameter(this),
 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7._ui.CommandParameter(this)});
    }

    /**
     * Execute the command that is specified by the given activity step.
     *
     * @param activity
     *            The activity step to execute.
     *
     * @throws Exception
     *             if an error occurs
     */
    public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
        // Start and End bracket the call. End is logged only when the target method returns
        // normally, because nothing here catches exceptions.
        com.ibm.rlt.logging.LogMethod.info("Start command");
        // The values are indexed from 0 to 18. If the activity supplies fewer than nineteen
        // entries, the call below throws ArrayIndexOutOfBoundsException.
        IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();

        // Both initialize and validate run on every execution, before any value reaches the target
        // method. An exception from validate ends the command before that method is called.
        initialize();
        validate(activity);

        // Each cast must match the value's runtime type, so pi[3] must hold a java.sql.Timestamp
        // or a ClassCastException follows. The four Boolean values at indices 14 to 17 are unboxed
        // into boolean parameters, so a null there throws NullPointerException. SQLException,
        // IOException and ParseException from the target method pass directly to the caller, since
        // this method declares Exception.
        com.ibm.rlt.test.ReplayWorkloadJDBCMethod.createNewWorkloadExecutionProfile((String)pi[0].getValue(), (String)pi[1].getValue(), (String)pi[2].getValue(), (java.sql.Timestamp)pi[3].getValue(), (java.sql.Timestamp)pi[4].getValue(), (java.sql.Timestamp)pi[5].getValue(), (String)pi[6].getValue(), (String)pi[7].getValue(), (String)pi[8].getValue(), (String)pi[9].getValue(), (String)pi[10].getValue(), (String)pi[11].getValue(), (String)pi[12].getValue(), (String)pi[13].getValue(), (Boolean)pi[14].getValue(), (Boolean)pi[15].getValue(), (Boolean)pi[16].getValue(), (Boolean)pi[17].getValue(), (IAppHumanInterface.IProcessUserInterface)pi[18].getValue());
        
        com.ibm.rlt.logging.LogMethod.info("End command");
    }
}
