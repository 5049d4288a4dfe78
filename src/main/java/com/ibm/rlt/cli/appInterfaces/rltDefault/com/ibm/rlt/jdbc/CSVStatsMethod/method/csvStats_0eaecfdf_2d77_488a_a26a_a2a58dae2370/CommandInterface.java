/*
 * Wires a command to the static CSVStatsMethod.csvStats call, which takes 21 arguments. The
 * constructor records the target signature and fills a 21-slot descriptor array in signature
 * order, ending with the _ui process interface. executeCommand reads the values from the
 * activity's parameter instances by position and casts each to the boxed type that matches the
 * signature. It then passes them on, and Java unboxes the int, long and boolean arguments at the
 * call.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370;

public class CommandInterface  extends com.ibm.rlt.cli.CommandInterface	
{


	private static final long serialVersionUID = -1;
	
	public CommandInterface(com.ibm.rlt.cli.IAppHumanInterface app) throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException
	{
		super();
		this.setApp(app);
		this.setSignature("public static void com.ibm.rlt.jdbc.CSVStatsMethod.csvStats(java.lang.String,int,int,java.lang.String,int,int,boolean,java.lang.String,int,long,long,boolean,boolean,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws com.ibm.rlt.java.ISerializable$InitException,java.io.IOException,java.net.URISyntaxException,com.ibm.rlt.sqlModel.SQLName$InvalidName");
		// The array length must equal the number of descriptors added below. One more would throw
		// ArrayIndexOutOfBoundsException, and one fewer would leave a null slot in the array
		// passed to setParams.
		com.ibm.rlt.cli.CommandParameter[] param = new com.ibm.rlt.cli.CommandParameter[21];
		int i = 0;
		// Each i++ fills the next slot, so the order of these lines fixes each descriptor's slot:
		// src at 0, dest at 7, encoding at 19 and _ui at 20. This must stay in step with the pi
		// indices read in executeCommand.
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.src.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.headerRowCount.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.maxRows.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.tableName.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.columnNamesRowPos.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.typesRowPos.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.splitInput.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.dest.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.sampleSize.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.maxSegSizeGB.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.maxLinesPerSegment.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.compressed.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.ddlFiles.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.headers.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.outputType.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.nullValue.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.dateFormat.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.timeFormat.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.timestampFormat.CommandParameter(this);
		param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370.encoding.CommandParameter(this);
// _ui goes last, at slot 20, matching the IProcessUserInterface that closes the signature.
param[i++] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CSVStatsMethod.method.csvStats_0eaecfdf_2d77_488a_a26a_a2a58dae2370._ui.CommandParameter(this);
this.setParams(param);
	}


	@Override
	public void executeCommand(com.ibm.rlt.cli.IAppHumanInterface.IActivity activity) throws Exception 
	{
		com.ibm.rlt.logging.LogMethod.info("Start command");
		com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		// Initialization and validation run after the parameter instances are fetched but before
		// any value is read from them.
		this.validate(activity);
		// The casts mirror the signature. For example, pi[9] and pi[10] (maxSegSizeGB,
		// maxLinesPerSegment) are cast to Long for the two long arguments, and pi[6], pi[11] and
		// pi[12] to Boolean. A null in any Integer, Long or Boolean slot throws
		// NullPointerException on unboxing before csvStats runs, and a value of another type
		// throws ClassCastException. In either case, or if csvStats itself throws, "End command"
		// is not logged.
		com.ibm.rlt.jdbc.CSVStatsMethod.csvStats(

			(java.lang.String) pi[0].getValue() ,
			(java.lang.Integer) pi[1].getValue() ,
			(java.lang.Integer) pi[2].getValue() ,
			(java.lang.String) pi[3].getValue() ,
			(java.lang.Integer) pi[4].getValue() ,
			(java.lang.Integer) pi[5].getValue() ,
			(java.lang.Boolean) pi[6].getValue() ,
			(java.lang.String) pi[7].getValue() ,
			(java.lang.Integer) pi[8].getValue() ,
			(java.lang.Long) pi[9].getValue() ,
			(java.lang.Long) pi[10].getValue() ,
			(java.lang.Boolean) pi[11].getValue() ,
			(java.lang.Boolean) pi[12].getValue() ,
			(java.lang.String) pi[13].getValue() ,
			(java.lang.String) pi[14].getValue() ,
			(java.lang.String) pi[15].getValue() ,
			(java.lang.String) pi[16].getValue() ,
			(java.lang.String) pi[17].getValue() ,
			(java.lang.String) pi[18].getValue() ,
			(java.lang.String) pi[19].getValue() ,
			(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface) pi[20].getValue() );
			com.ibm.rlt.logging.LogMethod.info("End command");

	}	
}
