/*
 * Provides the base for stream-draining threads. It keeps a close flag, the output and trace
 * streams, an optional backup file, a stored-byte count and a maxData cap that subclasses enforce.
 * reset, getOutput and logOutput do nothing here and are meant to be overridden. close raises the
 * flag and interrupts the thread; read loops check isClose between reads, and waitToClose polls
 * the same flag.
 */
package com.ibm.rlt.system;

import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SleepMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Also implements ISerializable, whose init and initOnce hooks only record that initialization
 * happened.
 */
public class StreamGoblerBase extends Thread implements ISerializable
{
	private static final long serialVersionUID = 4717246124460967757L;
	private boolean	  close   = false;
	private String	   streamName;
	private File		  fileBackup;
	private OutputStream out;
	private OutputStream traceOut;

	private int		  size;
	/**
	 * The default cap is 64 * 1024 = 65536 bytes.
	 */
	private int		  maxData = 64 * 1024;
	private boolean	  initialized;
	public String getStreamName()
	{
		return streamName;
	}
	public void setStreamName(String streamName)
	{
		this.streamName = streamName;
		// The thread name gets the RLT_SG_ prefix; for example, stream name "err" gives the thread
		// name RLT_SG_err.
		this.setName("RLT_SG_" + streamName);
	}
	/**
	 * An in-memory buffer yields a snapshot copy of the bytes so far. Otherwise, a backup file is
	 * re-read after flushing the output so buffered bytes reach the file. Returns null when
	 * neither applies.
	 */
	public InputStream getInputStream() throws IOException
	{
		if (out instanceof ByteArrayOutputStream)
		{
			return new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray());
		}
		else if (out instanceof FileOutputStream || fileBackup != null)
		{
			if (out != null)
			{
				out.flush();
			}
			return new FileInputStream(fileBackup);
		}
		return null;
	}

	/**
	 * The flag is set before the interrupt, so a loop that wakes up sees it and exits.
	 */
	public void close()
	{
		close = true;
		try
		{
			this.interrupt();
		}
		catch (Throwable t)
		{
		}
	}

	public void reset()
	{
	}
	public String getOutput()
	{
		return null;
	}

	public int getSize()
	{
		return size;
	}
	public File getFileBackup()
	{
		return fileBackup;
	}
	public void setFileBackup(File fileBackup)
	{
		this.fileBackup = fileBackup;
	}
	public OutputStream getOut()
	{
		return out;
	}
	public void setOut(OutputStream out)
	{
		this.out = out;
	}
	public int getMaxData()
	{
		return maxData;
	}
	public boolean isClose()
	{
		return close;
	}
	public void setMaxData(int maxData)
	{
		this.maxData = maxData;
	}
	public void setSize(int size)
	{
		this.size = size;
	}
	public void logOutput(String msg)
	{
	}
	public OutputStream getTraceOut()
	{
		return traceOut;
	}
	public void setTraceOut(OutputStream traceOut)
	{
		this.traceOut = traceOut;
	}
	public void setClose(boolean close)
	{
		this.close = close;
	}
	/**
	 * A timeout of zero or less waits with no limit, polling every 100 ms until the flag is set.
	 */
	public void waitToClose(long timeoutMS)
	{
		long start = System.currentTimeMillis();
		while (!isClose())
		{
			if (timeoutMS > 0)
			{
				if (System.currentTimeMillis() - start > timeoutMS)
				{
					return;
				}
			}
			SleepMethod.sleep(100);
		}
	}
	@Override
	public void init() throws InitException
	{
		initialized = true;
	}
	/**
	 * Calls init only on the first call; after that, later calls do nothing.
	 */
	@Override
	public void initOnce() throws InitException
	{
		if (!initialized)
		{
			init();
			initialized = true;
		}
	}
}
