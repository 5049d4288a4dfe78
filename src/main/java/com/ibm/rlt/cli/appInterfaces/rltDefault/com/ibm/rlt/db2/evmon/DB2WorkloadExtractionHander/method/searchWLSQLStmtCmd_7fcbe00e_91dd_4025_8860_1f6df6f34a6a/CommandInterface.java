/*
 * Maps the static DB2WorkloadExtractionHander.searchWLSQLStmtCmd method onto a CLI command. The
 * constructor stores the method signature and six parameter descriptors in signature order: query,
 * alias, rootName, stmtDelim, vertical and _ui. executeCommand takes the activity's values by
 * those positions, runs initialize and validate, and then passes them on as four Strings, a
 * boolean and the UI object.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.searchWLSQLStmtCmd_7fcbe00e_91dd_4025_8860_1f6df6f34a6a;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface{
	private static final long serialVersionUID = -1L;
	
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException{ 
		super();
		setApp(app);
		setSignature("public static void com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.searchWLSQLStmtCmd(java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
		// The array order is the index order used in executeCommand; moving an entry shifts every
		// cast after it.
		setParams(new CommandParameter[]{new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.searchWLSQLStmtCmd_7fcbe00e_91dd_4025_8860_1f6df6f34a6a.query.CommandParameter(this),
				 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.searchWLSQLStmtCmd_7fcbe00e_91dd_4025_8860_1f6df6f34a6a.alias.CommandParameter(this),
				 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.searchWLSQLStmtCmd_7fcbe00e_91dd_4025_8860_1f6df6f34a6a.rootName.CommandParameter(this),
				 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.searchWLSQLStmtCmd_7fcbe00e_91dd_4025_8860_1f6df6f34a6a.stmtDelim.CommandParameter(this),
				 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.searchWLSQLStmtCmd_7fcbe00e_91dd_4025_8860_1f6df6f34a6a.vertical.CommandParameter(this),
				 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.searchWLSQLStmtCmd_7fcbe00e_91dd_4025_8860_1f6df6f34a6a._ui.CommandParameter(this)});

	}
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception { 
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		// Validation finishes before any value is cast, so the search is reached only when
		// validate returns normally.
		validate(activity);
		// Casting pi[4] to Boolean unboxes it into the boolean parameter, so a null vertical value
		// throws NullPointerException before the search starts.
		DB2WorkloadExtractionHander.searchWLSQLStmtCmd(
		(String)pi[0].getValue(),
		(String)pi[1].getValue(),
		(String)pi[2].getValue(),
		(String)pi[3].getValue(),
		(Boolean)pi[4].getValue(),
		(IAppHumanInterface.IProcessUserInterface)pi[5].getValue());
		LogMethod.info("End command");
	}
}
