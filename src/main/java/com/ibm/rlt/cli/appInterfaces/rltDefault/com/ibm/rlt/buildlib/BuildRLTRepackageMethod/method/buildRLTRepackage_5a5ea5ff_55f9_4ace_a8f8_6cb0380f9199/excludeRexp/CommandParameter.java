package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.buildlib.BuildRLTRepackageMethod.method.buildRLTRepackage_5a5ea5ff_55f9_4ace_a8f8_6cb0380f9199.excludeRexp;

import com.ibm.rlt.cli.IAppHumanInterface;

/** 
 * Parameter creation wrapper for excludeRexp for buildRLTRepackage.
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {  
   /** serialVersionUID */
   private static final long serialVersionUID = -1L;
/**
     * Initialize a new instance of the CommandParameter class.
    * @throws ApplicationHIException If an error occurs accessing the application interface. 
    * @param cmd The ICommandInterface which created this parameter
     */
    public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException{
      super();
      setCommand(cmd);
      setName("excludeRexp");
      // Ordinal 3 is a single String, not an array, matching the cast of pi[3] to String.
      setOrdinal(3);
      setArray(false);
      setOutput(false);
      setSimpleType(true);
      setSetter(false);
      setNumDimenssions(0);
      setParameterClass(String.class);
      initialize();
    }
    
}
