package com.ibm.rlt.system;

import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.logging.LogMethod;

import java.io.IOException;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Forcibly stop the identified process without any grace period or clean up.
 */
public class StopProcessMethod implements IClassOfMethods
{
	/**
	 * Stop the process with the provided pid
	 * @param pid ID of process to stop
	 * @throws IOException Thrown for errors while trying to stop the process.
	 */
	public static void stopProcess(int pid) throws IOException
	{
		LogMethod.warning("UI:Stopping process pid:", pid);
		GetOSTypeMethod.OS_TYPE t = GetOSTypeMethod.getOSType();
		if (t.equals(GetOSTypeMethod.OS_TYPE.WINDOWS))
		{
			// /F forces termination, as kill -9 does elsewhere, so the child gets no chance to
			// clean up.
			ExecSubProcessMethod.execOnly(null, "taskkill", "/PID", "" + pid, "/F");
		}
		else
		{
			ExecSubProcessMethod.execOnly(null, "kill", "-9", "" + pid);
		}

	}

	public static void stopProcess(Pattern rexp, boolean safe) throws IOException
	{
		LogMethod.info("Bulk process stop RegExp:", rexp.pattern(), "safe:", safe);
		Set<FindProcessMethod.ProcessInfo> pl = FindProcessMethod.getProcessList(rexp, false);
		// No match is not an error. More than one match fails before anything is stopped, unless
		// safe is true.
		if (pl.size() == 0)
		{
			return;
		}
		else if (pl.size() > 1 && !safe)
		{
			throw new IOException("Too many processes selected by the regular expression provided:" + rexp.pattern());
		}
		for (FindProcessMethod.ProcessInfo pi : pl)
		{
			// A failure on one pid is logged and the loop carries on with the rest.
			try
			{
				stopProcess(pi.getPid());
			}
			catch (IOException x)
			{
				LogMethod.info(x);
			}
		}
	}

}
