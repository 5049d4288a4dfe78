/*
 * Describes the maxThreads argument of the CSV export command as a scalar Integer input, which
 * executeCommand reads from pi[4] and passes as the fifth argument.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportTableToCSVMethod.method.exportTableToCSV_6c642df6_dfe5_4732_b1fa_087fac765aa2.maxThreads;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter{
	
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException{
		super();
		this.setCommand(cmd);
		this.setName("maxThreads");
		// Must equal this descriptor's index in the command's params array.
		this.setOrdinal(4);
		this.setArray( false);
		this.setOutput( false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		this.setParameterClass(java.lang.Integer.class);
		this.initialize();
	}

}
