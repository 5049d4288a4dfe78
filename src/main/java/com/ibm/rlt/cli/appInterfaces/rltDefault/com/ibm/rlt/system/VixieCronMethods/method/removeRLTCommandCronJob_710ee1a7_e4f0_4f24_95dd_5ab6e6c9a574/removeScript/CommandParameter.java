package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.removeRLTCommandCronJob_710ee1a7_e4f0_4f24_95dd_5ab6e6c9a574.removeScript;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Command Parameter to contain the boolean flag to delete the script
 * 
 * @Generated
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {
	private static final long serialVersionUID = -1;
/**
    * Constructor with setup to execute the command <ul>
    *  <li/>name: removeScript 
    *  <li/>numDimensions: 0 
    *  <li/>ordinal: 1 
    *  <li/>parameterClass: java.lang.Boolean
    *  <li/>isArray: false 
    *  <li/>isSetter: false 
    *  <li/>isOutput: false 
*  </ul>
    *  @param cmd The Command this parameter part of.
    * @throws ApplicationHIException
    */
   public CommandParameter ( IAppHumanInterface.ICommandInterface cmd ) throws IAppHumanInterface.ApplicationHIException {
      super();
      setCommand ( cmd );
      setName ( "removeScript" );
      setOrdinal ( 1 );
      setArray ( false );
      setOutput ( false );
      setSimpleType ( true );
      setSetter ( false );
      setNumDimenssions ( 0 );
      setParameterClass ( java.lang.Boolean.class );
      initialize();
   }
}
