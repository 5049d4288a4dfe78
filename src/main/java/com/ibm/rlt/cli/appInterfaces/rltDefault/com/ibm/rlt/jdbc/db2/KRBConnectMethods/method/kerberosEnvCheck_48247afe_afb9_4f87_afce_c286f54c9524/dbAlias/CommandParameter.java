/*
 * Describes the dbAlias argument of kerberosEnvCheck as a single String input at position 0, which
 * executeCommand casts from pi[0]. The constructor sets every property and calls initialize last.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosEnvCheck_48247afe_afb9_4f87_afce_c286f54c9524.dbAlias;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
*
*  This class is for the dbAlias parameter on the kerberosEnvCheck method.
*
*/
 public class CommandParameter
     extends com.ibm.rlt.cli.CommandParameter.StringParameter
 {
     private static final long serialVersionUID = -1;

     public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
         throws IAppHumanInterface.ApplicationHIException
     {
         setCommand(cmd);
         setName("dbAlias");
         setOrdinal(0);
         setArray(false);
         setOutput(false);
         setSimpleType(true);
         setSetter(false);
         setNumDimenssions(0);
         // String.class must agree with the (String) cast that executeCommand applies to pi[0].
         setParameterClass(String.class);
         initialize();
     }

 }
