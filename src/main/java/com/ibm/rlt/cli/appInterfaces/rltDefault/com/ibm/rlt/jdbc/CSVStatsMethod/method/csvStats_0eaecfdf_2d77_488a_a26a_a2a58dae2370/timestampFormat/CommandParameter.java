/*
 * Declares the string "timestampFormat" input of csvStats, which has the highest ordinal among
 * those shown. The constructor finishes its configuration with initialize().
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.timestampFormat;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter{
	
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException{

			super();
			setCommand(cmd);
			setName("timestampFormat");
			// Ordinal 18 is the largest csvStats position in this set, one past timeFormat's 17.
			setOrdinal(18);
			setArray(false);	
			setOutput(false);	
			setSimpleType(true);	
			setSetter(false);
			setNumDimenssions(0);
			setParameterClass(String.class);
			initialize();
	
	}
	
}
