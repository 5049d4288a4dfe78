package com.ibm.rlt.system;

import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.streams.FileSegmentedCompressedOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.CharBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * A Thread to drain text input into an output stream, an optional trace file and a set of line handlers.
 *
 *
 * When a client adds an ITextLineHandler to the current set managed by this class the handler can indicate if his target class (stream) provided requires partial line processing (i.e. prompts)
 * or only full lines.
 *
 *
 */
public class TextStreamGobbler extends StreamGoblerBase
{
	private static final long serialVersionUID = 5717099429107756535L;
	private Reader reader;
	private PrintStream out;
	private PrintStream traceOut;

	/**
	 * Volatile because handlers can be added from other threads while run() is reading. It stays
	 * null until a handler is given.
	 */
	private volatile Set<ITextLineHandler> lineHandlers;

	private StringBuilder line;

	private CharBuffer inputBuffer;

	/** Create an object prepared for a child process if it is to be used reading a Reader directly.
	 *
	 * @param name Name of TextStreamGobbler.
	 * @param reader Reader to capture.
	 * @param handlers Line handlers to notify.
	 */
	public TextStreamGobbler(String name, Reader reader, ITextLineHandler...handlers)
	{
		this.reader = reader;
		this.setName(name);
		this.setDaemon(true);
		if (handlers.length > 0)
		{
			// A synchronized set still needs the explicit lock taken in run() while it is being
			// iterated.
			lineHandlers = Collections.synchronizedSet(new HashSet<>());
			for (ITextLineHandler handler : handlers)
			{
				lineHandlers.add(handler);
			}
		}
	}

	/** Create an object prepared for a child process if it is to be used reading an InputStream directly.
	 *
	 * @param name Name of TextStreamGobbler.
	 * @param input Input stream to capture.
	 * @param out Output stream to write data to. Optional (null allowed).
	 * @param createTrace true will indicate the captured data should be stored to a file.
	 * @param compressTrace if true compress the data being written to a trace file. Ignored if createTrace is false.
	 * @param handlers Line handlers to notify.
	 * @throws IOException Thrown if the trace file cannot be created.
	 */
	public TextStreamGobbler(String name, InputStream input, OutputStream out, boolean createTrace, boolean compressTrace, ITextLineHandler...handlers) throws IOException
	{
		this.reader = new InputStreamReader(input);
		this.out = (out != null) ? new PrintStream(out) : null;
		if (name == null)
		{
			// The generated name also becomes the trace file name, so each gobbler gets its own
			// trace file.
			name = TextStreamGobbler.class.getSimpleName() + ":" + UUID.randomUUID();
		}
		this.setName(name);
		this.setDaemon(true);
		if (handlers.length > 0)
		{
			lineHandlers = Collections.synchronizedSet(new HashSet<>());
			for (ITextLineHandler handler : handlers)
			{
				lineHandlers.add(handler);
			}
		}
		if (createTrace)
		{
			this.traceOut = new PrintStream(new FileSegmentedCompressedOutputStream(GetCWDMethod.getCWD(), name, (compressTrace) ? "trc.txt.gz" : "trc.txt",0));
		}
	}

	public synchronized void allocateExpectedEchoBuffer(int size)
	{
		this.inputBuffer = CharBuffer.allocate(size);
	}
	/**
	 * The default capacity is 4096 chars. CharBuffer.append throws BufferOverflowException once
	 * the buffer is full.
	 */
	public synchronized void writeExpectedEcho(String str)
	{
		if (this.inputBuffer == null)
		{
			this.inputBuffer = CharBuffer.allocate(4096);
		}
		this.inputBuffer.append(str);
	}
	@Override
	public void run()
	{
		try
		{
			line = new StringBuilder();
			while (!isClose())
			{
				// Reads one char at a time so that partial handlers can react to prompts that have
				// no line end.
				int ch = reader.read();

				if (ch == -1)
				{
					close();
					break;
				}
				char c = (char) ch;
				//Write the read byte (character) to the trace if active.
				if (this.traceOut != null)
				{
					traceOut.write(c);
				}
				line.append(c);

				// The field is read into a local once, so a concurrent setLineHandler cannot swap
				// the set mid-loop.
				Set<ITextLineHandler> partialHandlers = lineHandlers;
				if (partialHandlers != null)
				{
					synchronized (partialHandlers)
					{
						for (ITextLineHandler h : partialHandlers)
						{
							if (h instanceof ITextPartialLineHandler)
							{
								// Each partial handler may return a different buffer, which
								// becomes the current line for the next handler and for the rest
								// of this pass.
								line = ((ITextPartialLineHandler) h).handleLineBuffer(line);
							}
						}
					}
				}
				// Full-line handlers and out only see complete lines, and these include the
				// trailing newline. Text after the last newline at end of input stays in line,
				// where getLine and logLine can reach it.
				if (c == '\n')
				{
					if (out != null)
					{
						out.print(line);
					}
					Set<ITextLineHandler> fullHandlers = lineHandlers;
					if (fullHandlers != null)
					{
						// A single String snapshot is shared by all full-line handlers.
						String l = line.toString();
						synchronized (fullHandlers)
						{
							for (ITextLineHandler h : fullHandlers)
							{
								if (h instanceof ITextFullLineHandler)
								{
									((ITextFullLineHandler) h).handleLine(l);
								}
							}
						}
					}
					line = new StringBuilder();
				}
			}
		}
		catch (Exception e)
		{
			LogMethod.warning("Line read error", e);
		}
		finally
		{
			if (this.out != null)
			{
				this.out.flush();
			}
			if (this.traceOut != null)
			{
				this.traceOut.flush();
				// The trace stream belongs to this gobbler and is closed here. out is only
				// flushed, because the caller owns it.
				this.traceOut.close();
			}
		}
	}

	@Override
	public synchronized void setOut(OutputStream out)
	{
		super.setOut(out);
		if (out != null)
		{
			this.out = new PrintStream(out);
		}
		else
		{
			this.out = null;
		}

	}
	@Override
	public synchronized void setTraceOut(OutputStream out)
	{
		super.setTraceOut(out);
		if (out != null)
		{
			this.traceOut = new PrintStream(out);
		}
		else
		{
			this.traceOut = null;
		}

	}
	public Set<ITextLineHandler> getLineHandlers()
	{
		return lineHandlers;
	}

	public synchronized void setLineHandler(ITextLineHandler...handlers)
	{
		if (this.lineHandlers == null)
		{
			this.lineHandlers = Collections.synchronizedSet(new HashSet<>());
		}
		for (ITextLineHandler h : handlers)
		{
			lineHandlers.add(h);
		}
	}
	/**
	 * Send the data content of the stream to the logger as a single line.
	 * @param msg Message to precede the data stream.
	 */
	public synchronized void logLine(String msg)
	{
		LogMethod.info(msg, line);
	}

	public synchronized StringBuilder getLine()
	{
		return line;
	}
	public synchronized void add(ITextLineHandler handler)
	{
		setLineHandler(handler);
	}

}
