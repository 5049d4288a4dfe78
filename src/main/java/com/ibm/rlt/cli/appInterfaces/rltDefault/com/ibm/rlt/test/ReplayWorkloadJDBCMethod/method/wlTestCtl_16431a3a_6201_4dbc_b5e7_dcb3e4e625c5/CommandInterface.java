/*
 * Exposes the static ReplayWorkloadJDBCMethod.wlTestCtl operation as the CLI command wlTestCtl.
 * The constructor records the host application, a text signature of the target method and 35
 * parameter descriptor objects in one fixed order. executeCommand later reads the supplied values
 * by position in that same order, runs initialize and validate, casts each value to the type the
 * target expects and makes the call. The signature string, the parameter array and the casts in
 * executeCommand all depend on one shared order, so adding, removing or moving a parameter means
 * changing all three together.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.test.ReplayWorkloadJDBCMethod;

import java.io.File;
import java.sql.Timestamp;

/**
 * This class gives access to the command: wlTestCtl within Replay CLI through
 * the command registry
 */
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	/**
	 * A fixed value for Java serialization, which applies only if the superclass chain is
	 * Serializable; keeping it constant keeps saved forms compatible across changes to the class.
	 */
	static final private long serialVersionUID = -1L;

	/**
	 * Constructor of the <code>CommandInterface</code> class for the command:
	 * wlTestCtl
	 *
	 */
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		// The application is set first, ahead of the parameter objects below, each of which is
		// handed this while it is being built.
		setApp(app);
		// Spells out the full Java declaration of the target method with its 35 parameter types.
		// getCanonicalName keeps the class part in step if the class is renamed. The parameter
		// type list must match, in order, the descriptors passed to setParams and the casts in
		// executeCommand.
		String signature = "public static void " + ReplayWorkloadJDBCMethod.class.getCanonicalName() + ".wlTestCtl(java.lang.String,java.lang.String,java.sql.Timestamp,java.lang.String,java.sql.Timestamp,java.lang.String[],java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.sql.Timestamp,java.sql.Timestamp,java.lang.String,java.lang.String,java.lang.String,java.lang.String,int,boolean,boolean,boolean,boolean,boolean,boolean,boolean,boolean,boolean,int,java.io.File,boolean,boolean,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception";
		setSignature(signature);
		// Each parameter has its own CommandParameter class in a subpackage named after it, built
		// with this as its owning command. This descriptor becomes index 0 of the parameter array
		// and feeds the first String argument of wlTestCtl.
		CommandParameter cp_op = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.op.CommandParameter(
		        this);
		CommandParameter cp_testName = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.testName.CommandParameter(
		        this);
		CommandParameter cp_startTs = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.startTs.CommandParameter(
		        this);
		CommandParameter cp_startTsDelta = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.startTsDelta.CommandParameter(
		        this);
		CommandParameter cp_newStartTs = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.newStartTs.CommandParameter(
		        this);
		// Index 5 is the only array-valued parameter; executeCommand casts it to String[].
		CommandParameter cp_states = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.states.CommandParameter(
		        this);
		// Indexes 6 through 12, from alias to outputType, are all passed on as plain Strings.
		CommandParameter cp_alias = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.alias.CommandParameter(
		        this);
		CommandParameter cp_tgtAlias = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.tgtAlias.CommandParameter(
		        this);
		CommandParameter cp_rootFQN = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.rootFQN.CommandParameter(
		        this);
		CommandParameter cp_wlRootFQN = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.wlRootFQN.CommandParameter(
		        this);
		CommandParameter cp_wlTgtRootFQN = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.wlTgtRootFQN.CommandParameter(
		        this);
		CommandParameter cp_tsName = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.tsName.CommandParameter(
		        this);
		CommandParameter cp_outputType = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.outputType.CommandParameter(
		        this);
		// wlStartTime and wlStopTime become indexes 13 and 14 and are cast to Timestamp, like
		// startTs and newStartTs at indexes 2 and 4.
		CommandParameter cp_wlStartTime = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.wlStartTime.CommandParameter(
		        this);
		CommandParameter cp_wlStopTime = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.wlStopTime.CommandParameter(
		        this);
		CommandParameter cp_wlStartUID = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.wlStartUID.CommandParameter(
		        this);
		CommandParameter cp_wlStopUID = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.wlStopUID.CommandParameter(
		        this);
		CommandParameter cp_filterStmtExpr = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.filterStmtExpr.CommandParameter(
		        this);
		CommandParameter cp_setupThreadIdExpr = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.setupThreadIdExpr.CommandParameter(
		        this);
		// Index 19 is cast to Integer and then unboxed to the int parameter, so a null value here
		// causes a NullPointerException at the call.
		CommandParameter cp_maxThreadsPerProcess = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.maxThreadsPerProcess.CommandParameter(
		        this);
		// Starts the run of nine boolean parameters, indexes 20 through 28, which ends with
		// simulate. Each is cast to Boolean and unboxed, so none of them may carry null when the
		// command runs.
		CommandParameter cp_vertical = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.vertical.CommandParameter(
		        this);
		CommandParameter cp_useGMT = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.useGMT.CommandParameter(
		        this);
		CommandParameter cp_overwrite = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.overwrite.CommandParameter(
		        this);
		CommandParameter cp_useDefaultBoundaries = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.useDefaultBoundaries.CommandParameter(
		        this);
		CommandParameter cp_splitSessionOnUsers = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.splitSessionOnUsers.CommandParameter(
		        this);
		CommandParameter cp_squashUSers = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.squashUSers.CommandParameter(
		        this);
		CommandParameter cp_refreshSessionData = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.refreshSessionData.CommandParameter(
		        this);
		CommandParameter cp_hashResult = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.hashResult.CommandParameter(
		        this);
		CommandParameter cp_simulate = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.simulate.CommandParameter(
		        this);
		// Index 29 is the second int argument, and the same unboxing rule applies to it.
		CommandParameter cp_timeoutSec = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.timeoutSec.CommandParameter(
		        this);
		// Index 30 is the only File-typed argument.
		CommandParameter cp_destination = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.destination.CommandParameter(
		        this);
		// fast and secure, indexes 31 and 32, are booleans that come after the File argument
		// rather than with the earlier run of booleans.
		CommandParameter cp_fast = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.fast.CommandParameter(
		        this);
		CommandParameter cp_secure = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.secure.CommandParameter(
		        this);
		// Index 33 is passed as a String even though it is named vararg. The signature declares a
		// String here, not an array.
		CommandParameter cp_vararg = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.vararg.CommandParameter(
		        this);
		// The last descriptor, index 34, supplies the IProcessUserInterface object that is passed
		// as the final argument.
		CommandParameter cp__ui = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5._ui.CommandParameter(
		        this);
		// The position of each entry in this array is the index that executeCommand reads from
		// activity.getParameters(). Reordering it without also changing the casts would send
		// values to the wrong arguments or cause ClassCastException.
		setParams(
		        new CommandParameter[] { cp_op, cp_testName, cp_startTs, cp_startTsDelta, cp_newStartTs, cp_states,
		                cp_alias, cp_tgtAlias, cp_rootFQN, cp_wlRootFQN, cp_wlTgtRootFQN, cp_tsName, cp_outputType,
		                cp_wlStartTime, cp_wlStopTime, cp_wlStartUID, cp_wlStopUID, cp_filterStmtExpr,
		                cp_setupThreadIdExpr, cp_maxThreadsPerProcess, cp_vertical, cp_useGMT, cp_overwrite,
		                cp_useDefaultBoundaries, cp_splitSessionOnUsers, cp_squashUSers, cp_refreshSessionData,
		                cp_hashResult, cp_simulate, cp_timeoutSec, cp_destination, cp_fast, cp_secure, cp_vararg,
		                cp__ui });
	}

	/**
	 * This method executes the command wlTestCtl
	 *
	 * @param activity
	 * @throws Exception
	 */
	@Override
	public void executeCommand(com.ibm.rlt.cli.IAppHumanInterface.IActivity activity) throws Exception {
		// Only a start marker is logged here, not the parameter values.
		LogMethod.info("Start command");
		// The array reference is obtained before initialize and validate run. Each getValue call
		// below is made after both have finished.
		com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		// initialize runs before validate. Both must complete without throwing before the target
		// method is invoked.
		this.initialize();
		// An exception thrown by validate skips the call and the End command log line, and it
		// propagates to the caller.
		this.validate(activity);
		// Each pi[i].getValue() is cast to the type at position i of the signature. For example,
		// pi[2] becomes a Timestamp, pi[5] a String[], pi[19] an Integer unboxed to int and pi[34]
		// the user interface object. A value of the wrong runtime type raises ClassCastException
		// before wlTestCtl is entered. Any exception from wlTestCtl itself propagates unchanged,
		// since nothing here catches it.
		ReplayWorkloadJDBCMethod.wlTestCtl(((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[0])
		        .getValue()), ((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[1]).getValue()),
		        ((Timestamp) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[2]).getValue()),
		        ((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[3]).getValue()),
		        ((Timestamp) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[4]).getValue()),
		        ((String[]) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[5]).getValue()),
		        ((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[6]).getValue()),
		        ((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[7]).getValue()),
		        ((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[8]).getValue()),
		        ((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[9]).getValue()),
		        ((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[10]).getValue()),
		        ((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[11]).getValue()),
		        ((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[12]).getValue()),
		        ((Timestamp) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[13]).getValue()),
		        ((Timestamp) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[14]).getValue()),
		        ((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[15]).getValue()),
		        ((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[16]).getValue()),
		        ((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[17]).getValue()),
		        ((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[18]).getValue()),
		        ((Integer) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[19]).getValue()),
		        ((Boolean) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[20]).getValue()),
		        ((Boolean) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[21]).getValue()),
		        ((Boolean) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[22]).getValue()),
		        ((Boolean) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[23]).getValue()),
		        ((Boolean) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[24]).getValue()),
		        ((Boolean) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[25]).getValue()),
		        ((Boolean) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[26]).getValue()),
		        ((Boolean) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[27]).getValue()),
		        ((Boolean) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[28]).getValue()),
		        ((Integer) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[29]).getValue()),
		        ((File) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[30]).getValue()),
		        ((Boolean) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[31]).getValue()),
		        ((Boolean) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[32]).getValue()),
		        ((String) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[33]).getValue()),
		        ((IAppHumanInterface.IProcessUserInterface) ((com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance) pi[34])
		                .getValue()));
		// Reached only when wlTestCtl returns normally, because there is no finally block. A
		// failed run therefore logs a start without an end.
		LogMethod.info("End command");
	}
}
