package com.ibm.rlt.net;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.logging.LogMethod;

import java.net.UnknownHostException;

@ClassOfMethods
public class FindServerPortInRangeMethod implements INetworkClassOfMethods {
	/** Finds the first port on the given host between minPort and maxPort that is not open
	 * @return zero if every port in range is open
	 * @throws UnknownHostException 
	 */
	public static int findServerPortInRange(String host,int minPort,int maxPort) throws UnknownHostException {
		// Ports are tried in ascending order, and both bounds count. If minPort > maxPort, the
		// method returns 0 at once.
		for(int i=minPort;i<=maxPort;i++) {
			if(!IsPortOpen.isPortOpen(host,i)) {
				LogMethod.info("Found new (not open) port:",i);
				return i;
			}
		}
		return 0;
	}
}
