/*
 * Describes the config argument of the simpleETL command as a single File input at position 0,
 * which the command's executeCommand reads back as pi[0]. Every property is set before initialize
 * is called.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.SimpleETLMethod.method.simpleETL_e06cde85_56bc_4781_994b_a5956f04faed.config;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.io.File;

/**
*
*  This class is for the config parameter on the simpleETL method.
*
*/
 public class CommandParameter
     extends com.ibm.rlt.cli.CommandParameter.FileParameter
 {
     private static final long serialVersionUID = -1;

     public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
         throws IAppHumanInterface.ApplicationHIException
     {
         setCommand(cmd);
         setName("config");
         setOrdinal(0);
         setArray(false);
         setOutput(false);
         setSimpleType(true);
         setSetter(false);
         setNumDimenssions(0);
         setParameterClass(File.class);
         initialize();
     }

 }
