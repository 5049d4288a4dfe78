/*
 * Probes TCP reachability by opening a socket with a timeout to every address a host name resolves
 * to, then closing it. The five-argument isPortOpen does the work; the shorter overloads default
 * to a 1000 ms timeout, verbose off and no UI. waitForPortOpen and waitForPortClose loop over that
 * probe until the state changes or their deadline passes. getLocalHostNames reuses the same
 * connect loop to learn which local address the connection used.
 */
package com.ibm.rlt.net;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.logging.LogMethod;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

@ClassOfMethods
public class IsPortOpen implements INetworkClassOfMethods {

	@UIAttr(UUID="3ba90dec-e1bf-4cab-839b-50e6d8260acb",paramNames = "host,port,verbose,_ui")
	public static void isPortOpen(String host,int port,boolean verbose,IAppHumanInterface.IProcessUserInterface _ui) throws UnknownHostException {
		isPortOpen(host,port,1000, verbose, _ui);
	}
	
	public static boolean isPortOpen(String host,int port, int timeout) throws UnknownHostException {
		return isPortOpen(host, port, timeout,false, null);
	}
	
	public static boolean isPortOpen(String host,int port) throws UnknownHostException {
		return isPortOpen(host, port, 1000, false, null);
	}
	
	/**
	 * Every resolved address is tried, even after a success, and the result is true if any one of
	 * them connected. Output goes only to the UI stream, and only when _ui is given.
	 */
	public static boolean isPortOpen(String host,int port, int timeout, boolean verbose, IAppHumanInterface.IProcessUserInterface _ui) throws UnknownHostException {
		PrintStream out = (_ui==null?null:_ui.getUserOutputStream());
		InetAddress[] dst  = InetAddress.getAllByName(host);
		Socket sk = null;
		boolean connected = false;
		for(int i = 0; i < dst.length; i++) {
			try {
				// Each address gets a fresh Socket, because the previous one has already been
				// closed in finally.
				sk = new Socket();
				long start = System.currentTimeMillis();
				sk.connect(new InetSocketAddress(dst[i],port),timeout);
				long stop = System.currentTimeMillis();
				connected = true;
				if(verbose && out != null) {
					InetSocketAddress la = (InetSocketAddress) sk.getLocalSocketAddress();
					InetSocketAddress ra = (InetSocketAddress) sk.getRemoteSocketAddress();
					String lha = la.getAddress().getHostAddress();
					String lhn = la.getAddress().getHostName();
					String rha = ra.getAddress().getHostAddress();
					String rhn = ra.getAddress().getHostName();
					// The line holds the address index, the local and remote endpoints, and the
					// connect time. Each endpoint is written as (name)(ip):[port], with the name
					// left empty when it equals the numeric address.
					out.println(i +
							": (" + (lhn != null && (!lhn.equals(lha)) ? lhn : "") + ")(" + lha + "):[" + la.getPort() + 
							"] -> (" + (rhn != null && (!rhn.equals(rha)) ? rhn : "") + ")(" + rha + "):[" + ra.getPort() + 
							"] connect time(ms):" + (stop - start));
				}
			} catch (UnknownHostException e) {
				LogMethod.warning("UI:Unknown host:",dst[i].getHostAddress());
			} catch (IOException e) {
				// Failures are logged and the loop moves on, so one unreachable address does not
				// stop the checks on the others.
				LogMethod.warning("UI:Connection error on host:",dst[i].getHostAddress()," ",e.getMessage());
			}finally{
				// The socket is closed after each attempt; the method only probes and never keeps
				// a connection.
				if(sk != null) {
					try {sk.close();} catch (IOException e) {}
				}
			}
		}
		if(out != null)
			out.println(connected?"Connected!":"Unable to connect!");
		return connected;
	}

	/**
	 * Gets local host name and ip
	 * @return ip address, host name
	 * @throws UnknownHostException
	 */
	public static String[] getLocalHostNames(String host,int port) throws UnknownHostException {
		// Result is [local ip, local host name]. A later address that connects overwrites an
		// earlier one, and both slots stay null if none connect. Connect errors are logged rather
		// than thrown; only name resolution can throw.
		String[] addrs = new String[2];
		InetAddress[] dst  = InetAddress.getAllByName(host);
		Socket sk = null;
		for(int i = 0; i < dst.length; i++) {
			try {
				sk = new Socket();
				sk.connect(new InetSocketAddress(dst[i],port),1000);
				InetSocketAddress la = (InetSocketAddress) sk.getLocalSocketAddress();
				addrs[0]=la.getAddress().getHostAddress();
				addrs[1]=la.getAddress().getHostName();
			} catch (Exception e) {
				LogMethod.warning(e);
			}finally{
				if(sk != null) {
					try {sk.close();} catch (IOException e) {}
				}
			}
		}
		return addrs;
	}
	
	/** Polls until the port is open; returns false if the timeout elapses first */
	public static boolean waitForPortOpen(String host,int port,long timeoutMS) throws IOException {
		// Each isPortOpen call can block up to 1000 ms per resolved address, so the real wait can
		// exceed timeoutMS by that much. Attempts follow each other with no pause between them.
		long st = System.currentTimeMillis();
		do {
			if(System.currentTimeMillis()-st>timeoutMS) {
				return false;
			}
		}while(!isPortOpen(host, port,1000));
		return true;
	}
	
	/** Polls until the port is closed; returns false if the timeout elapses first */
	public static boolean waitForPortClose(String host,int port,long timeoutMS) throws IOException {
		// Same loop as waitForPortOpen, but it ends successfully once no resolved address accepts
		// a connection.
		long st = System.currentTimeMillis();
		do {
			if((System.currentTimeMillis()-st>timeoutMS)) {
				return false;
			}
		}while(isPortOpen(host, port,1000));
		return true;
	}
	
}
