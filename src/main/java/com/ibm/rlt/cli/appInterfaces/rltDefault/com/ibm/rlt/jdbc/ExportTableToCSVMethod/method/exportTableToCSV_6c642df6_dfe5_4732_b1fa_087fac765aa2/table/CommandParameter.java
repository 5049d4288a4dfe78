/*
 * Declares the "table" argument of the exportTableToCSV command as an input String array with one
 * dimension, at ordinal 1. Every property is set before initialize() is called last.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportTableToCSVMethod.method.exportTableToCSV_6c642df6_dfe5_4732_b1fa_087fac765aa2.table;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
private static final long serialVersionUID = -1L;
public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
				throws IAppHumanInterface.ApplicationHIException

				{
				setCommand(cmd);
				setName("table");
				setOrdinal(1);
				setArray(true);
				setOutput(false);
				setSimpleType(true);
				setSetter(false);
				// One dimension goes with setArray(true), so the argument is a flat list of
				// strings.
				int numDimenssions = 1;
				setNumDimenssions(numDimenssions);
				setParameterClass(String.class);
				initialize();
				}
				}
