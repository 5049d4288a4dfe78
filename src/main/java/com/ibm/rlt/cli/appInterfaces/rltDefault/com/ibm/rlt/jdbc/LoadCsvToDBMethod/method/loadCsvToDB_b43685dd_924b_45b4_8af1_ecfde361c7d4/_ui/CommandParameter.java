/*
 * Declares the "_ui" argument of loadCsvToDB at ordinal 14, the last slot. It carries an
 * IProcessUserInterface object rather than text, so simple type is set to false.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
{
private static final long serialVersionUID = -1L;
public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
				throws IAppHumanInterface.ApplicationHIException

				{
				setCommand(cmd);
				setName("_ui");
				setOrdinal(14);
				setArray(false);
				setOutput(false);
				setSimpleType(false);
				setSetter(false);
				int numDimenssions = 0;
				setNumDimenssions(numDimenssions);
				// CommandInterface casts the value in slot 14 to this same interface type before
				// passing it on.
				setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
				initialize();
				}
				}
