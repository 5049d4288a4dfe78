/*
 * Binds a CLI command to the static FileTreeMethod.fileTree method. The constructor records that
 * method's signature and builds one parameter object per argument. executeCommand reads the
 * activity's values, runs initialize and validate, then passes the values by position into
 * fileTree, logging at start and end.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.scanners.FileTreeMethod.method.fileTree_5146db75_880d_4122_9f48_943514fc480c;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.fileMethods.scanners.FileTreeMethod;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		setSignature("public static void com.ibm.rlt.fileMethods.scanners.FileTreeMethod.fileTree(java.io.File,java.lang.String,java.lang.String,int,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException");
		// The array follows the signature order: start, exclude, include, maxDepth, format, then
		// the user interface object. This matches the indices 0 to 5 read in executeCommand.
		setParams(new CommandParameter[]{
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.scanners.FileTreeMethod.method.fileTree_5146db75_880d_4122_9f48_943514fc480c.start.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.scanners.FileTreeMethod.method.fileTree_5146db75_880d_4122_9f48_943514fc480c.exclude.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.scanners.FileTreeMethod.method.fileTree_5146db75_880d_4122_9f48_943514fc480c.include.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.scanners.FileTreeMethod.method.fileTree_5146db75_880d_4122_9f48_943514fc480c.maxDepth.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.scanners.FileTreeMethod.method.fileTree_5146db75_880d_4122_9f48_943514fc480c.format.CommandParameter(this)
			,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.scanners.FileTreeMethod.method.fileTree_5146db75_880d_4122_9f48_943514fc480c._ui.CommandParameter(this)
		});
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		// The values are fetched before initialize and validate run. Reading pi[5] below throws
		// ArrayIndexOutOfBoundsException if the activity supplies fewer than six entries.
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate(activity);
		// Each value is cast to its signature type, so a value of the wrong class fails with a
		// ClassCastException. The Integer for maxDepth is unboxed to int, so a null there throws a
		// NullPointerException.
		FileTreeMethod.fileTree(
			(File) pi[0].getValue()
			,(String) pi[1].getValue()
			,(String) pi[2].getValue()
			,(Integer) pi[3].getValue()
			,(String) pi[4].getValue()
			,(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)pi[5].getValue()
		);
		LogMethod.info("End command");
	}
}
