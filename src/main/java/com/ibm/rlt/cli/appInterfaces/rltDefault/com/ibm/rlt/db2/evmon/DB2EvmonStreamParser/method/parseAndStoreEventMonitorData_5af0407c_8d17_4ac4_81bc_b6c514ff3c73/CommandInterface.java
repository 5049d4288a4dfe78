/*
 * Exposes the static parseAndStoreEventMonitorData method of DB2EvmonStreamParser as a command on
 * the application's command-line interface. The constructor registers the owning application, the
 * target method's full signature text and one parameter object per method argument, in argument
 * order. executeCommand then reads the supplied parameter instances, runs initialize and validate,
 * and passes each value, cast by position, straight to the static method. The order of the
 * constructor's parameter array, the signature string and the pi indexes must stay aligned. Adding
 * or reordering an argument means changing all three together.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

public class CommandInterface
extends com.ibm.rlt.cli.CommandInterface 
{
	private static final long serialVersionUID = -1L;

	/**
	 * The app must be set before the parameter objects are built, because each one receives this
	 * command and may reach the app through it.
	 */
	public CommandInterface( IAppHumanInterface app ) throws IAppHumanInterface.ApplicationHIException 
	{
		setApp(app);
		// The signature lists 25 arguments: 6 leading object arguments, 9 booleans, an int, a
		// long, 4 ints, then File, String, File and the user-interface callback. It must describe
		// the method that executeCommand actually calls.
		setSignature( "public static void com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.parseAndStoreEventMonitorData(java.io.File,java.lang.String,java.io.File,java.lang.String,java.lang.String[],java.lang.String,boolean,boolean,boolean,boolean,boolean,boolean,boolean,boolean,boolean,int,long,int,int,int,int,java.io.File,java.lang.String,java.io.File,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException,com.ibm.rlt.java.ISerializable$InitException,com.ibm.rlt.db2.evmon.DB2EvmException" );
		// Position in this array is the argument position. For example, the fourth entry,
		// optimization, fills index 3 (a String), and readTimeoutMS at index 15 is the lone int
		// before the long flushTimeMS.
		setParams( new CommandParameter[]{ 
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.src.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.dbAlias.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.dbFolder.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.optimization.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.handlers.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.wlRootName.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.live.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.exitOnError.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.deleteProcessedSegmentFile.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.readOnly.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.useMemMap.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.compressOutput.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.useDB2Load.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.restart.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.skipLoadPrevCsv.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.readTimeoutMS.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.flushTimeMS.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.bufferSize.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.commitSize.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.maxThreads.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.maxLoadThreads.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.processingLog.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.startFrom.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73.sqlmon_h.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.method.parseAndStoreEventMonitorData_5af0407c_8d17_4ac4_81bc_b6c514ff3c73._ui.CommandParameter(this)
			
		} );
	}

	/**
	 * Any exception from validation or from the parser propagates to the caller, so "End command"
	 * is logged only after a normal return.
	 */
	public void executeCommand( IAppHumanInterface.IActivity activity ) throws Exception
	{
		LogMethod.info( "Start command" );
		// The casts below assume that entry i here holds the value for the constructor's parameter
		// i, with the runtime type that parameter declares.
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		// Runs before the target is invoked, so a rejection here stops the command before any
		// parsing starts.
		validate(activity);
		// Indexes 6 to 14 are cast to Boolean and 15 to 20 to Integer or Long, then unboxed into
		// primitive arguments. A null value in any of those slots therefore raises
		// NullPointerException instead of reaching the parser. Index 4 must already be a String[],
		// since the cast does not convert a single String.
		com.ibm.rlt.db2.evmon.DB2EvmonStreamParser.
			parseAndStoreEventMonitorData( 
				(File)pi[0].getValue()
				,(String)pi[1].getValue()
				,(File)pi[2].getValue()
				,(String)pi[3].getValue()
				,(String[])pi[4].getValue()
				,(String)pi[5].getValue()
				,(Boolean)pi[6].getValue()
				,(Boolean)pi[7].getValue()
				,(Boolean)pi[8].getValue()
				,(Boolean)pi[9].getValue()
				,(Boolean)pi[10].getValue()
				,(Boolean)pi[11].getValue()
				,(Boolean)pi[12].getValue()
				,(Boolean)pi[13].getValue()
				,(Boolean)pi[14].getValue()
				,(Integer)pi[15].getValue()
				,(Long)pi[16].getValue()
				,(Integer)pi[17].getValue()
				,(Integer)pi[18].getValue()
				,(Integer)pi[19].getValue()
				,(Integer)pi[20].getValue()
				,(File)pi[21].getValue()
				,(String)pi[22].getValue()
				,(File)pi[23].getValue()
				,(IAppHumanInterface.IProcessUserInterface)pi[24].getValue()
			);
		// Reached only if the parser returns without throwing.
		LogMethod.info( "End command" );
	}
}
