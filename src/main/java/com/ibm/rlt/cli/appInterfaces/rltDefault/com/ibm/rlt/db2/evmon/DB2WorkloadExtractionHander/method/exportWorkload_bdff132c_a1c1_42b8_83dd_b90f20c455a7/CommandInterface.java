/*
 * Exposes the static DB2WorkloadExtractionHander.exportWorkload method as a command. The
 * constructor records the target's signature and builds seven parameter descriptors, and each one
 * is handed this command. executeCommand then takes the activity's parameter values and runs
 * initialize() and validate(activity). It passes the values to exportWorkload by position, between
 * a start log line and an end log line.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.exportWorkload_bdff132c_a1c1_42b8_83dd_b90f20c455a7;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface 
{
	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
    {
        setApp(app);
        setSignature("public static void com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.exportWorkload(java.lang.String,java.lang.String,java.lang.String,java.io.File,boolean,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException,com.ibm.rlt.java.ISerializable$InitException"); 
        // executeCommand casts pi[i] to the type of the i-th argument in the signature, so this
        // array follows the same order: alias 0, query 1, rootName 2, dest 3, overwrite 4,
        // ignoreErrors 5 and _ui 6.
        setParams(new  CommandParameter[]
        {
        	new  com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.exportWorkload_bdff132c_a1c1_42b8_83dd_b90f20c455a7.alias.CommandParameter(this),
        	new  com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.exportWorkload_bdff132c_a1c1_42b8_83dd_b90f20c455a7.query.CommandParameter(this),
        	new  com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.exportWorkload_bdff132c_a1c1_42b8_83dd_b90f20c455a7.rootName.CommandParameter(this),
        	new  com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.exportWorkload_bdff132c_a1c1_42b8_83dd_b90f20c455a7.dest.CommandParameter(this),
        	new  com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.exportWorkload_bdff132c_a1c1_42b8_83dd_b90f20c455a7.overwrite.CommandParameter(this),
        	new  com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.exportWorkload_bdff132c_a1c1_42b8_83dd_b90f20c455a7.ignoreErrors.CommandParameter(this),
        	new  com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.exportWorkload_bdff132c_a1c1_42b8_83dd_b90f20c455a7._ui.CommandParameter(this),
        });
    }
    @Override
    public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception 
    {
    	LogMethod.info("Start command");
        // The parameter values are read before initialize() and validate(activity) run.
        IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();	
        initialize();
        validate(activity);

        
        
        		// Each value is cast by its index, so a value of another type throws
        		// ClassCastException. A null at index 4 or 5 throws NullPointerException when the
        		// Boolean is unboxed to the boolean argument.
        		DB2WorkloadExtractionHander.exportWorkload(
        	(String)pi[0].getValue()
        	,(String)pi[1].getValue()
        	,(String)pi[2].getValue()
        	,(File)pi[3].getValue()
        	,(Boolean)pi[4].getValue()
        	,(Boolean)pi[5].getValue()
        	,(IAppHumanInterface.IProcessUserInterface)pi[6].getValue()
        );
        
        
        
        // Reached only when exportWorkload returns normally; a SQLException, IOException or
        // InitException from it passes out through executeCommand's throws Exception and skips
        // this log line.
        LogMethod.info("End command");
    }

}
