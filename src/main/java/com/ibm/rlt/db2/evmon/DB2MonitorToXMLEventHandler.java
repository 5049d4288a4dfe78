/*
 * Writes event monitor events as an XML document to a PrintStream. The constructor prints the XML
 * declaration and the opening evt_str root, handleEvent prints one line per event indented by its
 * level, and close prints the closing root and closes the stream. Element events (type id 1)
 * become start or end tags, and value events become complete elements whose text is plain, wrapped
 * in CDATA, or hex for binary values. The compact option replaces event names with ids prefixed by
 * e or h. dumpDB2Evmondata runs the stream parser from a source file to a destination with "xml"
 * output.
 */
package com.ibm.rlt.db2.evmon;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.BytesToHexStringMethod;
import com.ibm.rlt.string.StringMethods;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;

public class DB2MonitorToXMLEventHandler extends DB2EvmonEventHandlerBase
{
	private static final long serialVersionUID = -672278238621194482L;

	private PrintStream out;
	
	private boolean compact = false;
	
	/**
	 * Write events as XML to the given stream.
	 * @param out
	 */
	public  DB2MonitorToXMLEventHandler(PrintStream out)
	{
		super();
		this.out = out;
		this.out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		this.out.println("<evt_str>");
	}
	
	/**
	 * Only "compact" is recognized, ignoring case and surrounding spaces; it should be set before
	 * events are written so every tag uses the same naming.
	 */
	public void setOptions(String... opts)
	{
		for (String o : opts)
		{
			if (o.trim().toLowerCase().equals("compact"))
				compact = true;
		}
	}
	
	public DB2MonitorToXMLEventHandler(File out) throws FileNotFoundException
	{
		this(new PrintStream(out));
	}
	
	final static String XML_SPEC_CHARS = "<&";
	/**
	 * Returns true when s contains '<' or '&'; the caller then wraps the value in CDATA instead of
	 * escaping characters.
	 */
	boolean needsEscape(String s)
	{
		for (int i = 0; i < s.length(); ++i)
		{
			char c = s.charAt(i);
			if (XML_SPEC_CHARS.indexOf(c) >= 0)
				return true;
			if (!Character.isValidCodePoint(c))
				return true;
		}
		return false;
	}
	
	@Override
	public void handleEvent(IDB2MonitorEvent evt, IDB2MonitorEventHandler.WHEN when)
	{
		try
		{
			if (when.equals(IDB2MonitorEventHandler.WHEN.NONE))
			{
				evt.writeXML(out);
				return;
			}
			// Indents each line by one space per tree level.
			out.print(StringMethods.chars(' ', evt.getLevel()));
			out.print("<");
			if (evt.getTypeId() == 1)
			{
				boolean isend = when.equals(IDB2MonitorEventHandler.WHEN.END);
				if (isend)
					out.print("/");
				out.print(compact ? "e" + evt.getElementId(): evt.getEventName());
				// Only start tags get the eid attribute; end tags carry just the name.
				if (!isend)
				{
					out.print(" eid=\"");
					out.print(evt.getElementId());					
					out.print("\"");					
				}
				out.println(">");
			}
			else
			{
				if (compact)
				{
					// Binary values are written as hex under an h-prefixed tag, so compact readers
					// can tell them from e-prefixed text values.
					if (evt.isBinaryString())
					{
						out.println("h" + evt.getElementId());
						out.print(">");
						out.print(BytesToHexStringMethod.bytesToHexString((byte[])evt.getValue()));
					}
					else
					{
						out.print("e");
						out.print(evt.getElementId());
						out.print(">");
						String value = evt.getValueAsString();
						if (needsEscape(value))
						{
							out.print("<![CDATA[");
							out.print(value);
							out.print("]]>");
						}
						else
							out.print(value);
					}
					out.print("</");
					out.print(evt.isBinaryString() ? "h" + evt.getElementId(): "e" + evt.getElementId());
					out.println(">");
				}
				else
				{
					out.print(evt.getEventName());
					out.print(" eid=\"");
					out.print(evt.getElementId());					
					out.print("\"");					
					out.print(" teid=\"");
					out.print(evt.getTypeId());					
					out.print("\"");					
					if (evt.isBinaryString())
					{
						out.print(" encoding=\"hex\">");
						out.print(BytesToHexStringMethod.bytesToHexString((byte[])evt.getValue()));					
					}
					else
					{
						out.print(">");
						String value = evt.getValueAsString();
						if (needsEscape(value))
						{
							out.print("<![CDATA[");
							out.print(value);
							out.print("]]>");
						}
						else
							out.print(value);					
					}
					out.print("</");
					out.print(evt.getEventName());
					out.println(">");
				}
			}
		}
		catch(Exception e)
		{
			// Any exception is logged and dropped, so one failing event does not stop the rest of
			// the stream.
			LogMethod.severe("DB2 EvtMon handler error", e);
		}
	}

	@Override
	public void close()
	{
		flushData();
		if (out != null)
		{
			out.println("</evt_str>");
			out.close();
			// Clearing out makes later close or flushData calls, including the one from finalize,
			// do nothing.
			out = null;
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		close();
		super.finalize();
	}

	@Override
	public void flushData()
	{
		if (out != null)
		{
			out.flush();
		}	
	}
	
	@UIAttr(UUID="1d892830-8593-467a-a1dd-e792353935a3", paramNames = "src,dest,_ui", name = "db2_evmon_toxml")
	public static void dumpDB2Evmondata(File src, File dest, IAppHumanInterface.IProcessUserInterface _ui)
			throws IOException, ISerializable.InitException, DB2EvmException
	{
		// Parses the evmon data in src and stores it at dest with "xml" as the only requested
		// output format.
		DB2EvmonStreamParser.parseAndStoreEventMonitorData
				(
						src, null, dest, "none",
						new String[]{"xml"},
						null, false, false, false, true, true, false, false, false, false,
						1000, 10000L, 0, 0, 1, 1, null, null, null, _ui
					);
	}

}
