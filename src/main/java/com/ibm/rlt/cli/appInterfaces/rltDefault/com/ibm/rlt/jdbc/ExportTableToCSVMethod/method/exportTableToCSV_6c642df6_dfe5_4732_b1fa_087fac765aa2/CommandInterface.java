/*
 * Connects a command-line command to the static CSV export routine. The constructor records the
 * routine's signature and builds the eight parameter descriptors in call order. executeCommand
 * then reads the activity's values by position, re-initializes and validates, casts each value to
 * its declared type, and calls the routine between a start log line and an end log line.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportTableToCSVMethod.method.exportTableToCSV_6c642df6_dfe5_4732_b1fa_087fac765aa2;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.ExportTableToCSVMethod;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface{


	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException{

		super();
		this.setApp(app);
		// The signature is recorded as text only; the call in executeCommand is written out
		// directly and must be kept in step with this string by hand.
		this.setSignature("public static void com.ibm.rlt.jdbc.ExportTableToCSVMethod.exportTableToCSV(java.lang.String,java.lang.String[],java.io.File,int,int,boolean,boolean,boolean) throws java.sql.SQLException,java.io.IOException");
		// The array order must match each descriptor's ordinal and the pi index read in
		// executeCommand. For example, destination sets ordinal 2 and is read from pi[2] as a
		// File.
		CommandParameter[] params = {
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportTableToCSVMethod.method.exportTableToCSV_6c642df6_dfe5_4732_b1fa_087fac765aa2.alias.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportTableToCSVMethod.method.exportTableToCSV_6c642df6_dfe5_4732_b1fa_087fac765aa2.table.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportTableToCSVMethod.method.exportTableToCSV_6c642df6_dfe5_4732_b1fa_087fac765aa2.destination.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportTableToCSVMethod.method.exportTableToCSV_6c642df6_dfe5_4732_b1fa_087fac765aa2.maxRows.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportTableToCSVMethod.method.exportTableToCSV_6c642df6_dfe5_4732_b1fa_087fac765aa2.maxThreads.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportTableToCSVMethod.method.exportTableToCSV_6c642df6_dfe5_4732_b1fa_087fac765aa2.compress.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportTableToCSVMethod.method.exportTableToCSV_6c642df6_dfe5_4732_b1fa_087fac765aa2.writeColumns.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportTableToCSVMethod.method.exportTableToCSV_6c642df6_dfe5_4732_b1fa_087fac765aa2.writeTypes.CommandParameter(this)				};
		this.setParams(params);
	}
	
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {

		LogMethod.info("Start command");
		// The values are fetched before initialize and validate run, and they are indexed by
		// position below, so the casts rely on the activity keeping descriptor order.
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);

		// The table value is cast to String[] because it is passed as an array, while the others
		// are single Integer, Boolean, File or String values. Any exception from the routine
		// propagates, so "End command" is logged only when the export returns normally.
		ExportTableToCSVMethod.exportTableToCSV((java.lang.String)pi[0].getValue(),(java.lang.String[])pi[1].getValue(),(File)pi[2].getValue(),(java.lang.Integer)pi[3].getValue(),(java.lang.Integer)pi[4].getValue(),(java.lang.Boolean)pi[5].getValue(),(java.lang.Boolean)pi[6].getValue(),(java.lang.Boolean)pi[7].getValue());
		
		LogMethod.info("End command");
	}

}
