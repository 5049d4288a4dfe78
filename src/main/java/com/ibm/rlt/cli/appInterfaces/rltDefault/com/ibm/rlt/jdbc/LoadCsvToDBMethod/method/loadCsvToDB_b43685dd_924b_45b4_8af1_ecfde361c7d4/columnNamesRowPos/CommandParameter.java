/*
 * Declares "columnNamesRowPos", the scalar Integer argument at ordinal 6 of loadCsvToDB.
 * CommandInterface stores it in paramList[6] and reads it from pi[6].
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.LoadCsvToDBMethod.method.loadCsvToDB_b43685dd_924b_45b4_8af1_ecfde361c7d4.columnNamesRowPos;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter
{
private static final long serialVersionUID = -1L;
public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
				throws IAppHumanInterface.ApplicationHIException

				{
				setCommand(cmd);
				setName("columnNamesRowPos");
				// The ordinal 6 must stay equal to this argument's zero-based position in the
				// loadCsvToDB signature.
				setOrdinal(6);
				setArray(false);
				setOutput(false);
				setSimpleType(true);
				setSetter(false);
				int numDimenssions = 0;
				setNumDimenssions(numDimenssions);
				setParameterClass(Integer.class);
				initialize();
				}
				}
