/*
 * Abstract servlet base that loads its settings at init and decides, for each request, whether the
 * caller may proceed. init reads the server feedback file, named by a context init parameter or
 * else the default one, then the environment properties holding the HTTP user name and password,
 * then the UI class to load. checkUserAccess compares the local security token in the request with
 * the one held by the feedback object. Subclasses use checkUserAccess, getSetSessionId and
 * setRLTResponseHeaders from their request handlers, so init must have run first because rltSfb
 * and env are set there.
 */
package com.ibm.rlt.cli.http;

import com.ibm.rlt.java.GetEnvProperties;
import com.ibm.rlt.java.class_tools.LoadClassMethod;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.IOException;
import java.security.Principal;
import java.util.Properties;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class RLTCommandServletBase extends HttpServlet implements
		IRLTRestCommandServletConstants {
	
	
	/**
	 * Result of checkUserAccess; LOGIN_REDIRECT is returned when a tokenless request had no
	 * session and a new one was created for it.
	 */
	public static enum CheckUserAccessOutcome {ACCEPT, DENIED, LOGIN_REDIRECT };
	
	private static final long serialVersionUID = 2553492925310287218L;
	
	/**
	 * Loaded in init; it stays null if loading fails, because that error is only logged.
	 */
	protected Class<?> appIntfClass;
	
	/**
	 * Feedback data of the server running this servlet, loaded in init; it supplies the token that
	 * checkUserAccess matches.
	 */
	private RLTServerFeeback rltSfb;
	
	private Properties env;
	/**
	 * Set from RLT.HTTP.user.name in init when that key exists; while it is null, checkUserAccess
	 * denies remote requests that hold a session.
	 */
	private String user;
	private String password;

	/**
	 * Looks for a token in the request header, then the request parameter, then the session
	 * attribute, in that order. A token that is present but differs from the server's gives DENIED
	 * without trying any other method. A matching token on an HTML request is also stored in the
	 * session, so later page requests pass without the header or parameter.
	 */
	protected CheckUserAccessOutcome checkUserAccess( HttpServletRequest req, HttpServletResponse resp )
	{
		HttpSession hs = null;
		boolean hasSession = false;
		
		// the servlet path of the REST servlet is "/REST", without the trailing slash
		boolean is_rest = (req.getServletPath() + "/").startsWith(RLTCommandServletBase.RLT_REST_PATH);
		
		// hasSession is false only when getSession() throws; the exception is swallowed so the
		// check can go on without a session.
		try {
			hs = req.getSession();
			hasSession = true;
		} catch (Exception e) {}
		
		LogMethod.info( "Req:", is_rest ? "REST" : "HTML" , " Session:", hasSession ? "with session" : "no session" );
		
		// Try for local security token
		String rec_local_security_token = req.getHeader( RLT_LOCAL_SECURITY_TOKEN );
		if(rec_local_security_token == null ) rec_local_security_token = req.getParameter( RLT_LOCAL_SECURITY_TOKEN );
		// The session fallback lets an HTML client that has already passed the token once keep
		// access without sending it again.
		if(rec_local_security_token == null && hs != null ) rec_local_security_token = (String)hs.getAttribute( RLT_LOCAL_SECURITY_TOKEN );
		if(rec_local_security_token != null)
		{
			LogMethod.info("Using local token" );
			
			if( rec_local_security_token.equals(rltSfb.getLocalUserSecurityToken()) 				
			  )
			{
				// Only HTML requests get the token written into their session; REST requests are
				// accepted without touching it.
				if( ! is_rest )
				{
					if( ! hasSession )
					{
						hs = req.getSession(true);
						LogMethod.info( "Creating new HTTP Session" );
					}
					// The token is stored once, and an attribute already present is left
					// unchanged.
					if( hs.getAttribute(RLT_LOCAL_SECURITY_TOKEN) == null )
					{
						hs.setAttribute(RLT_LOCAL_SECURITY_TOKEN, rltSfb.getLocalUserSecurityToken() );
						LogMethod.info( "Adding server secure token to the session" );
					}
				}
				LogMethod.info( "Accepted request via local secure token from client" );
			} else {
				// ERROR, secure token not accepted
				LogMethod.warning( "Bad secure token received" );
				return CheckUserAccessOutcome.DENIED;
			}
			return CheckUserAccessOutcome.ACCEPT;
		}
		
		
		LogMethod.info("Local addr:", req.getLocalAddr(), "Remote addr:", req.getRemoteAddr() );
		
		
		// Methods other then local
		if( req.getLocalAddr().equals( req.getRemoteAddr() ) )
		{
			LogMethod.warning("Remote request with No secure tolen received!");
			return CheckUserAccessOutcome.DENIED;
		} else {
			LogMethod.info("Handling remote request auth.");
			
			// A tokenless request without a session gets a new session created and the
			// LOGIN_REDIRECT outcome.
			if( ! hasSession )
			{
				LogMethod.info( "Creating new HTTP Session" );
				hs = req.getSession(true);
				
				return CheckUserAccessOutcome.LOGIN_REDIRECT;
			} else {

				if(user == null)
				{
					return CheckUserAccessOutcome.DENIED;
				} else {
					
					Principal rq_user = req.getUserPrincipal();
					// Session exists, check if the request user is the configured user
					if(rq_user != null && rq_user.getName().equals(user) )
					{
						LogMethod.warning("No auth method left for request URL:", req.getRequestURL() );
						return CheckUserAccessOutcome.DENIED;
					}
					return CheckUserAccessOutcome.DENIED;
				} 
			}
		}
	
	}
	
	
	
	/**
	 * Returns the container's session id when getSession() succeeds. Otherwise it uses the
	 * RLT_SESSION_ID header sent by the client, and if that is absent it makes a random UUID and
	 * writes it to the response header of the same name. For example, a first call with neither
	 * gets a new UUID, and a later call that echoes that header gets the same id back.
	 */
	protected String getSetSessionId( HttpServletRequest req, HttpServletResponse resp ) 
	{
		String sess_id = null;
		try {
			return req.getSession().getId();
		} catch (Exception e) {
		}
			// Get session id from HTTP headers
			try {
				sess_id = req.getHeader( RLT_SESSION_ID );
			} catch (Exception e) 
			{
				
			}
			if( sess_id == null )
			{
				// getSession() call failed so we are not working in the HTTP context
				// Generate a new session uuid and add it to the response headers
				sess_id = UUID.randomUUID().toString();
				resp.setHeader( RLT_SESSION_ID, sess_id);
			}
		return sess_id;
	}
	
	
	/**
	 * init calls this before it reads the HTTP user keys from env.
	 */
	protected void loadEnv() throws IOException
	{
		env = GetEnvProperties.getEnvProperties();
	}
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		
		super.init(config);
		
		// the feedback file of the server that runs this servlet
		String fbf = config.getServletContext().getInitParameter("rlt_server_feedback_file");
		// Without the rlt_server_feedback_file context parameter, the no-argument constructor is
		// used.
		rltSfb = (fbf == null) ? new RLTServerFeeback() : new RLTServerFeeback(new File(fbf));
		
		try {
			loadEnv();

			// The containsKey checks leave user and password untouched when the keys are absent,
			// instead of overwriting values set through setUser or setPassword.
			if (env.containsKey("RLT.HTTP.user.name")) user = env.getProperty("RLT.HTTP.user.name");
			if (env.containsKey("RLT.HTTP.user.password")) password = env.getProperty("RLT.HTTP.user.password");

			
		} catch (IOException e1) {
			throw new ServletException(e1);
		}
		try {
			// The feedback file is loaded after the environment; a failure in either becomes a
			// ServletException, so the servlet is not put into service.
			rltSfb.load();
		} catch (IOException e) {
			throw new ServletException(e);
		}
		
		
		String cls_name = config.getInitParameter(RLT_UI_CLASS_MAIN);
		// Default UI class, used when the servlet has no RLT_UI_CLASS_MAIN init parameter.
		if(cls_name == null) cls_name = "com.ibm.rlt.cli.appInterfaces.rltDefault.AppHumanInterface";
		try {
			appIntfClass = LoadClassMethod.loadClassMethod(cls_name);
		} catch (Exception e) {
			// The failure is only logged, so the servlet still starts with appIntfClass null.
			log( "Unable to load the main RLT UI class from servlet init param:" + RLT_UI_CLASS_MAIN, e );
		}
	}
	
	
	/**
	 * Marks the response as not cacheable for HTTP 1.1 clients, HTTP 1.0 clients and proxies, and
	 * sets its content type.
	 */
	protected void setRLTResponseHeaders( int code, String content_type, HttpServletResponse resp )
	{
		resp.setStatus(200);
		resp.setHeader("Cache-Control", "no-cache, no-store, must-revalidate"); // HTTP 1.1.
		resp.setHeader("Pragma", "no-cache"); // HTTP 1.0.
		resp.setIntHeader("Expires", 0); // Proxies.
		resp.setContentType(content_type);
	}


	public Properties getEnv() {
		return env;
	}



	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}



	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
