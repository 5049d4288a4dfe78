/*
 * Exposes DBContinousPurgeMethod.dbTablePurge as a command. The constructor stores the
 * application, the target method's signature and eight parameter descriptors, listed in the same
 * order as the method's arguments. executeCommand reads the activity's parameter instances, runs
 * initialize() and validate(activity), then casts each value by position and passes it to
 * dbTablePurge, logging once before and once after. Position is the only link between descriptors,
 * values and arguments, so all three orders must stay aligned.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.dbTablePurge_8a405461_54f4_42a4_a854_b526d9b061d2;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{
    private static final long serialVersionUID = -1;

    public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException 
    {
        setApp(app);
        // The signature text names eight arguments in a fixed order. The tParams array below and
        // the pi indexes in executeCommand follow that order exactly.
        setSignature("public static void com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.dbTablePurge(java.lang.String,java.lang.String,java.lang.String,java.lang.String,int,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
        // Each descriptor gets this command as its owner. Its place in the array is the index
        // executeCommand later reads, so reordering entries would feed values into the wrong
        // arguments.
        CommandParameter[] tParams  = { new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.dbTablePurge_8a405461_54f4_42a4_a854_b526d9b061d2.alias.CommandParameter(this)
            ,
                                                             new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.dbTablePurge_8a405461_54f4_42a4_a854_b526d9b061d2.config.CommandParameter(this)
            ,
                                                             new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.dbTablePurge_8a405461_54f4_42a4_a854_b526d9b061d2.actualLimitsTableName.CommandParameter(this)
            ,
                                                             new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.dbTablePurge_8a405461_54f4_42a4_a854_b526d9b061d2.purgeLogTableName.CommandParameter(this)
            ,
                                                             new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.dbTablePurge_8a405461_54f4_42a4_a854_b526d9b061d2.defaultRetentionMin.CommandParameter(this)
            ,
                                                             new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.dbTablePurge_8a405461_54f4_42a4_a854_b526d9b061d2.maxBatch.CommandParameter(this)
            ,
                                                             new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.dbTablePurge_8a405461_54f4_42a4_a854_b526d9b061d2.simulate.CommandParameter(this)
            ,
                                                             new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.dbTablePurge_8a405461_54f4_42a4_a854_b526d9b061d2._ui.CommandParameter(this)
           };
        setParams(tParams);
    }

    @Override
    public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
    {
        LogMethod.info("Start command");
        // The parameter instances are fetched by position. pi[0] holds alias and pi[7] holds _ui,
        // matching the tParams order.
        IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
        initialize();
        // dbTablePurge runs only if validate returns normally. An exception from validate
        // propagates out of executeCommand before any purge call is made.
        validate(activity);
        // pi[4] is cast to Integer and pi[6] to Boolean, then unboxed into the int and boolean
        // arguments, so a null value in either slot throws NullPointerException. A value of any
        // other type throws ClassCastException.
        DBContinousPurgeMethod.dbTablePurge((java.lang.String)pi[0].getValue(),(java.lang.String)pi[1].getValue(),(java.lang.String)pi[2].getValue(),(java.lang.String)pi[3].getValue(),(java.lang.Integer)pi[4].getValue(),(java.lang.String)pi[5].getValue(),(java.lang.Boolean)pi[6].getValue(),(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)pi[7].getValue());
        LogMethod.info("End command");
    }
}
