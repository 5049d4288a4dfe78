/*
 * Runs RLT command lines sent over HTTP. service rejects requests that fail the access check, then
 * finds or creates a terminal session for the request's session id and stores it in
 * AppHumanInterface so later requests reuse it. The session sends its output and errors directly
 * to the response and uses a POST body as command input. It splits the command parameter into
 * tokens, separates the name=value arguments, and runs the command.
 */
package com.ibm.rlt.cli.rest;

import com.ibm.rlt.cli.AppHumanInterface;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.TerminalUISession;
import com.ibm.rlt.cli.http.RLTCommandServletBase;
import com.ibm.rlt.lexer.TextBasicLexer;
import com.ibm.rlt.logging.LogMethod;

import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RLTRestCommandServlet extends RLTCommandServletBase {
	 
	private static final long serialVersionUID = 2452463124591576573L;
	
	/**
	 * As an inner class, each session uses the enclosing servlet's appIntfClass.
	 */
	class RLTServletTerminalSession extends TerminalUISession{ 

		private static final long serialVersionUID = 6642103455587041703L;

		public RLTServletTerminalSession() throws IAppHumanInterface.ApplicationHIException {
			super(RLTRestCommandServlet.this.appIntfClass);
			setCommandServer(true);
		}

		public void execute(HttpServletRequest req, HttpServletResponse resp){

			try { 
				// we are directly writing back to the output
				setUserOutputStream(new PrintStream(resp.getOutputStream()));
				setUserErrorStream(new PrintStream(resp.getOutputStream()));


				if ( req.getMethod().equalsIgnoreCase("POST")){
					// link this stream to the commmand stdin
					setUserInputStream(req.getInputStream());
				}

				// get the command string... 
				String command =  req.getParameter("command");

				if ( LogMethod.isInfoLoggable()){
					LogMethod.info(">>>Received command:",command);
				}
 
				TextBasicLexer lexer = new TextBasicLexer(command);
				lexer.setTokenFilter(TextBasicLexer.WhiteSpaceAndEOLExcludeFilter.INSTANCE);
				lexer.setTokenNormalizer(TextBasicLexer.RemoveStringDelimiters.INSTANCE);
				lexer.setSpecialWordChars("");
				lexer.setWordDelimChars(" ");
				// A missing command parameter gives an empty argument list rather than an
				// exception.
				String [] args = command == null?new String[]{}: lexer.getAllTokenValueArray();

				if ( LogMethod.isInfoLoggable()){
					LogMethod.info(">>>Received command args:",args);
				}
 
				// name=value arguments as on the command line
				Map<String,String> params = new HashMap<String,String>();
				args = parseRLTMainArgs(params, args);
				execute(params,args);

			} catch (Exception e1) {
				// Failures are passed to the session's own handler; no HTTP error status is set
				// here.
				handleApplicationException(null,e1);
			}
		} 
	}
	
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException { 
		CheckUserAccessOutcome access = checkUserAccess(req, resp);
		// A denied request gets 401 with an empty body and creates no session.
		if ( access.equals(CheckUserAccessOutcome.DENIED)){ 
			resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			LogMethod.info("Request not authorized!");
			return; 
		}
		
		String sessionId = getSetSessionId(req, resp); 
		
		// The cast requires that any UI stored under this id was created by this servlet.
		RLTServletTerminalSession session = (RLTServletTerminalSession) AppHumanInterface.getSessionUI(sessionId);
		
		if (  session == null){
			try{
				String path = req.getPathInfo();
				// Only a new session checks the path; XML and JSON paths get 500. With no path
				// info, getPathInfo returns null, and the resulting exception is caught below and
				// answered with 500.
				if(path.endsWith("/REST/XML/")){
					// not supported
					resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					return;
				}else if ( path.endsWith("/REST/JSON/")){
					// not supported
					resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					return;
				}else{
					// default
					session = new RLTServletTerminalSession(); 
					session.setSessionId(sessionId);
					AppHumanInterface.storeSessionUI(sessionId, session);
				}
				
			} catch (Throwable e) { 
				// The stack trace becomes the response body.
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);	
				e.printStackTrace(new PrintStream(resp.getOutputStream()));

				LogMethod.warning(e);
				return; 
			}
		}
		// Existing sessions skip the path check and run the command directly.
		session.execute(req,resp);
	}
}
