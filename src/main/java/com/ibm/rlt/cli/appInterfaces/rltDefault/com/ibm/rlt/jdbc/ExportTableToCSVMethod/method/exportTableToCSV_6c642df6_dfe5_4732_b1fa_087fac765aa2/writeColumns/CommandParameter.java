/*
 * Declares the "writeColumns" input argument of the exportTableToCSV command as a single Boolean
 * at ordinal 6, so it takes one flag rather than an array.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportTableToCSVMethod.method.exportTableToCSV_6c642df6_dfe5_4732_b1fa_087fac765aa2.writeColumns;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter
{
private static final long serialVersionUID = -1L;
public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
				throws IAppHumanInterface.ApplicationHIException

				{
				setCommand(cmd);
				setName("writeColumns");
				setOrdinal(6);
				setArray(false);
				setOutput(false);
				setSimpleType(true);
				setSetter(false);
				// Zero dimensions goes with setArray(false) and describes a scalar value.
				int numDimenssions = 0;
				setNumDimenssions(numDimenssions);
				setParameterClass(Boolean.class);
				initialize();
				}
				}
