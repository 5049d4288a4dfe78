/*
 * Writes a diagnostic dump of the running JVM in one of two formats. The plain-text format lists
 * program arguments, environment variables and system properties as delimited sections. The XML
 * format writes one jvm_exec element with the process id, build stamp and start stamp, plus
 * optional env, properties, /proc data, an exception and perf trace data. The single-argument-key
 * entry point reads a system property to choose stderr, stdout or a file, then hands that stream
 * to the text dump. When the XML writer is called with addEndTag false, the element stays open,
 * and logJVMParametersXMLCloseDoc must later write the closing tag to the same stream.
 */
package com.ibm.rlt.system;

import com.ibm.rlt.RLTPerfTrc;
import com.ibm.rlt.ThisJarId;
import com.ibm.rlt.fileMethods.CopyStreamMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.xml.XMLEscapeString;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods, and no state is shared between calls.
 */
public class LogJVMParameters
{
	/**
	 *
	 * @param argDebugKey Name of the system property holding the dump target (stderr, stdout or a file path).
	 * @param args     main(String[] args) method parameters.
	 */
	public static void logJVMParameters(String argDebugKey, String[] args)
	{
		// If the property is unset, no dump is written and no stream is created.
		String argDebug = System.getProperty(argDebugKey);
		if (argDebug == null)
		{
			return;
		}
		PrintStream dumpOut = null;
		// The comparison ignores case, so "STDERR" and "Stdout" select the console streams too;
		// any other value is taken as a file path.
		if (argDebug.equalsIgnoreCase("stderr"))
		{
			dumpOut = new PrintStream(System.err);
		}
		else if (argDebug.equalsIgnoreCase("stdout"))
		{
			dumpOut = new PrintStream(System.out);
		}
		else
		{
			try
			{
				// PrintStream(File) creates the file or truncates an existing one, and throws
				// FileNotFoundException if it cannot be opened.
				dumpOut = new PrintStream(new File(argDebug));
				// Redirection is checked only for a file target; any value of the ".redirect.out"
				// or ".redirect.err" sub-property turns it on.
				if (System.getProperty(argDebugKey + ".redirect.out", null) != null)
				{
					System.setOut(dumpOut);
				}
				if (System.getProperty(argDebugKey + ".redirect.err", null) != null)
				{
					System.setErr(dumpOut);
				}
			}
			catch (FileNotFoundException e)
			{
				// On failure dumpOut stays null, so the guard below skips the dump.
				e.printStackTrace();
			}
		}
		if (dumpOut != null)
		{
			logJVMParameters(args, dumpOut);
		}
	}

	public static void logJVMParameters(String[] args, OutputStream ostr)
	{
		// One list is reused for the environment keys and then the property keys; the clear below
		// keeps the two sets apart.
		List<String> keys = new ArrayList<>();
		PrintStream out = new PrintStream(ostr);
		out.println("START Progam arguments:");
		out.println("-----------------------------------------------------------------------------");
		for (int i = 0; i < args.length; i++)
		{
			out.print("arg[");
			out.print(i);
			out.print("]=");
			out.println(args[i]);
		}
		out.println("-----------------------------------------------------------------------------");
		out.println("END Progam arguments");
		out.println();
		out.println("START Program Environment:");
		out.println("-----------------------------------------------------------------------------");
		Map<String, String> env = System.getenv();
		keys.addAll(env.keySet());
		// Sorting gives alphabetical key order, so dumps from different runs can be compared line
		// by line.
		Collections.sort(keys);
		for (String key : keys)
		{
			out.print(key);
			out.print('=');
			out.println(env.get(key));
		}
		out.println("-----------------------------------------------------------------------------");
		out.println("END Program Environment");
		out.println();
		out.println("START JVM Properties:");
		out.println("-----------------------------------------------------------------------------");
		keys.clear();
		// stringPropertyNames returns only entries whose key and value are both Strings.
		keys.addAll(System.getProperties().stringPropertyNames());
		Collections.sort(keys);
		for (String key : keys)
		{
			out.print(key);
			out.print('=');
			out.println(System.getProperty(key));
		}
		out.println("-----------------------------------------------------------------------------");
		out.println("END JVM Properties");
		out.println();

	}

	/**
	 * Writes the closing tag for an element that logJVMParametersXML opened with addEndTag set to
	 * false.
	 */
	public static void logJVMParametersXMLCloseDoc(PrintStream out)
	{
		out.println("</jvm_exec>");
	}
	/**
	 * The jvm_info block is always written; args, env, properties, proc, exception and perftrc
	 * each depend on their flag or on non-empty data.
	 */
	public static void logJVMParametersXML(String start_ts, String[] args, OutputStream ostr, boolean inclEnv, boolean inclProps, boolean inclProcInfo, Throwable exception, boolean addEndTag)
	{
		// The pid goes into the root attribute and is also used to build the /proc paths below.
		int pid = GetMyPID.getMyPid();

		List<String> keys = new ArrayList<>();

		PrintStream out = new PrintStream(ostr);
		out.print("<jvm_exec pid=\"");
		out.print(pid);
		out.print("\" bts=\"");
		out.print(ThisJarId.getBuildTs());
		out.print("\" start_ts=\"");
		out.print(start_ts);
		out.print("\"");
		// The property holds epoch milliseconds; exec_time is the time from then to now. A
		// non-numeric value makes Long.parseLong throw a NumberFormatException out of this method.
		String sts = System.getProperty("rlt.main.start_time", null);
		if (sts != null)
		{
			out.print(" exec_time=\"");
			out.print(TimeDeltaToString.timeDeltaToStringMS(Long.parseLong(sts), System.currentTimeMillis()));
			out.print("\"");
		}
		out.println(" >");
		out.println("\t<args>");
		for (int i = 0; i < args.length; i++)
		{
			out.print("\t\t<arg>");
			// Argument text is wrapped by cdataWrap, so arbitrary characters can sit inside the
			// element.
			out.print(XMLEscapeString.cdataWrap(args[i]));
			out.println("</arg>");
		}
		out.println("\t</args>");

		if (inclEnv)
		{
			out.println("\t<env>");
			Map<String, String> env = System.getenv();
			keys.addAll(env.keySet());
			Collections.sort(keys);
			for (String key : keys)
			{
				out.print("\t\t<env name=\"" + key + "\" >");
				out.print(XMLEscapeString.cdataWrap(env.get(key)));
				out.println("</env>");
			}
			out.println("\t</env>");
		}
		if (inclProps)
		{
			out.println("\t<jvm_properties>");
			keys.clear();
			keys.addAll(System.getProperties().stringPropertyNames());
			Collections.sort(keys);
			for (String key : keys)
			{
				out.print("\t\t<p name=\"" + key + "\" >");
				out.print(XMLEscapeString.cdataWrap(System.getProperty(key)));
				out.println("</p>");
			}
			out.println("\t</jvm_properties>");
		}

		// The Runtime memory figures are in bytes, as reported at the moment of writing.
		Runtime r = Runtime.getRuntime();
		out.println("\t<jvm_info>");
		out.println("\t\t<p name=\"memoryMax\" value=\"" + r.maxMemory() + "\"/>");
		out.println("\t\t<p name=\"memoryTotal\" value=\"" + r.totalMemory() + "\"/>");
		out.println("\t\t<p name=\"memoryFree\" value=\"" + r.freeMemory() + "\"/>");
		SecurityManager sm = System.getSecurityManager();
		// The value is NONE when no security manager is installed.
		out.println("\t\t<p name=\"SecurityManagerClass\" value=\"" + ((sm == null) ? "NONE" : sm.getClass().getName()) + "\"/>");
		out.println("\t</jvm_info>");

		//Add basic proc info.
		if (inclProcInfo)
		{
			out.println("\t<proc>");
			// /proc files exist only on Linux-style systems; elsewhere each exists check fails and
			// an empty proc element is written.
			File f = new File("/proc/" + pid + "/status");
			if (f.exists())
			{
				out.println("\t\t<status>");
				try
				{
					// The file's raw text is copied into the output between the status tags.
					CopyStreamMethod.copyStream(f, out, false);
				}
				catch (IOException e)
				{
					// A read failure is only logged, and the closing tag is still written, so the
					// element stays balanced.
					LogMethod.warning("Unable to read file:", f);
				}
				out.println("\t\t</status>");
			}
			f = new File("/proc/" + pid + "/sched");
			if (f.exists())
			{
				out.println("\t\t<sched>");
				try
				{
					CopyStreamMethod.copyStream(f, out, false);
				}
				catch (IOException e)
				{
					LogMethod.warning("Unable to read file:", f);
				}
				out.println("\t\t</sched>");
			}
			f = new File("/proc/" + pid + "/io");
			if (f.exists())
			{
				out.println("\t\t<io>");
				try
				{
					CopyStreamMethod.copyStream(f, out, false);
				}
				catch (IOException e)
				{
					LogMethod.warning("Unable to read file:", f);
				}
				out.println("\t\t</io>");
			}
			out.println("\t</proc>");
		}

		//If an exception was provided write it out.
		if (exception != null)
		{
			out.println("<exception>");
			exception.printStackTrace(out);
			out.println("</exception>");
		}
		// The perftrc element appears only when the trace buffer holds at least one entry.
		if (RLTPerfTrc.getTraceSize() > 0)
		{
			out.println("<perftrc>");
			RLTPerfTrc.writeTraceData("csv", true, out);
			out.println("</perftrc>");
		}
		if (addEndTag)
		{
			out.println("</jvm_exec>");
		}
		// The stream is flushed but not closed, so a caller can keep writing or close the element
		// later.
		out.flush();
	}
}
