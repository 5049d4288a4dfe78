package com.ibm.rlt.streams;

import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.worker.IWorker;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Class to proxy input stream into piped stream and read thru the buffer.
 */
public class PipedBufferedActiveInputStream extends InputStream {
	private String name;
	private File file;
	private InputStream istr;
	private PipedInputStream pis;
	private PipedOutputStream pos;
	private IWorker worker;
	private int bufferSize;

	/**
	 * Constructor reading from a given input stream
	 *
	 * @param name used to recognize worker child of source thread.
	 */

	public PipedBufferedActiveInputStream(IWorkerContainer parent, String name, InputStream istr, int bufferSize)
			throws IOException {
		this.name = name;
		this.istr = istr;
		this.bufferSize = bufferSize;
		init(parent);
	}

	/**
	 * Constructor reading from a file
	 *
	 * @param input file to read
	 * @throws IOException
	 */
	public PipedBufferedActiveInputStream(IWorkerContainer parent, File input, int bufferSize) throws IOException {
		this.bufferSize = bufferSize;
		file = input;
		init(parent);
	}

	/**
	 * initialization routine common to all constructors of this class.
	 *
	 */
	void init(IWorkerContainer parent) {
		// Copying starts at construction. A source or pipe that fails to open stops the worker
		// instead of throwing from the constructor.
		worker = new TransferWorker(parent, name);
		worker.startProcessing();
	}

	class TransferWorker extends Worker {
		/**
		 * constructor.
		 *
		 * @param container the worker container, who manages the life cycle of the worker.
		 * @param name      the name of the worker
		 */
		public TransferWorker(IWorkerContainer container, String name) {
			super(container, name);
		}

		/**
		 * open the input stream and the pipe.
		 */
		public void beforeStart() throws Exception {
			super.beforeStart();
			// The source is null only for the file constructor, so the file is opened on the
			// worker thread.
			if (PipedBufferedActiveInputStream.this.istr == null) {
				try {
					PipedBufferedActiveInputStream.this.istr = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					LogMethod.warning("Stop worker " + getName() + " due to input source open error:", e);
					stopProcessing();
				}
			}
			PipedBufferedActiveInputStream.this.pos = new PipedOutputStream();
			try {
				// bufferSize is the pipe capacity. pos.write blocks while it is full until the
				// reader drains it.
				pis = new PipedInputStream(PipedBufferedActiveInputStream.this.pos, bufferSize);
			} catch (IOException e) {
				LogMethod.warning("Stop worker " + getName() + " due to pipe input open error:", e);
				stopProcessing();
			}
		}

		/**
		 * main loop is copying the data from input stream to output stream.
		 */
		public void mainLoop() throws IOException {
			while (isContinueProcessing()) {
				// Copies one byte per call. A negative value means end of source and ends the
				// loop.
				int v = PipedBufferedActiveInputStream.this.istr.read();
				if (v < 0) {
					break;
				}
				pos.write(v);
			}
		}

		/**
		 * close the input stream and the pipe.
		 */
		public void beforeStop() throws Exception {
			try {
				PipedBufferedActiveInputStream.this.istr.close();
			} catch (IOException e) {
				LogMethod.info(e);
			}
			PipedBufferedActiveInputStream.this.istr = null;
			try {
				pis.close();
			} catch (IOException e) {
				// ignore
			}
			// Cleared so that read() after stopping reports no stream.
			pis = null;
			try {
				pos.close();
			} catch (IOException e) {
				// ignore
			}
			super.beforeStop();
		}
	}


	/**
	 * read data from the piped input stream.
	 */

	public int read() throws IOException {
		// pis is null until the worker's beforeStart creates it and again after beforeStop, so
		// reads at those times throw.
		if (pis == null) {
			throw new IOException("No input stream available!");
		}
		return pis.read();
	}

	/**
	 * close the input stream and stop the worker.
	 */

	public void close() throws IOException {
		// Stops the worker and waits at most 500 ms. An interrupt during the wait is ignored.
		super.close();
		worker.stopProcessing();
		try {
			worker.waitToStopProcessing(500);
		} catch (InterruptedException e) {
			// ignore
		}
	}
}
