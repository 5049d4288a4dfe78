/*
 * Builds one JSON object text per top-level event monitor event from the stream of BEGIN/END
 * callbacks and passes it to every registered IDB2MonJsonEventHandler. A level-0 BEGIN starts a
 * fresh StringBuilder that later calls keep appending to. Each element BEGIN (type id 1) appends
 * its name and an opening brace, and each non-null value appends name, value and a comma. Each
 * element END removes the trailing comma through endElement before closing the brace. The setters
 * control trimming, SQL normalization, zero and empty-value exclusion, numeric names and
 * indentation, and WHEN.NONE skips all of this so the event writes its own JSON to out.
 */
package com.ibm.rlt.db2.evmon;

import com.ibm.rlt.lexer.SQLSourceCodeNormalizedLexer;
import com.ibm.rlt.string.BytesToHexStringMethod;

import java.io.IOException;
import java.io.PrintStream;
import java.math.BigInteger;

/**
 * Generate json data from DB2 events
 */
public class DB2MonToJsonEventHandler extends DB2EvmonEventHandlerBase
{
	private static final long serialVersionUID = 2242012413936613626L;
	
	/**
	 * Stream-backed receiver that prints each finished JSON object on its own line, so the output
	 * holds one object per line unless human formatting adds line breaks inside it.
	 */
	public static class DB2MonJsonWriteToStreamEventHandler implements IDB2MonJsonEventHandler
	{
		PrintStream out;
		public DB2MonJsonWriteToStreamEventHandler(PrintStream out)
		{
			this.out = out;
		}
		@Override
		public void handleEvent(String jsonObject)
		{
			out.println(jsonObject);
		}
		@Override
		public void close()
		{
			if (out != null)
				out.close();
		}
	}
	
	/**
	 * Json receiver
	 */
	public static interface IDB2MonJsonEventHandler
	{
		/**
		 * @param jsonObject json object of a top level event, starting with '{' and ending with '}'
		 */
		public void handleEvent(String jsonObject);
		public void close();
	}
	
	/**
	 * Stream to output report.
	 */
	private PrintStream out;
	
	/**
	 * Handlers for parsed data.
	 */
	private IDB2MonJsonEventHandler[] handlers;

	/**
	 * Holds the JSON text of the current top-level event; it is created on a level-0 BEGIN and
	 * read on the matching level-0 END, so a level-0 BEGIN must arrive before any other BEGIN or
	 * END event.
	 */
	private StringBuilder sb;
	/** 
	 * If use IDs instead of labels.
	 */
	private boolean useNumericElementIds;
	
	/**
	 * Indent output?
	 */
	private boolean humanFormatting;
	
	/**
	 * Trim string values of leading and trailing spaces.
	 */
	private boolean trimStrings;
	
	/**
	 * Remove fancy SQL formatting.
	 */
	private boolean normalizeSQL;
	
	/**
	 * Do not add explicit zero numeric values
	 */
	private boolean excludeZeroValues;
	
	/**
	 * Do not add explicit empty string values
	 */
	
	private boolean excludeEmptyStrings;
	
	/**
	 * The stream is used twice: wrapped as the only JSON receiver, and kept in out for WHEN.NONE
	 * events, which write to it directly.
	 */
	public DB2MonToJsonEventHandler(PrintStream out)
	{
		this(new DB2MonJsonWriteToStreamEventHandler(out));
		this.out = out;
	}
	
	/**
	 * Only the PrintStream constructor sets out, so with this constructor WHEN.NONE events get no
	 * stream of their own.
	 */
	public DB2MonToJsonEventHandler(IDB2MonJsonEventHandler... eventHandlers)
	{
		handlers = eventHandlers;
	}

	@Override
	public void handleEvent(IDB2MonitorEvent evt, IDB2MonitorEventHandler.WHEN when)
	{
		if (when.equals(IDB2MonitorEventHandler.WHEN.NONE))
		{
			evt.writeJSON(out);
			return;
		}

		Object value = null;
		// For element id 42 this gives "E42" when numeric ids are on, otherwise the event name.
		String elemName = useNumericElementIds? "E" + evt.getElementId(): evt.getEventName();
		if ((evt.getLevel() == 0) && when.equals(IDB2MonitorEventHandler.WHEN.BEGIN))
		{
			sb = new StringBuilder();
			sb.append('{');
			if (humanFormatting)
				sb.append(System.lineSeparator());
		}
		if (when.equals(IDB2MonitorEventHandler.WHEN.BEGIN))
		{
			//output
			value = evt.getValue();
			if (value instanceof String)
			{
				String s = value.toString();
				if (trimStrings)
				{
					s = s.trim();
				}
				// Only events whose name ends with STMT_TEXT are normalized; if the lexer throws
				// IOException, s keeps its trimmed or raw text.
				if (normalizeSQL && evt.getEventName().endsWith("STMT_TEXT"))
				{
					SQLSourceCodeNormalizedLexer lexer = new SQLSourceCodeNormalizedLexer(s);
					try
					{
						s = lexer.getNormalizedString(null);
					}
					catch (IOException e)
					{
					}
				}
				// Only double quotes are escaped before the value is placed between quotes below.
				s = s.replace("\"", "\\\"");
				// A null value makes the code below leave out both the name and the value.
				if (excludeEmptyStrings && s.length() == 0)
					value = null;
				else value = s;
			}
			else
			if (excludeZeroValues)
			{
				// The zero test is done per boxed numeric type; values of any other type, such as
				// byte arrays, are never dropped here.
				if (value instanceof Integer)
				{
					if (((Integer)value).intValue() == (int)0) value = null;
				}
				else
				if (value instanceof Long)
				{
					if (((Long)value).longValue() == (long)0) value = null;
				}
				else
				if (value instanceof BigInteger)
				{
					if (((BigInteger)value).equals(BigInteger.ZERO)) value = null;
				}
				else
				if (value instanceof Double)
				{
					if (((Double)value).doubleValue() == (double)0) value = null;
				}
				else
				if (value instanceof Float)
				{
					if (((Float)value).floatValue() == (float)0) value = null;
				}
			}
			// Elements always get a name key, because their braces follow; values get one only if
			// they survived the exclusion filters.
			if ((evt.getTypeId() == 1) || (value != null)) //will get name
			{
				indent(evt.getLevel());
				sb.append('"');
				sb.append(elemName);
				sb.append("\":");
			}
		}
		//done name if needed
		if (evt.getTypeId() == 1) //element
		{
			if (when.equals(IDB2MonitorEventHandler.WHEN.BEGIN))
			{
				sb.append('{');
			}
			else
			{
				// endElement turns the comma after the element's last member into a space, and the
				// comma after '}' separates the element from its next sibling.
				endElement('}');
				sb.append(',');
			}
			if (humanFormatting)
				sb.append(System.lineSeparator());
		}
		else //value
		{
			if (value != null)
			{			
				if (value instanceof String)
				{
					sb.append('"');
					sb.append(value);
					sb.append('"');
				}
				else
				if (value instanceof byte[])
				{
					// A byte array becomes a hex string plus a sibling key, e.g.
					// "X":"0a1b","X.encoding":"hex", so readers can tell it from an ordinary
					// string.
					sb.append('"');
					sb.append(BytesToHexStringMethod.bytesToHexString((byte[])value));
					sb.append('"');
					sb.append(","); // add special field to record data type.
					if (humanFormatting)
					{
						sb.append(System.lineSeparator());
						indent(evt.getLevel());
					}
					sb.append('"');
					sb.append(elemName);
					sb.append(".encoding\":\"hex\"");
				}
				else
				{
					sb.append(value);
				}
				sb.append(',');
				if (humanFormatting)
					sb.append(System.lineSeparator());
			}
		}
		if (evt.getLevel() == 0)
		{
			// At a level-0 element END the branch above has already closed the event's own braces
			// and appended a comma; this call turns that comma into a space and adds the '}'
			// matching the '{' opened at the level-0 BEGIN, giving {"X":{...} }.
			if (when.equals(IDB2MonitorEventHandler.WHEN.END) && (evt.getTypeId() == 1))
				endElement('}');
			//output to all handlers
			if (when.equals(IDB2MonitorEventHandler.WHEN.END) && (evt.getTypeId() == 1))
			{
				// Only the complete top-level object is sent, and each handler receives the same
				// string.
				String msg = sb.toString();
				for (IDB2MonJsonEventHandler h : handlers)
					h.handleEvent(msg);
			}
		}
	}
	
	/**
	 * Appends level+1 spaces, e.g. three for level 2, and nothing when human formatting is off.
	 */
	void indent(int level)
	{
		if (humanFormatting)
		{
			for (int i = 0; i <= level; ++i)
				sb.append(' ');
		}
	}
	
	/**
	 * Scans back past newlines and spaces to the last significant character and overwrites it with
	 * a space if it is a comma; the '{' at the start of sb means the scan always finds a
	 * character.
	 */
	void endElement(char end)
	{
		int idx = -1;
		for (int i = sb.length()-1; i >= 0; --i)
		{
			if ("\n ".indexOf(sb.charAt(i)) >= 0)
				continue;
			idx = i;
			break;
		}
		if (sb.charAt(idx) == ',')
			sb.setCharAt(idx, ' ');
		sb.append(end);
	}

	public IDB2MonJsonEventHandler[] getHandlers()
	{
		return handlers;
	}

	public void setHandlers(IDB2MonJsonEventHandler[] handlers)
	{
		this.handlers = handlers;
	}

	public boolean isUseNumericElementIds()
	{
		return useNumericElementIds;
	}

	public void setUseNumericElementIds(boolean useNumericElementIds)
	{
		this.useNumericElementIds = useNumericElementIds;
	}

	public boolean isHumanFormatting()
	{
		return humanFormatting;
	}

	public void setHumanFormatting(boolean humanFormatting)
	{
		this.humanFormatting = humanFormatting;
	}

	public boolean isTrimStrings()
	{
		return trimStrings;
	}

	public void setTrimStrings(boolean trimStrings)
	{
		this.trimStrings = trimStrings;
	}

	public boolean isNormalizeSQL()
	{
		return normalizeSQL;
	}

	public void setNormalizeSQL(boolean normalizeSQL)
	{
		this.normalizeSQL = normalizeSQL;
	}

	public boolean isExcludeZeroValues()
	{
		return excludeZeroValues;
	}

	public void setExcludeZeroValues(boolean excludeZeroValues)
	{
		this.excludeZeroValues = excludeZeroValues;
	}

	public boolean isExcludeEmptyStrings()
	{
		return excludeEmptyStrings;
	}

	public void setExcludeEmptyStrings(boolean excludeEmptyStrings)
	{
		this.excludeEmptyStrings = excludeEmptyStrings;
	}

	@Override
	public void close()
	{
		// Closes each JSON receiver; the stream-backed one closes its PrintStream.
		for (IDB2MonJsonEventHandler h : handlers)
		h.close();
	}
}
