/*
 * Holds the settings of a child process (name, args, working directory, output cap) and its run
 * state (Process, ProcessBuilder, stdout and stderr gobblers, exit value, exception) for a
 * Runnable subclass. Fields shared across threads are volatile. isDone polls Process.exitValue and
 * stores the result, while waitFor and isRunning build on isDone. process must be assigned before
 * isDone can return true, and the gobblers must be set before their output is read. Static helpers
 * quote and unquote argument strings with a backslash-escaped double quote.
 */
package com.ibm.rlt.system;

import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A class to capture a sub process details for easy management and reporting.
 *
 *
 */
public abstract class ManagedProcessBase implements Runnable
{
	protected String		 name;
	protected String[]		args;
	/**
	 * The default cap is 1024 * 1024 = 1048576.
	 */
	protected int			maxOutputDataLength	= 1024 * 1024;
	protected File			  cwd;
	protected volatile boolean		killProcess			  = false;
	/**
	 * Stays -1 until isDone sees the process exit, so waitFor returns -1 on a timeout before exit.
	 */
	protected volatile int		processExitValue	 = -1;
	protected volatile Throwable	  exception;
	protected volatile StreamGobler stdout;
	protected volatile StreamGobler stderr;
	protected volatile Process	  process;
	protected volatile ProcessBuilder processBuilder;

	public static void quoteArguments(List<String> args)
	{
		List<String> l = new ArrayList<>();
		for (String s : args)
		{
			// Only strings with a space after their first character are quoted; those found are
			// collected first so the list is not changed while it is being iterated.
			if (s.indexOf(' ') > 0)
			{
				l.add(s);
			}
		}
		for (String s : l)
		{
			// indexOf finds the first unquoted match, and replacing it makes a duplicate entry
			// match the next occurrence on the next pass. Example: a "b becomes "a \"b".
			args.set(args.indexOf(s), '"' + s.replaceAll("\"", "\\\\\"") + '"');
		}
	}

	/**
	 * Every element is quoted and escaped in place, whether or not it contains a space.
	 */
	public static void quoteArguments(String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			args[i] = '"' + args[i].replaceAll("\"", "\\\\\"") + '"';
		}
	}

	/**
	 * Reverses quoteArguments: for an element starting with a quote, the first and last characters
	 * are dropped and each \" becomes a plain quote.
	 */
	public static void unquoteArguments(String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			String s = args[i];
			if (s.charAt(0) == '"')
			{
				s = s.substring(1, s.length() - 1);
				s = s.replaceAll("\\\\\"", "\"");
			}
			args[i] = s;
		}
	}
	/**
	 * Forcibly terminate the process.
	 */
	public void stop()
	{
		LogMethod.info("Terminating child process:", name);
		if (process != null)
		{
			// Does nothing if the process has not been started yet.
			process.destroy();
		}
	}

	public String getErrorStreamData()
	{
		// Needs the stderr gobbler to be set before it is called.
		return stderr.getOutput();
	}

	public String getOutputStreamData()
	{
		return stdout.getOutput();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String[] getArgs()
	{
		return args;
	}

	public void setArgs(String[] args)
	{
		this.args = args;
	}

	public int getMaxOutputDataLength()
	{
		return maxOutputDataLength;
	}

	public void setMaxOutputDataLength(int maxOutputDataLength)
	{
		this.maxOutputDataLength = maxOutputDataLength;
	}

	public File getCwd()
	{
		return cwd;
	}

	public void setCwd(File cwd)
	{
		this.cwd = cwd;
	}

	public Process getProcess()
	{
		return process;
	}

	public ProcessBuilder getProcessBuilder()
	{
		return processBuilder;
	}

	public Throwable getException()
	{
		return exception;
	}

	public int getExitValue()
	{
		return processExitValue;
	}

	public boolean isRunning()
	{
		return !isDone();
	}

	public boolean isKillProcess()
	{
		return killProcess;
	}

	public void setKillProcess(boolean killProcess)
	{
		this.killProcess = killProcess;
	}

	/**
	 * Process.exitValue throws while the child is still running, and a null process throws too;
	 * both are caught and return false. A successful call also stores the exit value.
	 */
	public synchronized boolean isDone()
	{
		try
		{
			this.processExitValue = process.exitValue();
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}

	/**
	 * Polls about every 100 ms until exit or timeout. For example, with a 250 ms timeout it checks
	 * roughly three or four times before giving up.
	 */
	public int waitFor(long timeoutMS)
	{
		long start = System.currentTimeMillis();
		while (!isDone())
		{
			if (System.currentTimeMillis() - start >= timeoutMS)
			{
				break;
			}
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
			}
		}
		return processExitValue;
	}
}
