/*
 * Binds the purgeDB2EvmonTables purge routine to the command-line framework. The constructor
 * records the routine's full signature and builds one CommandParameter per argument, in signature
 * order, each linked back to this command. When the command runs, executeCommand reads the
 * activity's parameter values, initializes the selectable interfaces, validates the activity, then
 * passes the values by position to DBContinousPurgeMethod.purgeDB2EvmonTables, logging before and
 * after. The params array order, the signature's argument order and the pi indexes used in the
 * call have to stay aligned.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod;
import com.ibm.rlt.logging.LogMethod;

import java.sql.Timestamp;

/**
 * Relies on the framework's CommandInterface for setApp, setSignature, setParams, initialize and
 * validate, which are called here in that order.
 */
public class CommandInterface
	extends com.ibm.rlt.cli.CommandInterface
	{


    private static final long serialVersionUID = -1L; 
    /**
     * Sets the owning application and the signature before any parameter object is created with
     * this as its command.
     */
    public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException{
        setApp(app);
        // The signature lists 27 argument types, and its order is the one that the params array
        // and the casts in executeCommand follow. For example, the two java.sql.Timestamp entries
        // line up with archLowLimit and archHighLimit at positions 11 and 12.
        setSignature("public static void com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.purgeDB2EvmonTables(java.lang.String,java.lang.String[],java.lang.String,java.lang.String,int,java.lang.String,boolean,boolean,boolean,java.lang.String,java.lang.String,java.sql.Timestamp,java.sql.Timestamp,int,int,int,boolean,boolean,boolean,boolean,boolean,java.lang.String,java.lang.String,int,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
        // Entries follow the signature order, which executeCommand assumes when it reads pi by
        // index: alias at 0, evmonNames at 1, and _ui, the last entry, at 26.
        CommandParameter[] params = {
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.alias.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.evmonNames.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.actualLimitsTableName.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.purgeLogTableName.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.defaultRetentionMin.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.maxBatch.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.archiveData.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.purgeData.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.purgeTruncate.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.backupEvmonName.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.tsSegTruncate.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.archLowLimit.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.archHighLimit.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.purgeThreadCount.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.defaultArchRetentionDays.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.lowRowcountThreshold.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.includeTsColumn.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.addActiveTableRecentRows.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.allowReadAccess.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.excludeArchMostRecentSegment.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.forceUnionView.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.archiveWorkload.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.archSchema.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.workerCount.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.truncateReuseStorage.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.simulate.CommandParameter(this)
			,
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910._ui.CommandParameter(this)
			   
        };
        // Registers the array only after every parameter object is built; a constructor that
        // throws ApplicationHIException aborts construction before this point.
        setParams(params);
    }


    /**
     * Runs one invocation. Parameter values are fetched first, then initialize() and
     * validate(activity) run before any value is cast, so an exception from validation stops the
     * command before any purge work begins.
     */
    @Override
    public void executeCommand( IAppHumanInterface.IActivity activity) throws Exception{
    	
	    // Logged before the parameters are read, so it appears even when validation later fails.
	    LogMethod.info("Start command");
	    
        //Obtain the parameters
        IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();

		// initialize the selectable user interfaces.
		initialize();

		// validate the parameters are correct for the command.
        validate( activity );
        

		// Casts each value by position to the signature's type. Integer and Boolean values are
		// unboxed into int and boolean arguments, so a null at pi[4], pi[6] to pi[8], pi[13] to
		// pi[20] or pi[23] to pi[25] raises NullPointerException, and a value of another type
		// raises ClassCastException. Example: evmon names A and B arrive as pi[1], the String[]
		// {"A","B"}, and are passed unchanged.
		DBContinousPurgeMethod.purgeDB2EvmonTables(
			  
				((String)pi[0].getValue()),
				((String[])pi[1].getValue()),
				((String)pi[2].getValue()),
				((String)pi[3].getValue()),
				((Integer)pi[4].getValue()),
				((String)pi[5].getValue()),
				((Boolean)pi[6].getValue()),
				((Boolean)pi[7].getValue()),
				((Boolean)pi[8].getValue()),
				((String)pi[9].getValue()),
				((String)pi[10].getValue()),
				((Timestamp)pi[11].getValue()),
				((Timestamp)pi[12].getValue()),
				((Integer)pi[13].getValue()),
				((Integer)pi[14].getValue()),
				((Integer)pi[15].getValue()),
				((Boolean)pi[16].getValue()),
				((Boolean)pi[17].getValue()),
				((Boolean)pi[18].getValue()),
				((Boolean)pi[19].getValue()),
				((Boolean)pi[20].getValue()),
				((String)pi[21].getValue()),
				((String)pi[22].getValue()),
				((Integer)pi[23].getValue()),
				((Boolean)pi[24].getValue()),
				((Boolean)pi[25].getValue()),
				((IAppHumanInterface.IProcessUserInterface)pi[26].getValue()));
        
        // Reached only when purgeDB2EvmonTables returns normally; if it throws, the exception
        // propagates and this message is not logged.
        LogMethod.info("End command");

    }


}
