/*
 * Describes the usePreparedStmt argument of the loadCsvToDB command as a single Boolean input. The
 * constructor binds it to its command, sets its name, position and type, then calls initialize
 * last.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod.method.loadCsvToDB_1c0d1fd9_6c04_44a2_b564_cf34697404ee.usePreparedStmt;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
*
*  This class is for the usePreparedStmt parameter on the loadCsvToDB method.
*
*/
 public class CommandParameter
     extends com.ibm.rlt.cli.CommandParameter.BooleanParameter
 {
     private static final long serialVersionUID = -1;

     public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
         throws IAppHumanInterface.ApplicationHIException
     {
         setCommand(cmd);
         setName("usePreparedStmt");
         // Ordinals count from 0, as the config and dbAlias parameters at ordinal 0 show, so this
         // is the tenth argument.
         setOrdinal(9);
         setArray(false);
         setOutput(false);
         setSimpleType(true);
         setSetter(false);
         setNumDimenssions(0);
         setParameterClass(Boolean.class);
         initialize();
     }

 }
