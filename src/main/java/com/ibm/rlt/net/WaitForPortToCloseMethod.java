package com.ibm.rlt.net;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.TimeDeltaToString;

import java.net.UnknownHostException;

@ClassOfMethods
public class WaitForPortToCloseMethod implements INetworkClassOfMethods {

	/**
	 * Waits until the specified port (on the specified host) is closed within some time frame. If the port
	 * is already closed, returns right away.
	 *  
	 * @param port - the port to be polled.
	 * @param host - the host machine.
	 * @param timeoutSec - in seconds. this let the user wait for some seconds.
	 *  the default time will be 60 seconds (1 minute).
	 * @param sampleTimeMS - the time that between each polling
	 *        the default time will be 500 milli seconds.
	 * @return true if the port was found closed
	 * @throws UnknownHostException 
	 */
	public static boolean waitForPortToClose(int port, String host, int timeoutSec, int sampleTimeMS) throws UnknownHostException {

		// This check runs before the defaults below are applied, so a port that is already closed
		// returns true whatever the other arguments are.
		if (!IsPortOpen.isPortOpen(host, port, 1000)) { // Initial check - if port is closed right now, return.
			return true;
		}
		// Non-positive values become 60 s and 500 ms. With those, about 120 polls run if each
		// probe fails fast.
		if (timeoutSec <= 0) {
			timeoutSec = 60; //sec
		}
		if (sampleTimeMS <= 0) {
			sampleTimeMS = 500; // msec
		}

		if (LogMethod.isInfoLoggable()) {
			LogMethod.info(//
					"Start waiting for port to close host=", host, " port=", port, " max wait=",
					TimeDeltaToString.timeDeltaToStringMS(timeoutSec * 1000), //
					" sample time(ms)=", sampleTimeMS//
			);
		}
		boolean ret = false;

		long start = System.currentTimeMillis();
		// Long arithmetic keeps a large timeoutSec from overflowing.
		long maxtime = timeoutSec * 1000L;
		long delta = 0;

		// Main polling loop
		while (true) {
			if (!IsPortOpen.isPortOpen(host, port, 1000)) {
				delta = System.currentTimeMillis() - start;
				ret = true;
				break;
			} else {
				delta = System.currentTimeMillis() - start;
				// Each probe may take up to 1000 ms on top of the sleep, so the wait can pass
				// maxtime by about one probe plus one sleep. The method returns false if the port
				// is still open at that point.
				if (delta > maxtime) {
					break;
				}
			}
			SleepMethod.sleep(sampleTimeMS);
		}

		if (LogMethod.isInfoLoggable()) {
			// @formatter:off
			LogMethod.info(
					"Start waiting for port (", ret?"found closed":"found open",") host=", host,
					" port=", port,
					" after ", TimeDeltaToString.timeDeltaToStringMS(delta)
			);
			// @formatter:on
		}
		return ret;
	}
}
