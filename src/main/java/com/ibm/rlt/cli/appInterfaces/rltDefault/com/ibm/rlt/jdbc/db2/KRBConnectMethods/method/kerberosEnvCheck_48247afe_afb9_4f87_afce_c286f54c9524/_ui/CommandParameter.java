/*
 * Describes the third argument of kerberosEnvCheck, an IProcessUserInterface that executeCommand
 * reads as pi[2]. Unlike the string parameters, it extends RLTUIComponent and is marked non-simple
 * before initialize runs.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosEnvCheck_48247afe_afb9_4f87_afce_c286f54c9524._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
   {
     private static final long serialVersionUID = -1;
     public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
         throws IAppHumanInterface.ApplicationHIException
     {
         setCommand(cmd);
         setName("_ui");
         setOrdinal(2);
         setArray(false);
         setOutput(false);
         setSimpleType(false);
         setSetter(false);
         setNumDimenssions(0);
         setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
         initialize();
     }

   }
