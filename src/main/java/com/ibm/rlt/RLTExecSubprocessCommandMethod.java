/*
 * Builds and starts the RLT launcher as a child process. The rltExec overloads all pass through
 * rltPrepreExecSubprocessCommand, which builds a ProcessBuilder with the command line, working
 * directory, environment flags and optional log redirection. The plain overloads start that
 * builder at once, while rltExecManagedSubprocessCommand hands it unstarted to a
 * ProcessManagerWorker.
 */
package com.ibm.rlt;

import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.ProcessManagerWorker;
import com.ibm.rlt.worker.Worker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Executes an RLTcommand in a subprocess.
 */
public class RLTExecSubprocessCommandMethod {

	
	public static Worker rltStartCommandProfile(String profile) throws IOException {
		if (isRLTCommandProfileRunning(profile,-1))
		{
			return null;
		} else {
			return null;
		}
			
	}
	
	public static void rltStopCommandProfile(String profile,int pid) throws IOException {
	}

	public static boolean isRLTCommandProfileRunning(String profile,int pid) {
		return false;
	}

	public static Process rltExecSubprocessCommand(String ... args)
			throws IOException {
		return rltExecSubprocessCommand(null,false,args);
	}

	public static Process rltExecSubprocessCommand(final File rltCommandPath,
	final	boolean async, String ... args)
			throws IOException {
		return rltExecSubprocessCommand(null,rltCommandPath,async,args);
	}

	public static Process rltExecSubprocessCommand(final File cwd, final File rltCommandPath,
	final	boolean async, String ... args)
			throws IOException {
	
		return rltPrepreExecSubprocessCommand(cwd,rltCommandPath,async,false,0,args).start();
		
	}

	public static ProcessManagerWorker rltExecManagedSubprocessCommand(IWorkerContainer parent, final String name, final File cwd, final File rltCommandPath,
			final	boolean async, final boolean ioRedirect, String ... args)
			throws IOException {

		return new ProcessManagerWorker(parent, name, cwd, rltPrepreExecSubprocessCommand(cwd,rltCommandPath,async,ioRedirect,0,args));
		
	}

	public static ProcessBuilder rltPrepreExecSubprocessCommand(final File cwd, File rltCommandPath,
	final	boolean async, final boolean ioRedirect, final int debugPort, String ... args)
			throws IOException {
		List<String> cmd=new ArrayList<String>();

		// With no explicit path, the launcher comes from the rlt.cmd.path property; if that
		// property is unset, new File(null) in getRLTCommandFile throws NullPointerException.
		if (rltCommandPath==null)
			rltCommandPath=getRLTCommandFile();
		
		String rltStartCmd=rltCommandPath.getAbsolutePath();
		cmd.add(rltStartCmd);
		// Null arguments are dropped, so optional flags can be passed as null; for example ("run",
		// null, "x") becomes [launcher, run, x].
		for (int i=0;i<args.length;i++)
			if (args[i]!=null)
				cmd.add(args[i]);
		ProcessBuilder pb=new ProcessBuilder(cmd);
		if (cwd!=null) {
			// ProcessBuilder.start fails on a working directory that does not exist, so it is
			// created first; the mkdirs result is not checked.
			if (!cwd.exists()) cwd.mkdirs();
			pb.directory(cwd);
		}
		if (async) {
			// Async children are marked through RLT_ASYNC and receive this process's current
			// directory as RLT_PARENT_CMD_PWD.
			pb.environment().put("RLT_ASYNC","true");
			pb.environment().put("RLT_PARENT_CMD_PWD",GetCWDMethod.getCWD().getAbsolutePath());
		}
		// The debug port is exported only when positive; every call in this class passes 0.
		if (debugPort>0)
			pb.environment().put("RLT_DEBUG_PORT","" + debugPort);
		if (ioRedirect) {
			// Output and error go to out.log and err.log in cwd; with a null cwd, new File(null,
			// name) resolves against this JVM's working directory.
			pb.redirectOutput(new File(cwd,"out.log"));
			pb.redirectError(new File(cwd,"err.log"));
		}
			LogMethod.info("Executing RLT command" + (async?"(async)":"")+":",  JoinItemsMethod.joinItems(" ", cmd));
		return pb;
	}

	public static File getRLTCommandFile() {
		return new File(System.getProperty("rlt.cmd.path"));
	}

}
