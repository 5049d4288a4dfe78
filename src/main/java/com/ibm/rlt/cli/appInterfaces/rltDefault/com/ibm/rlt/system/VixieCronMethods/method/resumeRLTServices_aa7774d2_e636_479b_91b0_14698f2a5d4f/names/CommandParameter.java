package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.resumeRLTServices_aa7774d2_e636_479b_91b0_14698f2a5d4f.names;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Command Parameter to contain the list of services to resume.
 * 
 * @Generated
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
	private static final long serialVersionUID = -1;
/**
    * Constructor with setup to execute the command <ul>
    *  <li/>name: names 
    *  <li/>numDimensions: 1 
    *  <li/>ordinal: 0 
    *  <li/>parameterClass: java.lang.String
    *  <li/>isArray: true 
    *  <li/>isSetter: false 
    *  <li/>isOutput: false 
*  </ul>
    *  @param cmd The Command this parameter part of.
    * @throws ApplicationHIException
    */
   public CommandParameter ( IAppHumanInterface.ICommandInterface cmd ) throws IAppHumanInterface.ApplicationHIException {
      super();
      setCommand ( cmd );
      setName ( "names" );
      setOrdinal ( 0 );
      setArray ( true );
      setOutput ( false );
      setSimpleType ( true );
      setSetter ( false );
      setNumDimenssions ( 1 );
      setParameterClass ( java.lang.String.class );
      initialize();
   }
}
