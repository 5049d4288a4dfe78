/*
 * Exposes the static simpleETL method as a command. The constructor records the target signature
 * and its one config parameter. executeCommand logs the start, reads the activity's parameter
 * values and runs initialize and validate against the activity. It then passes the first value to
 * simpleETL as a File and logs the end.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.SimpleETLMethod.method.simpleETL_e06cde85_56bc_4781_994b_a5956f04faed;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.SimpleETLMethod;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

/**
*
*  This class is the CommandInterface class for the simpleETL method.
*
*/
 public class CommandInterface
     extends com.ibm.rlt.cli.CommandInterface {
     
     private static final long serialVersionUID = -1;

    /**
	 * @see com.ibm.rlt.cli.CommandInterface
	 */
     public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
         setApp(app);
         setSignature("public static void com.ibm.rlt.jdbc.SimpleETLMethod.simpleETL(java.io.File) throws java.lang.Exception");
         setParams(new CommandParameter []{
                 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.SimpleETLMethod.method.simpleETL_e06cde85_56bc_4781_994b_a5956f04faed.config.CommandParameter(this)
             });          
 	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
        LogMethod.info("Start command");
 	    IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
        initialize();
        validate(activity);
         
        // The cast holds because the config parameter declares File.class at ordinal 0. An
        // exception thrown by simpleETL propagates and skips the end log.
        SimpleETLMethod.simpleETL ( (File)pi[0].getValue()); 


        LogMethod.info("End command");
	}
}
