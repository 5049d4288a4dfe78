package com.ibm.rlt.db2.evmon;

import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Writes CSV records of specified events.
 * Columns are provided via a column map with mapping from fully qualified
 * event names to optional column names.
 * Rows are passed to an assembly of subhandlers of IDB2MonCSVEventHandler
 * which receive the column values of each row.
 * 
 * Usage is like this:
 * 
 * <code>
 * DB2MonToCSVEventHandler csvout = new DB2MonToCSVEventHandler
 * 	(int elementIdThatStartsNewCVSLine, boolean writeColumnNamesHeader,
 *	 String[][] columnMap,
 *   IDB2MonCSVEventHandler... outputs
 *   );
 * </code>
*/
public class DB2MonToCSVEventHandler extends DB2EvmonEventHandlerBase
{
	
	/**
	 * CSV record (row) consumer
	 * */
	public static interface IDB2MonCSVEventHandler
	{
		/**
		 * @param row column values of a CSV row, printed out to somewhere
		 */
		public void handle(List<String> row);
		/** 
		 * Stop handling, like close file
		 */
		public void close();
	}
	
	/**
	 * Writes CSV lines/rows to output stream.
	 * No internal buffering.
	 */
	public static class WriteToCSVStreamSimpleHandler implements IDB2MonCSVEventHandler
	{
		/**
		 * Output stream to dump CSV lines.
		 */
		private PrintStream out;
		
		public WriteToCSVStreamSimpleHandler(PrintStream out)
		{
			this.out = out;
		}
		
		public WriteToCSVStreamSimpleHandler(File out) throws FileNotFoundException
		{
			this.out = new PrintStream(out);
		}
		
		@Override
		public void handle(List<String> row)
		{
			boolean first = true;
			for (String v : row)
			{
				if (first)
					first = false;
				else
					out.print(',');
				out.print(CSVWriter.quoteIfRequired(v == null ? "" : v, ',', '"'));
			}
			out.println();
		}
		
		public PrintStream getOut()
		{
			return out;
		}
		
		public void setOut(PrintStream out)
		{
			this.out = out;
		}
		
		@Override
		public void close()
		{
			if (out != null)
			{
				out.flush();
				out.close();
			}
		}
	}
	
	private static final long serialVersionUID = 3534393002322305683L;
	
	private int elementId;
	
	/**
	 * Receive fully filtered rows
	 */
	private List<IDB2MonCSVEventHandler> handlers;
	
	/**
	 * Pairs of { FQN event name, column name (may be null) }.
	 */
	private String[][] columnToFQNMap;
	
	/**
	 * Write column names as the first row if true
	 */
	private boolean writeHeader;
	
	/**
	 * Used to generate full path names
	 */
	private Stack<String> elementNames = new Stack<>();
	
	/**
	 * parsed FQN name->value map
	 */
	private Map<String, String> row;
	
	private int rowsWritten = 0;
	
	/**
	 * True when the current top level event is not the one to be exported.
	 */
	private boolean skip;
	
	private File dbFolder;
	
	public DB2MonToCSVEventHandler(File db)
	{
		row = new HashMap<>();
		handlers = new ArrayList<>();
		dbFolder = db;
	}
	
	public DB2MonToCSVEventHandler
	(int element,
	 boolean writeHeader,
	 String[][] colmnToFQNMap,
	 IDB2MonCSVEventHandler... handlers)
	{
		row = new HashMap<>();
		this.handlers = new ArrayList<>();
		for (IDB2MonCSVEventHandler h : handlers)
			this.handlers.add(h);
		this.elementId = element;
		this.writeHeader = writeHeader;
		this.columnToFQNMap = colmnToFQNMap;
	}
	
	String getEvtFQNname()
	{
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String name : elementNames)
		{
			if (first)
				first = false;
			else
				sb.append('.');
			sb.append(name);
		}
		return sb.toString();
	}
	
	void buildColumnToFQN()
	{
		if (columnToFQNMap != null)
			return;
		List<String> keys = new ArrayList<>();
		keys.addAll(row.keySet());
		Collections.sort(keys);
		columnToFQNMap = new String[keys.size()][];
		for (int i = 0; i < keys.size(); ++i)
			columnToFQNMap[i] = new String[] { keys.get(i), null };
	}
	
	@Override
	public void handleEvent(IDB2MonitorEvent evt, IDB2MonitorEventHandler.WHEN when)
	{
		skip = (evt.getLevel() == 0) && (evt.getElementId() != elementId);
		if (when.equals(IDB2MonitorEventHandler.WHEN.BEGIN))
		{
			elementNames.push(evt.getEventName());
			if (evt.getTypeId() != 1)
			{
				row.put(getEvtFQNname(), evt.getValueAsString());
				elementNames.pop();
			}
		}
		else
		{
			elementNames.pop();
			if (elementNames.isEmpty())
			{
				if (skip == false)
				{
					buildColumnToFQN();
					List<String> csv_row = new ArrayList<>();
					// this is the row we have collected
					if ((rowsWritten == 0) && writeHeader)
					{
						for (String[] mapping : columnToFQNMap)
							csv_row.add(mapping[1] == null? mapping[0]: mapping[1]);
						for (IDB2MonCSVEventHandler h : handlers)
						h.handle(csv_row);
						++rowsWritten;
						csv_row.clear();
					}
					for (String[] mapping : columnToFQNMap)
						csv_row.add(row.get(mapping[0]));
					for (IDB2MonCSVEventHandler h : handlers)
						h.handle(csv_row);
					++rowsWritten;
				}
				skip = false;
				row.clear();
			}
		}
				
	}
	public int getElementId()
	{
		return elementId;
	}

	public void setElementId(int elementId)
	{
		this.elementId = elementId;
	}

	public List<IDB2MonCSVEventHandler> getHandlers()
	{
		return handlers;
	}

	public void setHandlers(List<IDB2MonCSVEventHandler> handlers)
	{
		this.handlers = handlers;
	}

	public String[][] getColumnToFQNMap()
	{
		return columnToFQNMap;
	}

	public void setColumnToFQNMap(String[][] columnToFQNMap)
	{
		this.columnToFQNMap = columnToFQNMap;
	}

	public boolean isWriteHeader()
	{
		return writeHeader;
	}

	public void setWriteHeader(boolean writeHeader)
	{
		this.writeHeader = writeHeader;
	}

	public int getRowsWritten()
	{
		return rowsWritten;
	}

	public Stack<String> getElementNames()
	{
		return elementNames;
	}

	@Override
	public void flushData()
	{
		
	}

	@Override
	public void close()
	{
		for (IDB2MonCSVEventHandler h: handlers)
			h.close();
	}
	
	
}
