/*
 * Exposes the static DBContinousPurgeMethod.tablePurgeListLog as a command. The constructor stores
 * the target signature and seven parameter descriptors in argument order. executeCommand fetches
 * the activity's values, runs initialize and validate, then calls the static method with each
 * value cast to the type of the argument at the same index.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListLog_1fed716b_e491_493f_be79_a52e8bbcf2c1;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod;
import com.ibm.rlt.logging.LogMethod;

/**
 * Command wrapper for DBContinousPurgeMethod.tablePurgeListLog
 *
 */
@SuppressWarnings("serial")
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

        private static final long serialVersionUID = -1L;

        public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
                super();
                this.setApp(app);
                // The seven arguments are String, String, int, String, String, boolean and
                // IProcessUserInterface, and the casts in executeCommand mirror that list.
                this.setSignature("public static void com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.tablePurgeListLog(java.lang.String,java.lang.String,int,java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
                // Entries run alias, tableFQN, maxRecords, purgeLogTableName, outputFormat,
                // vertical and _ui. executeCommand reads values purely by index in this same
                // order, so adding or reordering an entry means shifting every later index there.
                this.setParams(new CommandParameter[] {
                                new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListLog_1fed716b_e491_493f_be79_a52e8bbcf2c1.alias.CommandParameter(this),
                                new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListLog_1fed716b_e491_493f_be79_a52e8bbcf2c1.tableFQN.CommandParameter(this), 
                                new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListLog_1fed716b_e491_493f_be79_a52e8bbcf2c1.maxRecords.CommandParameter(this), 
                                new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListLog_1fed716b_e491_493f_be79_a52e8bbcf2c1.purgeLogTableName.CommandParameter(this), 
                                new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListLog_1fed716b_e491_493f_be79_a52e8bbcf2c1.outputFormat.CommandParameter(this), 
                                new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListLog_1fed716b_e491_493f_be79_a52e8bbcf2c1.vertical.CommandParameter(this), 
                                new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListLog_1fed716b_e491_493f_be79_a52e8bbcf2c1._ui.CommandParameter(this) });
        }

        @Override
        public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {

                LogMethod.info("Start command");



                // pis[2] is cast to Integer and unboxed to the int argument, and pis[5] is cast to
                // Boolean for the boolean one. A null in either throws NullPointerException before
                // the method runs, and a value of the wrong type throws ClassCastException.
                IAppHumanInterface.IParameterInstance pis[] = activity.getParameters();

                // Initialize values

		this.initialize();

		// Validation must finish before the call, and if it throws, tablePurgeListLog is never
		// invoked. An exception from either step propagates past the End command log.
		this.validate(activity);

                // Call method
                DBContinousPurgeMethod.tablePurgeListLog((String) pis[0].getValue(),

                                (String) pis[1].getValue(),

                                (Integer) pis[2].getValue(),

                                (String) pis[3].getValue(),

                                (String) pis[4].getValue(),

                                (Boolean) pis[5].getValue(),

                                (IAppHumanInterface.IProcessUserInterface) pis[6].getValue());

                LogMethod.info("End command");
        }

}
