package com.ibm.rlt.net;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.logging.LogMethod;

import java.net.InetAddress;
import java.net.UnknownHostException;

@ClassOfMethods
public class GetHostNameMethod implements INetworkClassOfMethods {

	/**
	 * @return the name of the local host, "localhost" when it can not be resolved
	 */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			// A resolution failure is not fatal: it is logged and the fixed name "localhost" is
			// returned.
			LogMethod.warning("Unable to resolve the local host name:", e);
			return "localhost";
		}
	}
}
