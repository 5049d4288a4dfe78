package com.ibm.rlt.java;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.logging.LogMethod;

import java.io.Closeable;
import java.io.Flushable;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * quiet close/flush: null is ignored, failures are logged and not thrown
 */
@ClassOfMethods
public class CloseMethod implements IClassOfMethods {

	public static void close(Closeable c) {
		closeObject(c);
	}

	/**
	 * closes an AutoCloseable, a URLConnection (its output stream is closed, a HTTP request completed and disconnected)
	 * or any object with a public close() method
	 */
	public static void closeObject(Object o) {
		// A null argument is ignored.
		if (o == null) {
			return;
		}
		try {
			// Checked first, and this also covers every Closeable.
			if (o instanceof AutoCloseable) {
				((AutoCloseable) o).close();
			} else if (o instanceof URLConnection) {
				URLConnection con = (URLConnection) o;
				// Only a connection opened for output has a request stream to close.
				if (con.getDoOutput()) {
					con.getOutputStream().close();
					if (con instanceof HttpURLConnection) {
						// the written request is sent when the response is asked for
						int rc = ((HttpURLConnection) con).getResponseCode();
						if (rc >= 400) {
							LogMethod.warning("Connection:", con.getURL(), " response code:", rc);
						}
					}
				}
				if (con instanceof HttpURLConnection) {
					((HttpURLConnection) con).disconnect();
				}
			} else {
				// getMethod finds public methods only, inherited ones included. A missing close()
				// ends in the catch and is logged.
				Method m = o.getClass().getMethod("close");
				// Needed when the method is public but its class is not, since invoke would
				// otherwise fail.
				m.trySetAccessible();
				m.invoke(o);
			}
		} catch (Exception e) {
			LogMethod.warning("Unable to close:", o.getClass().getName(), " ", e);
		}
	}

	/** flushes a Flushable or any object with a public flush() method */
	public static void flushObject(Object o) {
		if (o == null) {
			return;
		}
		try {
			if (o instanceof Flushable) {
				((Flushable) o).flush();
			} else {
				Method m = o.getClass().getMethod("flush");
				m.trySetAccessible();
				m.invoke(o);
			}
		} catch (Exception e) {
			LogMethod.warning("Unable to flush:", o.getClass().getName(), " ", e);
		}
	}
}
