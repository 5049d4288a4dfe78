/*
 * Exposes MemoryMappedFileMethods.mappedFileReadPerfTest as a command. The constructor records the
 * target signature and five parameter descriptors. executeCommand then reads the activity's
 * parameter values, initializes, validates, and invokes the method with each value cast by
 * position.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.MemoryMappedFileMethods.method.mappedFileReadPerfTest_606089fe_c4f1_45fa_9cac_62d843d7fc51;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.fileMethods.MemoryMappedFileMethods;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		setApp(app);
		setSignature("public static void com.ibm.rlt.fileMethods.MemoryMappedFileMethods.mappedFileReadPerfTest(java.io.File[],int,int,long,long) throws java.io.IOException");
		// The array order must match both the signature and the pi indexes in executeCommand: f is
		// 0 (File[]), peekInterval is 1 and peekSize is 2 (Integer), and fromByte is 3 and length
		// is 4 (Long).
		setParams(new CommandParameter[] {
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.MemoryMappedFileMethods.method.mappedFileReadPerfTest_606089fe_c4f1_45fa_9cac_62d843d7fc51.f.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.MemoryMappedFileMethods.method.mappedFileReadPerfTest_606089fe_c4f1_45fa_9cac_62d843d7fc51.peekInterval.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.MemoryMappedFileMethods.method.mappedFileReadPerfTest_606089fe_c4f1_45fa_9cac_62d843d7fc51.peekSize.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.MemoryMappedFileMethods.method.mappedFileReadPerfTest_606089fe_c4f1_45fa_9cac_62d843d7fc51.fromByte.CommandParameter(this),
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.fileMethods.MemoryMappedFileMethods.method.mappedFileReadPerfTest_606089fe_c4f1_45fa_9cac_62d843d7fc51.length.CommandParameter(this),
		});
	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate(activity);
		// Each value is cast to the type its position expects, and the Integer and Long values are
		// unboxed to int and long. A null value there therefore throws NullPointerException, and a
		// value of the wrong type throws ClassCastException.
		MemoryMappedFileMethods.mappedFileReadPerfTest(
			(File[])pi[0].getValue(),
			(Integer)pi[1].getValue(),
			(Integer)pi[2].getValue(),
			(Long)pi[3].getValue(),
			(Long)pi[4].getValue());
		LogMethod.info("End command");
	}
}
