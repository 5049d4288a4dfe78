/*
 * Exposes the static DBContinousPurgeMethod.tablePurgeListConfig as a command. The constructor
 * records the target signature and six parameter descriptors. executeCommand pulls the caller's
 * values out of the activity, runs initialize and validate, then passes the values by position to
 * the static method. The descriptor order in the constructor, each descriptor's ordinal and the
 * array indexes used in executeCommand must all agree, because values are matched to arguments
 * only by position.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListConfig_d33189d5_89a6_4672_a30c_78e220fe5b0d;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod;
import com.ibm.rlt.logging.LogMethod;

/**
 * Command wrapper for DBContinousPurgeMethod.tablePurgeListConfig
 *
 */
@SuppressWarnings("serial")
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

        private static final long serialVersionUID = -1L;

        public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
                super();
                this.setApp(app);
                // The signature text lists the six argument types in order, and the casts in
                // executeCommand follow that same order.
                this.setSignature("public static void com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.tablePurgeListConfig(java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
                // Entries run alias, actualLimitsTableName, purgeLogTableName, outputFormat,
                // vertical and _ui, matching ordinals 0 to 5. Reordering them without also
                // changing the ordinals and the indexes in executeCommand would send values to the
                // wrong arguments.
                this.setParams(new CommandParameter[] {
                                new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListConfig_d33189d5_89a6_4672_a30c_78e220fe5b0d.alias.CommandParameter(this),
                                new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListConfig_d33189d5_89a6_4672_a30c_78e220fe5b0d.actualLimitsTableName.CommandParameter(this), 
                                new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListConfig_d33189d5_89a6_4672_a30c_78e220fe5b0d.purgeLogTableName.CommandParameter(this), 
                                new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListConfig_d33189d5_89a6_4672_a30c_78e220fe5b0d.outputFormat.CommandParameter(this), 
                                new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListConfig_d33189d5_89a6_4672_a30c_78e220fe5b0d.vertical.CommandParameter(this), 
                                new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListConfig_d33189d5_89a6_4672_a30c_78e220fe5b0d._ui.CommandParameter(this) });
        }

        @Override
        public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {

                LogMethod.info("Start command");



                // Index i is treated as the value of the argument at position i. The (Boolean) at
                // pis[4] is unboxed to the boolean argument, so a null there throws
                // NullPointerException. A value of any other type at pis[4] or pis[5] throws
                // ClassCastException before the method runs.
                IAppHumanInterface.IParameterInstance pis[] = activity.getParameters();

                // Initialize values

		this.initialize();

		// The purge method is reached only after validate returns. An exception from validate or
		// from the call itself propagates out and skips the End command log.
		this.validate(activity);

                // Call method
                DBContinousPurgeMethod.tablePurgeListConfig((String) pis[0].getValue(),

                                (String) pis[1].getValue(),

                                (String) pis[2].getValue(),

                                (String) pis[3].getValue(),

                                (Boolean) pis[4].getValue(),

                                (IAppHumanInterface.IProcessUserInterface) pis[5].getValue());

                LogMethod.info("End command");
        }

}
