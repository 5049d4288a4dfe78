/*
 * Constant names shared by the RLT HTTP layer: URL path prefixes for the HTML and REST front ends,
 * keys for the session id, the UI class init parameter and the local security token, and the
 * command request parameter.
 */
package com.ibm.rlt.cli.http;

public interface IRLTRestCommandServletConstants 
{
	
	public static final String RLT_SPARTAN_HTML_PATH = "/rlt/spartan/";
	public static final String RLT_HTML_PATH = "/rlt/";
	/**
	 * checkUserAccess appends a slash to the servlet path and compares it with this prefix to tell
	 * REST requests from HTML ones.
	 */
	public static final String	RLT_REST_PATH = "/REST/";
	public static final String	RLT_REST_TERMINAL_PATH = "/REST/TERMINAL/";
	public static final String	RLT_REST_XML_PATH = "/REST/XML/";
	public static final String	RLT_REST_JSON_PATH = "/REST/JSON/";
	
	public static final String RLT_SESSION_ID = "RLT_SESSION_ID";
	public static final String RLT_UI_CLASS_MAIN = "RLT_UI_CLASS_MAIN";
	
	public static final String	RLT_REST_COMMAND_PARAM_NAME = "command";
	
	public static final String RLT_LOCAL_SECURITY_TOKEN = "rlt_local_security_token";
}
