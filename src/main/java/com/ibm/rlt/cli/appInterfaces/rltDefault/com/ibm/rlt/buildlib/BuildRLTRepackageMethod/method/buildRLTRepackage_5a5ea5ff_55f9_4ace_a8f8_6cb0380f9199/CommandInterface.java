/*
 * Exposes the static buildRLTRepackage method as a command-line command. The constructor records
 * the target method's signature and builds thirteen parameter descriptors: one for each of the
 * twelve arguments, plus an output slot for the returned File. executeCommand reads the activity's
 * parameter values and runs initialize and validate. It then casts each value by position, passes
 * them to the method, and stores the result before handing the activity back to the UI. A
 * descriptor's array index, its ordinal, and its argument position in the call must all agree.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

/**
 * Command interface for the buildRLTRepackage method.
 */
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
    private static final long serialVersionUID = -1L;
 /**
  * Creates a new instance of this command, inserting parameters as appropriate.
  * @throws ApplicationHIException If there is an error creating the command.
  * @param app The interface to the currently running application
  * 
  */
   public CommandInterface( IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
      setApp( app);
      // The argument types listed here appear in the same order as params 0 to 11 and as the casts
      // in executeCommand.
      setSignature("public static java.io.File com.ibm.rlt.buildlib.BuildRLTRepackageMethod.buildRLTRepackage(java.lang.String[],java.lang.String,java.io.File,java.lang.String,boolean,boolean,boolean,boolean,java.lang.String[],boolean,java.lang.String[],com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
      // Thirteen is the twelve method arguments plus the return slot. Adding or removing an
      // argument means changing this size, the signature string and the call in executeCommand
      // together.
      CommandParameter [] params = new CommandParameter[13];
      // Each descriptor class sits in a subpackage named after its argument and receives this
      // command as its owner.
      params[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199.commandNames.CommandParameter( this );
      params[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199.name.CommandParameter( this );
      params[2] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199.destination.CommandParameter( this );
      params[3] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199.excludeRexp.CommandParameter( this );
      params[4] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199.includeReccomended.CommandParameter( this );
      params[5] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199.includeWebServer.CommandParameter( this );
      params[6] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199.strictDependencies.CommandParameter( this );
      params[7] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199.expandJars.CommandParameter( this );
      params[8] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199.includeJars.CommandParameter( this );
      params[9] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199.publish.CommandParameter( this );
      params[10] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199.jarSigners.CommandParameter( this );
      params[11] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199._ui.CommandParameter( this );
      params[12] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199._return.CommandParameter( this );
      setParams( params);
   }
   /**
    * Runs the command.
    * @throws Exception If there is an error.
    * @param activity The ACTIVITY which is running the command.
    */
   @Override
   public void executeCommand( IAppHumanInterface.IActivity activity) throws Exception {
   	LogMethod.info("Start command");
      // These values are read by position, so pi[i] holds the value for params[i].
      IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
      initialize();
      // Validation runs against this activity before any value is cast and passed to the method.
      validate( activity);
      // Slots 4, 5, 6, 7 and 9 are unboxed with booleanValue, so a null there throws
      // NullPointerException; slots 0, 8 and 10 are cast to String[]. If the method throws, the
      // exception propagates, no return value is set and returnCommandResult is skipped.
      pi[getReturnParameterIndex()].setValue(com.ibm.rlt.buildlib.BuildRLTRepackageMethod.buildRLTRepackage((java.lang.String[])pi[0].getValue(),(java.lang.String)pi[1].getValue(),(java.io.File)pi[2].getValue(),(java.lang.String)pi[3].getValue(),((Boolean)pi[4].getValue()).booleanValue(),((Boolean)pi[5].getValue()).booleanValue(),((Boolean)pi[6].getValue()).booleanValue(),((Boolean)pi[7].getValue()).booleanValue(),(java.lang.String[])pi[8].getValue(),((Boolean)pi[9].getValue()).booleanValue(),(java.lang.String[])pi[10].getValue(),(IAppHumanInterface.IProcessUserInterface)pi[11].getValue()));
      // This runs only after the return slot holds the File, so the UI reports the new result.
      activity.getUI().returnCommandResult( activity);
      LogMethod.info("End command");
   }

}
