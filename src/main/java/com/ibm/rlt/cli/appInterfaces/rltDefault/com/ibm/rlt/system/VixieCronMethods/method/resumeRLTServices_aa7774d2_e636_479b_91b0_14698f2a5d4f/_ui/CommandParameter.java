package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.resumeRLTServices_aa7774d2_e636_479b_91b0_14698f2a5d4f._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Command Parameter to contain the User Interface for the command execution.
 * 
 * @Generated
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {
	private static final long serialVersionUID = -1;
/**
    * Constructor with setup to execute the command <ul>
    * 
    *  <li/>name: _ui 
    *  <li/>numDimensions: 0 
    *  <li/>ordinal: 1 
    *  <li/>parameterClass: com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface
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
      setName ( "_ui" );
      setOrdinal ( 1 );
      setArray ( false );
      setOutput ( false );
      setSimpleType ( false );
      setSetter ( false );
      setNumDimenssions ( 0 );
      setParameterClass ( com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class );
      initialize();
   }
}
