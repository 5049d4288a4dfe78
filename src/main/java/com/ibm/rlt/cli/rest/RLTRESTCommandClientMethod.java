/*
 * Runs a command on a REST server by putting it in an HTTP GET, or a POST when there is input to
 * send, and starts a local server first if the feedback file shows none is reachable. main turns
 * command-line arguments into option values and a command string, then hands them to
 * rltRESTCommandClient. That method loads the feedback file, picks the URL and credentials, sends
 * the request and copies the reply to out. It follows redirects by calling itself with the session
 * cookie. rltRESTCommandClientLocalStart deletes any old feedback file, launches the start command
 * and waits for a new file and an open port.
 */
package com.ibm.rlt.cli.rest;

import com.ibm.rlt.RLTExecSubprocessCommandMethod;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.cli.http.IRLTRestCommandServletConstants;
import com.ibm.rlt.cli.http.RLTServerFeeback;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.fileMethods.WaitForFileMethod;
import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.java.getters.GetFullExceptionMessageMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.WaitForPortToCloseMethod;
import com.ibm.rlt.net.WaitForPortToOpenMethod;
import com.ibm.rlt.streams.CopyStreamMethod;
import com.ibm.rlt.string.TimeDeltaToString;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.bind.DatatypeConverter;

/**
 * RLT Java REST client implementation. Can be also used as a command client from batch jobs.
 *
 */
public class RLTRESTCommandClientMethod implements IClassOfMethods,IRLTRestCommandServletConstants {

	/**
	 * An argument of the form name=value whose name matches one of the underscore-wrapped option
	 * names, ignoring case, sets that option. A lone "-" makes stdin the posted input. Every other
	 * argument is added to the command, wrapped in double quotes if it holds a blank, or in single
	 * quotes if it also holds a double quote.
	 */
	public static void main(String[] args){  
		LogMethod.configureLogging(RLTRESTCommandClientMethod.class);

		try{
			InputStream istr = null;
			URL url = null;
			// Besides bounding the local start, this value becomes the HTTP read timeout in
			// rltRESTCommandClient.
			long restartTimeoutMS = 60000;
			File serverFeedbackFile = null;
			File rltCmdPath = null;
			boolean first = true;
			String user = System.getProperty("user.name");
			String password = null;

			StringBuilder cmd = new StringBuilder();

			for( String arg : args){
				// the server splits the command on blanks: an argument with blanks or quotes goes as one quoted string
				String qarg = arg.matches("[^\\s\"']+") ? arg : ( arg.indexOf('"') < 0 ? "\"" + arg + "\"" : "'" + arg + "'" );
				// "x=" splits to a single part, because split drops trailing empty strings, so it
				// goes to the command rather than being read as an option.
				String [] parts = arg.split("=");
				if ( parts.length > 1 ){
					if( parts[0].trim().equalsIgnoreCase("_url_")){ 
						url = new URL(parts[1].trim()); 
					}else if ( parts[0].trim().equalsIgnoreCase("_user_") ){
						user = parts[1].trim();
					}else if ( parts[0].trim().equalsIgnoreCase("_passwd_")){ 
						password = parts[1].trim();	
					}else if ( parts[0].trim().equalsIgnoreCase("_server_feedback_file_")){ 
						serverFeedbackFile = new File (parts[1].trim());
					}else if ( parts[0].trim().equalsIgnoreCase("_restartTimeoutMS_")){ 
						restartTimeoutMS = Long.parseLong( parts[1].trim());
					}else if ( parts[0].trim().equalsIgnoreCase("_rltCmdPath_")){ 
						rltCmdPath = new File (parts[1].trim());
					}else{  
						cmd.append(qarg).append(' ');
					} 
				}else{

					// Supplying stdin here switches the request from GET to POST.
					if ( arg.equalsIgnoreCase("-")){
						istr = System.in;
					}else{ 
						if ( first ){
							first = false; 
						}else{
							cmd.append(' ');
						}
						cmd.append(qarg).append(' ');
					}
				}
			}  
			// The call starts at redirect depth 0 with a limit of 20, no cookies and no separate
			// secure token.
			rltRESTCommandClient(serverFeedbackFile,rltCmdPath, url, user, password, null, restartTimeoutMS, cmd.toString(), istr, System.out, System.err, null, 0, 20); 
		}catch(Exception e){
			// Failures are logged and printed to stderr, not rethrown.
			LogMethod.severe(e);
			System.err.println(GetFullExceptionMessageMethod.getFullExceptionMessage(e));
		} 
	}

	/**
	 * Execute the associated command string on an RLT REST server. If the server is not alive, start it
	 * with the specified rltCommandPath. The command input stream, if any, is posted to the server
	 * as the command's stdin. Redirects are followed up to maxDepth times.
	 * 
	 * @return the URL of the server used
	 */
	public static URL rltRESTCommandClient(File serverFeedbackFile, File rltCommandPath,URL url,String user,String password,String secureToken,long restartTimeoutMS, String cmd,InputStream cmdInputStream,PrintStream out,PrintStream err,String cookies,int currentDepth, int maxDepth) throws Exception{
		// The resolved feedback file replaces the argument, so the local start and any redirect
		// call use the same file.
		RLTServerFeeback fbf  = new RLTServerFeeback(serverFeedbackFile);
		serverFeedbackFile = fbf.getFeedbackFile();
		// When the server is unreachable, it is started locally and the feedback is reloaded after
		// a 3-second pause. A failed reload aborts with the unavailable exception.
		if ( !fbf.isRltServerAccessible()) {
			rltRESTCommandClientLocalStart( rltCommandPath, serverFeedbackFile, restartTimeoutMS);
			SleepMethod.sleep(3000);
			if ( !fbf.load()){
				throw new RLTThinClientUnavailableException("RLT unavailable at URL:"+url);
			}
		}   
		// An explicit URL, including a redirect's Location, takes precedence over the feedback
		// file's URL.
		if ( url == null ){
			url = fbf.getMostSecureURL();
			LogMethod.info("Using URL from the feedback file:",fbf.getFeedbackFile()+" URL="+url);	
		}
		
		String host = url.getHost();
		int port = url.getPort();

		if ( user == null ){
			user = System.getProperty("user.name");
		}

		if ( password == null ){
			LogMethod.info("Using security token from feedback file:",fbf.getFeedbackFile());
			password = fbf.getLocalUserSecurityToken(); 
		}
		
		LogMethod.info("Executing remote command:",cmd);
		
		// Only the protocol, host and port of url are kept; its path and query are replaced.
		URL curl = makeRLTClientCommandURL(url,cmd);
		
		LogMethod.info("Using URL=:",curl);

		HttpURLConnection con = (HttpURLConnection) curl.openConnection(); 
		con.setReadTimeout((int) restartTimeoutMS);
		// The token header carries secureToken when one is given, otherwise the password.
		con.setRequestProperty("rlt_local_security_token", secureToken == null ? password : secureToken );
		
		LogMethod.info("Using security token");
		
		con.addRequestProperty("Accept-Language", System.getProperty("user.language", "en"));  
		
		con.addRequestProperty("User-Agent", "RLT_REST_Client");

		// Cookies are set only on redirect calls, and Basic authentication is sent only when there
		// are no cookies. For example, user "bob" with password "pw" gives "Basic Ym9iOnB3", built
		// from the platform-default bytes of "bob:pw".
		if ( cookies != null ){
			// pass the cookies from previous session. 
			con.addRequestProperty("Cookie", cookies);
		}else if ( user != null ){
			con.setRequestProperty("Authorization", "Basic " + DatatypeConverter.printBase64Binary((user+":"+password).getBytes()));
		}

		if ( cmdInputStream != null ){

			LogMethod.info("Using POST HTTP method");

			// The whole input stream is copied as the raw request body before the response code is
			// read.
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/octet-stream");
			con.setDoOutput(true);
			CopyStreamMethod.copyStream(cmdInputStream, con.getOutputStream(),false);
		}else {
			// this sends a GET request
			con.connect();
		}

		// For GET, getResponseCode waits on the request started by connect; for POST, it sends the
		// written body and waits for the reply.
		int rcode =  con.getResponseCode();

		LogMethod.info("HTTP response code:",rcode);

		// On 200 the body is streamed to out, or dropped when out is null.
		if ( rcode == HttpURLConnection.HTTP_OK ){
			if ( out != null ){
				CopyStreamMethod.copyStream(con.getInputStream(), out,false);
			}				  
		}else if ( (rcode == HttpURLConnection.HTTP_MOVED_TEMP || rcode == HttpURLConnection.HTTP_MOVED_PERM || rcode == HttpURLConnection.HTTP_SEE_OTHER) && currentDepth < maxDepth){ 
			// Codes 302, 301 and 303 below maxDepth recurse with the Location URL and the
			// Set-Cookie header. The nested call's URL is returned, so this call's disconnect and
			// shutdown wait are skipped.
			String location = con.getHeaderField("Location");
			LogMethod.warning("Received redirect from the server port:",port,"host:",host," new location:",location);
			curl = new URL(location);
 			return rltRESTCommandClient(serverFeedbackFile,rltCommandPath,curl,user,password,secureToken,restartTimeoutMS,cmd,cmdInputStream,out,err,con.getHeaderField("Set-Cookie"),currentDepth+1,maxDepth);
		}else{ 
			// This branch also handles redirects once currentDepth reaches maxDepth.
			LogMethod.severe("Unable to reach RLT REST server at port:", port," host:",host); 
			if ( err != null){
				err.println("Unable to reach RLT REST server at port:"+port+" host:"+host);
			}				 
		} 
		con.disconnect();

		// Only a command that is exactly "shutdown" after trimming, in any case, waits for the
		// server port to close, and the result is reported either way.
		if (cmd.trim().equalsIgnoreCase("shutdown")){ 
			LogMethod.info("Waiting for RLT server co shutdown host:",host, "port:",port);
			// shutdown, wait for the server port to close 
			if ( WaitForPortToCloseMethod.waitForPortToClose(port, host, 60, 5*60)){
				String msg = "RLT REST Server closed its socket on port:"+port+" host:"+host;
				if (out!= null) out.println(msg);
				LogMethod.info(msg);
			}else {
				String msg = "RLT REST Server has its port still open, port:"+port+" host:"+host+" after time:"+TimeDeltaToString.timeDeltaToStringMS(60000L);
				if ( out!= null) out.println(msg);
				LogMethod.info(msg);
			}
		}
		// The URL returned is the server base URL, not the command URL.
		return url;
	}
	
	/**
	 * Make a complete URL for a given query.
	 */
	public static URL makeRLTClientCommandURL(URL baseUrl,String ... args ) throws UnsupportedEncodingException, MalformedURLException{
		// The arguments are joined with single blanks and URL-encoded as UTF-8, so "echo hi"
		// becomes command=echo+hi.
		String queryStr = ( 
				"command"
				+"=" 
				+ URLEncoder.encode(JoinArrayToStringMethod.joinArrayToString(" ", args), "UTF-8")
				);
		
		URL curl = new URL(
				baseUrl.getProtocol()
				+"://"
				+ baseUrl.getHost() 
				+ ":"
				+ baseUrl.getPort()
				+ "/REST/TERMINAL/"
				+ "?"
				+ queryStr
				);
		return curl;
	}
 	
	/**
	 * Attempt to start a local RLT REST server. 
	 * 
	 * @return the URL of the started server
	 */
	public static URL  rltRESTCommandClientLocalStart(File rltCommandPath, File serverFeedbackFile,long restartTimeoutMS) throws IOException,RLTThinClientUnavailableException{

		// A separate feedback reader for the same file keeps this start independent of the
		// caller's reader.
		RLTServerFeeback fbf  = new RLTServerFeeback(serverFeedbackFile);

		if ( fbf.getFeedbackFile().exists()){
			// delete the old one, so that we have a chance to wait for a new one
			fbf.getFeedbackFile().delete();
		}

		LogMethod.info("Attempting to start RLT REST server, command:",rltCommandPath," feedback:",serverFeedbackFile);

		// let's execute the command so that we can start the server.
		RLTExecSubprocessCommandMethod.rltExecSubprocessCommand(rltCommandPath,true, new String[]{"rlt_rest_server_start", "host=localhost", "feedbackFile="+fbf.getFeedbackFile()});
 
		// If no feedback file appears, the start is treated as failed.
		if ( !WaitForFileMethod.waitForfile( fbf.getFeedbackFile(), 30, 200 ) ){ 
			throw new RLTThinClientUnavailableException("Unable to access RLT client using command:" + rltCommandPath);
		} 
		// we can try and load the feedback
		fbf.load(); 
		URL url = fbf.getMostSecureURL();
		if (url == null){// the feedback file may not be completely written yet, retry once
			SleepMethod.sleep(500);
			fbf.load(); 
			url = fbf.getMostSecureURL();
		}
		// Reaching here with a null URL means both loads failed to give one.
		if ( url == null ){
			throw new RLTThinClientUnavailableException("Invalid feedback RLT file URL is null:"+fbf.getFeedbackFile());
		}
		
		// wait for the server port to open
 		if ( WaitForPortToOpenMethod.waitForPortToOpen(url.getPort(), url.getHost(), 60, 200)){
			// The URL is returned only after its port accepts connections; otherwise the
			// unavailable exception is thrown.
			LogMethod.info("Succesfully started RLT REST Server accessible via URL:",url);
			return url;
		}

		throw new RLTThinClientUnavailableException("Unable to access RLT client at url:"+url);
	}

	/**
	 * Extending IOException means a caller that catches IOException also receives this failure to
	 * start or reach the server.
	 */
	public static class RLTThinClientUnavailableException extends IOException{ 
		private static final long serialVersionUID = -5941026435285258504L;
		public RLTThinClientUnavailableException() {}
		public RLTThinClientUnavailableException(String message, Throwable cause) {
			super(message, cause);
		}
		public RLTThinClientUnavailableException(String message) {
			super(message);
		}
		public RLTThinClientUnavailableException(Throwable cause) {
			super(cause);
		}  
	}
}
