/*
 * Exposes the static ReplayWorkloadJDBCMethod.registerLoadCommandCmd method as a command-line
 * operation. The constructor records the method signature and builds nine parameter objects, one
 * per argument, each bound to this command. When run, executeCommand reads the supplied values by
 * position, casts each to its declared type and passes them straight to the static method. The
 * order of the parameter array, each parameter's ordinal and the indices used in executeCommand
 * must all match the argument order of the signature.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.registerLoadCommandCmd_fd1f4c57_5e11_4ba6_9272_6a03da7bce55;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.test.ReplayWorkloadJDBCMethod;

import java.io.File;

/**
  <p>Command interface for the com.ibm.rlt.test.ReplayWorkloadJDBCMethod.registerLoadCommandCmd operation</p>
 */

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	/**
	 * Constructor for the class used to define the operation com.ibm.rlt.test.ReplayWorkloadJDBCMethod.registerLoadCommandCmd
	 * defined by the command line interface
	 *
	 * @param app parent interface
	 * @throws ApplicationHIException thrown when the operation cannot be created
	 */
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		// Lists nine argument types in call order; it must stay in step with the parameter array
		// below and with the casts in executeCommand.
		String signature = "public static void com.ibm.rlt.test.ReplayWorkloadJDBCMethod.registerLoadCommandCmd(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.io.File,java.lang.String,java.lang.String,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.io.IOException,com.ibm.rlt.sqlModel.SQLName$InvalidName,java.text.ParseException";
		setSignature(signature);
		// Array position equals argument position: the ordinals set in the parameter classes
		// follow it (alias 0, archAlias 1, fromTS 3, dataSrc 4, _ui 8), and executeCommand reads
		// values by these same indices.
		setParams( new CommandParameter[] {
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.registerLoadCommandCmd_fd1f4c57_5e11_4ba6_9272_6a03da7bce55.alias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.registerLoadCommandCmd_fd1f4c57_5e11_4ba6_9272_6a03da7bce55.archAlias.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.registerLoadCommandCmd_fd1f4c57_5e11_4ba6_9272_6a03da7bce55.targetTable.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.registerLoadCommandCmd_fd1f4c57_5e11_4ba6_9272_6a03da7bce55.fromTS.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.registerLoadCommandCmd_fd1f4c57_5e11_4ba6_9272_6a03da7bce55.dataSrc.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.registerLoadCommandCmd_fd1f4c57_5e11_4ba6_9272_6a03da7bce55.loadParams.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.registerLoadCommandCmd_fd1f4c57_5e11_4ba6_9272_6a03da7bce55.rootName.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.registerLoadCommandCmd_fd1f4c57_5e11_4ba6_9272_6a03da7bce55.tsName.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.registerLoadCommandCmd_fd1f4c57_5e11_4ba6_9272_6a03da7bce55._ui.CommandParameter(this) });

	}
	/**
	 * Routine that carries out the execution of this operation
	 *
	 * @param activity container object which encapsulates the parameters that are needed for
	 * 						execution of the operation
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		// Values are taken by index, so pi[4] must hold a File and pi[8] an IProcessUserInterface;
		// any other type makes the casts below throw ClassCastException.
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		// Validation runs before the call, so an exception thrown here stops the operation before
		// registerLoadCommandCmd is reached.
		validate(activity);
		// Any SQLException, IOException, InvalidName or ParseException from the target passes
		// straight out of executeCommand, so "End command" is logged only when the call returns
		// normally.
		ReplayWorkloadJDBCMethod.registerLoadCommandCmd( ((java.lang.String)pi[0].getValue()), ((java.lang.String)pi[1].getValue()), ((java.lang.String)pi[2].getValue()), ((java.lang.String)pi[3].getValue()), ((File)pi[4].getValue()), ((java.lang.String)pi[5].getValue()), ((java.lang.String)pi[6].getValue()), ((java.lang.String)pi[7].getValue()), ((IAppHumanInterface.IProcessUserInterface)pi[8].getValue()) );
		LogMethod.info("End command");
	}

}
