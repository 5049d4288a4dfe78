/*
 * Drains an InputStream on its own thread, one byte at a time, into an OutputStream (a
 * ByteArrayOutputStream unless one is supplied). It counts stored bytes in the base class size.
 * Each constructor assigns the input and output before calling start(), because run() reads both.
 * Bytes past maxData are still read, so the producer never blocks, but they are discarded. The
 * captured text is read with getOutput and cleared with reset, and both lock the byte buffer.
 */
package com.ibm.rlt.system;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A Thread to drain data input into an output stream. This is a very generic class for capturing input streams and storing them in a ByteArrayOutputStream or a provided OutputStream.
 */
public class StreamGobler extends StreamGoblerBase
{
	private static final long	   serialVersionUID = -3429639643367965857L;
	private InputStream			 in;

	/**
	 * The thread starts at once and is a daemon, so it does not keep the JVM alive.
	 */
	public StreamGobler(InputStream in)
	{
		this.in = in;
		this.setName(StreamGobler.class.getName());
		this.setOut(new ByteArrayOutputStream());
		this.setDaemon(true);
		this.start();
	}
	public StreamGobler(String name, InputStream in)
	{
		this.in = in;
		this.setName(name);
		this.setOut(new ByteArrayOutputStream());
		this.setDaemon(true);
		this.start();
	}
	/**
	 * The thread name is the empty string here; the other constructors without a maxData argument
	 * keep the base default of 64 KiB.
	 */
	public StreamGobler(InputStream in, int maxData)
	{
		this.in = in;
		this.setOut(new ByteArrayOutputStream());
		this.setMaxData(maxData);
		this.setName("");
		this.setDaemon(true);
		this.start();
	}
	public StreamGobler(String name, InputStream in, int maxData)
	{
		this.in = in;
		this.setOut(new ByteArrayOutputStream());
		this.setMaxData(maxData);
		this.setName(name);
		this.setDaemon(true);
		this.start();
	}

	public StreamGobler(InputStream in, OutputStream out)
	{
		this.setOut(out);
		this.in = in;
		this.setName(StreamGobler.class.getName());
		this.setDaemon(true);
		this.start();
	}
	public StreamGobler(String name, InputStream in, OutputStream out)
	{
		this.setName(name);
		this.in = in;
		this.setOut(out);
		this.setDaemon(true);
		this.start();
	}
	/**
	 * The caller chooses the daemon flag; a non-daemon gobbler keeps the JVM running until its
	 * stream ends.
	 */
	public StreamGobler(String name, InputStream in, OutputStream out, boolean deamon)
	{
		this.setName(name);
		this.in = in;
		this.setOut(out);
		this.setDaemon(deamon);
		this.start();
	}

	public StreamGobler(String name, InputStream in, OutputStream out, int maxData)
	{
		this.setName(name);
		this.in = in;
		this.setOut(out);
		this.setMaxData(maxData);
		this.setDaemon(true);
		this.start();
	}

	@Override
	public void run()
	{
		int c;
		int amount = 0;

		try
		{
			while (!isClose())
			{
				// read() blocks until a byte arrives, the stream ends or an IOException is thrown.
				c = in.read();
				if (c < 0)
				{
					// End of stream sets the close flag, which is what waitToClose waits for.
					close();
					break;
				}
				// amount counts every byte read, including discarded ones.
				amount++;
				// A maxData of zero or less means no limit.
				if (getMaxData() > 0)
				{
					// Example: with maxData 4 and 10 bytes of input, bytes 1 to 4 are stored and
					// bytes 5 to 10 are read and dropped, leaving size 4.
					if (amount > getMaxData())
					{
						continue;
					}
				}
				if (this.getOut() != null)
				{
					getOut().write(c);
					this.setSize(this.getSize() + 1);
				}
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			// Both streams are closed when the loop ends, including a caller-supplied output
			// stream. Closing a ByteArrayOutputStream has no effect, so getOutput still works
			// afterwards.
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
			if (this.getOut() != null)
			{
				try
				{
					getOut().flush();
					getOut().close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	@Override
	public void reset()
	{
		if (getOut() instanceof ByteArrayOutputStream)
		{
			// The size is checked again under the lock, so a concurrent reset does not clear the
			// buffer twice.
			if (((ByteArrayOutputStream) getOut()).size() > 0)
			{
				synchronized (getOut())
				{
					if (((ByteArrayOutputStream) getOut()).size() > 0)
					{
						setSize(0);
						((ByteArrayOutputStream) getOut()).reset();
					}
				}
			}
		}
	}

	/**
	 * Convert the captured data into a String and return it to the caller.
	 * @return The captured data in character format.
	 */
	@Override
	public String getOutput()
	{
		if (getOut() instanceof ByteArrayOutputStream)
		{
			synchronized (getOut())
			{
				// The bytes are decoded with the platform default charset.
				return new String(((ByteArrayOutputStream) getOut()).toByteArray());
			}
		}
		// Returns null when output goes to a caller-supplied stream that is not a
		// ByteArrayOutputStream.
		return null;
	}

	@Override
	public String toString()
	{
		if (getOut() instanceof ByteArrayOutputStream)
		{
			return getOutput();
		}
		return super.toString();
	}
	public InputStream getIn()
	{
		return in;
	}
	public void setIn(InputStream in)
	{
		this.in = in;
	}
}
