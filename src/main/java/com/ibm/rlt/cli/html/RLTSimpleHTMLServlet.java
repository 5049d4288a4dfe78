/*
 * Serves a browser UI for the application's commands over HTTP, and can also write the same pages
 * to disk as static files. `service` dispatches on the request's path info to one of several
 * pages: the command list, a command's profiles, profile deletion, a parameter-entry form,
 * execution results, an env.properties editor, a local file-set picker, or otherwise a classpath
 * resource. Each request first passes the base class's access check and then reuses or creates a
 * per-session `RLTServletTerminalSession`, kept in `AppHumanInterface`'s session registry, which
 * runs commands and supplies the profile source. The page builders are static and write to a
 * `PrintWriter`, so the servlet and `generateRLTUIStaticInterface` share them, and page file names
 * follow the same dotted patterns that `service` parses. Posted form fields are flattened by
 * `extractCommandParamsFromformData` into a name-to-string map before a command runs or a profile
 * is stored.
 */
package com.ibm.rlt.cli.html;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.ThisJarId;
import com.ibm.rlt.awt.SelectLocalFileSetGUIMethod;
import com.ibm.rlt.cli.AppHumanInterface;
import com.ibm.rlt.cli.CommandInterface;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException;
import com.ibm.rlt.cli.IAppHumanInterface.HUMAN_INTERFACE_TYPES;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandParameterValidator;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandParameterValueIterator;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandProfile;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandProfileSource;
import com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance;
import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.cli.IRLTCommandClassOfMethods;
import com.ibm.rlt.cli.TerminalUISession;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.cli.http.RLTCommandServletBase;
import com.ibm.rlt.cli.http.RLTServerFeeback;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.fileMethods.CopyStreamMethod;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.java.GetEnvProperties;
import com.ibm.rlt.java.GetResourceAsStreamMethod;
import com.ibm.rlt.jdbc.DBAccessAliasNameValidator;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.string.GetResourceAsStringMethod;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.ReplaceMacroStringMethod;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.xml.XMLEscapeString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RLT Simple HTML servlet.
 * 
 * RLT Commands Execution Server. It implements an HTML UI to the rlt commands.
 * 
 * List command aliases <base_url>/command_list.html
 * 
 * Get command profiles <base_url>/command_profiles.<command_alias>.html Edit and execute command <base_url>/command_exec_edit.<command_alias>.<profile_name>.html Execution result
 * <base_url>/command_exec_result.<command_alias>.<profile_name>.html Delete profile <base_url>/delete_profile.<command_alias>.<profile_name>.html
 * 
 */
public class RLTSimpleHTMLServlet extends RLTCommandServletBase implements IRLTCommandClassOfMethods {
	private static final long serialVersionUID = -3895266999198259479L;

	/**
	 * Handlers read the alias and profile by splitting the path on '.'. For example,
	 * "/command_exec_edit.copy.default.html" gives ["/command_exec_edit","copy","default","html"],
	 * so the alias is at index 1 and the profile at index 2. An alias or profile that itself
	 * contains a dot therefore shifts these positions. Every branch ends with its own return, so
	 * at most one page is written per request.
	 */
	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Declared outside the try so that the catch block can print into a writer that a handler
		// has already obtained.
		PrintWriter out = null;
		// ------------------------------
		// prepare RLT Servlet properties
		// ------------------------------
		Properties rlt_params = new Properties();

		String buildTs = ThisJarId.getBuildTs();

		rlt_params.setProperty("BUILD_TIMESTAMP", buildTs);

		// getPathInfo is the part of the URL after the servlet mapping, and is null when nothing
		// follows it; both the null case and "/" are handled below.
		String path = req.getPathInfo();

		LogMethod.info("RLT Spartan request path:", path);
		// ------------------------------------
		// Check user access and redirect
		// ------------------------------------

		if (!checkUserAccess(req, resp).equals(CheckUserAccessOutcome.ACCEPT)) {
			// no autorized access
			this.setRLTResponseHeaders(HttpServletResponse.SC_OK, "text/html", resp);
			// The refusal is sent with status 200 and the simple header (noAdds true), so the page
			// references no editor script.
			out = resp.getWriter();
			writeRLTUIPageHeader("Not Authorized!", true, getEnv(), out);
			out.println("<h1 style=\"colour: red;\">Not Autorized!</h1>");
			this.writeRLTUIPageFooter(out);
			return;
		}
		
		// A missing or root path is redirected to the index page with the query string kept; for
		// example, "/" with query "a=1" goes to "/rlt/spartan/index.html?a=1".
		if ((path == null) || (path.equals("/"))) {
			// redirect to RLT Spartan Commands page !
			String rdr = "/rlt/spartan/index.html" + (req.getQueryString() == null ? "" : ("?" + req.getQueryString()));

			LogMethod.info("Redirecting (path is null) to:", rdr);

			resp.sendRedirect(rdr);
			return;

		}
		// Everything from session lookup onward sits inside the catch-all, so a failure while
		// building any page becomes a 500 response with a stack trace.
		try {
			// get or create the RLT command session
			RLTServletTerminalSession rlt_session = getRLTCommandSession(req, resp);

			// A null base URL makes every link on the index relative to the current path.
			if (path.equals("/command_list.html")) {
				// print list with commands to the right side of the page!
				this.setRLTResponseHeaders(HttpServletResponse.SC_OK, "text/html", resp);

				out = resp.getWriter();
				this.buildHTMLCommandIndexPage(rlt_session, null, getEnv(), out);

				return;
			} else if (path.startsWith("/command_profiles.")) {
				// A path such as "/command_profiles.copy.html" yields alias "copy". A bare
				// "/command_profiles." splits to a single element, so reading index 1 throws, and
				// the catch below turns that into a 500.
				String[] parts = path.split("\\.");

				String alias = parts[1];

				this.setRLTResponseHeaders(HttpServletResponse.SC_OK, "text/html", resp);

				out = resp.getWriter();
				this.buildHTMLCommandProfilesPage(alias, null, this.getEnv(), rlt_session, out);

				return;
			
			} else if (path.startsWith("/delete_profile.")) {
				// <base_url>/delete_profile.<command_alias>.<profile_name>.html
				// print delete profile page
				String[] parts = path.split("\\.");

				String alias = parts[1];

				String profile = parts[2];

				this.setRLTResponseHeaders(HttpServletResponse.SC_OK, "text/html", resp);

				out = resp.getWriter();

				// "Delete" is the name of the confirmation form's submit button. A link click from
				// the profile list carries no such parameter and gets the confirmation page, while
				// the posted form carries the value "delete".
				String execMarker = req.getParameter("Delete");

				if (IsEmptyMethod.isEmpty(execMarker)) {

					this.buildHTMLCommandProfilesDeletePage(alias, profile, rlt_session, out);
				} else {
					// profile delete page has been posted

					this.writeRLTUIPageHeader("Profile delete outcome", this.getEnv(), out);

					// Only the exact value "delete" removes the profile; any other non-empty value
					// is reported as a cancel.
					if (execMarker.equals("delete")) {
						// delete the profile !
						rlt_session.getCommandProfileSource().removeCommandProfile(alias, profile, rlt_session);
					
						out.print("<p>");
						// The alias and profile come straight from the URL, so they are escaped
						// before being echoed into the page.
						out.print(XMLEscapeString.escapeXMLChars(alias));
						out.print('.');
						out.print(XMLEscapeString.escapeXMLChars(profile));
						out.println( " Profile was deleted!</p><p>Refresh the browser window to get the correct list of profiles!</p>");
						
					} else {
						out.println("<p>Delete profile canceled!</p>");
					}

					this.writeRLTUIPageFooter(out);
				
				}

				return;
		
			} else if (path.startsWith("/command_exec_edit.")) {
			
				String[] parts = path.split("\\.");

				String alias = parts[1];

				String profile = parts[2];

				this.setRLTResponseHeaders(HttpServletResponse.SC_OK, "text/html", resp);

				out = resp.getWriter();

				// Counts the parameters a user would fill in. Names starting with '_' (the same
				// rule `commandToHTMLForm` uses to hide fields) are skipped, and so are parameters
				// whose class is an `IProcessUserInterface`.
				ICommandInterface cmd = rlt_session.getApplicationInterface().getCommandFromAlias(alias);

				int pcnt = 0;

				if (cmd != null) {

					for (ICommandParameter p : cmd.getParams()) {

						if (p.getName().charAt(0) == '_') {
							continue;
						}

						if (IProcessUserInterface.class.isAssignableFrom(p.getParameterClass())) {
							continue;
						}

						pcnt++;

					}
				} else {
					// -1 marks an unknown alias, so it falls through to the form branch, where
					// `buildHTMLCommandCallPage` reports the unknown alias.
					pcnt = -1;
				}

				// A command whose only parameter is, for example, "_ui" counts 0 and runs at once
				// without showing a form. Any other command gets a form that posts to the matching
				// command_exec_result page.
				if (pcnt == 0) {

					// has no parameters execute it !

					this.writeRLTUIPageHeader("RLT Command Execution Result(s) page", this.getEnv(), out);

					rlt_session.execute(alias, req, resp, out);

					this.writeRLTUIPageFooter(out);

					return;

				} else {
					// has parameters
					// so must print a parameter entry page

					this.buildHTMLCommandCallPage(alias, profile, "command_exec_result." + alias + "." + profile + ".html", null, getEnv(), rlt_session, out);

					return;
				}

			} else if (path.startsWith("/command_exec_result.")) {

				// get command results or store the posted values as a profile

				this.setRLTResponseHeaders(HttpServletResponse.SC_OK, "text/html", resp);

				// Only the alias is taken from this path; the profile segment is ignored, because
				// the posted form fields carry the values.
				String[] parts = path.split("\\.");

				String alias = parts[1];

				out = resp.getWriter();

				this.writeRLTUIPageHeader("RLT Command Execution Result(s) page", this.getEnv(), out);

				// A non-empty "__profile_name__" field, which is the "Save as profile" input from
				// `commandToHTMLForm`, stores the posted values under that name instead of running
				// the command.
				String profileName = req.getParameter("__profile_name__");

				if (!IsEmptyMethod.isEmpty(profileName)) {

					ICommandProfileSource profileSource = rlt_session.getCommandProfileSource();

					ICommandProfile p = profileSource.getCommandProfile(alias, profileName, rlt_session);

					ICommandInterface ci = rlt_session.getApplicationInterface().getCommandFromAlias(alias);
					// A new profile object for the command is built from the posted fields,
					// converted by `preapreCommandAndArgs`, and then handed to the profile source
					// under the name that was entered.
					p = new CommandInterface.CommandProfileBase(ci, profileName);
					p.setParameters(rlt_session.preapreCommandAndArgs(this.extractCommandParamsFromformData(alias, req)));

					profileSource.storeCommandProfile(alias, profileName, p, rlt_session);

					out.println("New profile was created as " + XMLEscapeString.escapeXMLChars(alias) + "." + XMLEscapeString.escapeXMLChars(profileName) + " please refresh the RLT browser window.");

				
				} else {
					// The page header has already been written above, so `execute` adds only the
					// timing line and the captured output blocks.
					rlt_session.execute(alias, req, resp, out);
				}

				this.writeRLTUIPageFooter(out);

				return;
		
			} else if (path.endsWith("env.properties.html")) {
				// On a plain GET the content stays null, and the editor page then loads the
				// current env text itself.
				String content = null;

				// containsKey is true even for an empty submission, so an empty posted text is
				// still passed to `loadProperties`.
				if (req.getParameterMap().containsKey("env_properties_txt")) {

					content = req.getParameter("env_properties_txt");

					// after loading the user environemnt, reset the env !
					RLTEnv.getRLTEnvInstance().loadProperties(content);

				}

				this.setRLTResponseHeaders(HttpServletResponse.SC_OK, "text/html", resp);

				out = resp.getWriter();

				writeUserEnvPropertiesEditorPage(content, null, this.getEnv(), out);

				return;
		
			} else if (path.endsWith("file_set.xml")) {
				// let the local user select a set of files and return them as xml
				this.setRLTResponseHeaders(HttpServletResponse.SC_OK, "text/xml", resp);

				// The response type is already set to XML before the address check, so a refused
				// request gets an XML content type and no body.
				out = resp.getWriter();

				// only for requests from the local machine !

				if (req.getLocalAddr().equals(req.getRemoteAddr())) {
					// Several "fileExtenssions" values may be posted; they are passed on together
					// as the filter list.
					String[] extenssions = req.getParameterValues("fileExtenssions");

					String rexp = req.getParameter("");

					File[] files = SelectLocalFileSetGUIMethod.selectLocalFileSetGUI(null, null, rexp, extenssions);

					out.println("<files>");

					// Each selected file becomes a file element holding its absolute path, and
					// folders are tagged with type="folder".
					for (File f : files) {
						out.print("<file");

						if (f.isDirectory()) {
							out.print(" type=\"folder\"");
						}

						out.print('>');

						out.print(f.getAbsolutePath());

						out.println("< /file>");

					}

					out.println("</files>");

				} else {// set status as not authorized
					resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
				}

				// exit request processing
				return;

			}

			// Any other path is served as a resource next to this class; a false return, meaning
			// missing or unreadable, turns the status into 500.
			if (!sendResource(path, resp)) {
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}

			return;

		} catch (Throwable e) {
			// catch all other errors
			// to log all errors to the user and to the log
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			// If a handler already holds a writer, the trace goes into the page being written;
			// otherwise a writer is requested here.
			if (out != null) {
				e.printStackTrace(out);
			} else {

				e.printStackTrace(resp.getWriter());
			}

			LogMethod.warning(e);

		}

	}

	/**
	 * The confirmation form posts back to the same delete_profile.<alias>.<profile>.html path with
	 * a button named "Delete", which `service` reads as the confirmation.
	 */
	private void buildHTMLCommandProfilesDeletePage(String alias, String profile, RLTServletTerminalSession rlt_session, PrintWriter out) {

		writeRLTUIPageHeader("Delete RLT Command Profile", getEnv(), out);

		out.print("<p>Delete command profile ");

		out.print(alias);

		out.print('.');

		out.print(profile);

		out.println("?</p>");

		out.print("<form method=\"post\" action=\"");

		out.print("delete_profile.");

		out.print(alias);

		out.print('.');

		out.print(profile);

		out.println(".html\">");

		out.println("<input type=\"submit\" name=\"Delete\" value=\"delete\" >&nbsp;");
	

		out.println("</form>");

	
		this.writeRLTUIPageFooter(out);
	}

	/**
	 * Generate the static command list and command pages, to serve the RLT UI statically.
	 * 
	 * @param rootFolder
	 *            folder or rlt ui to be created
	 * @param aliasRex
	 *            command alias regex (not applied, all commands are generated)
	 * @param baseURL
	 *            base url to use in the final HTML files
	 * @param _ui
	 *            root command UI
	 * @throws java.io.IOException on error
	 */
	@UIAttr(UUID = "460cced7-d493-4187-b465-2fbd4c05992e", paramNames = "rootFolder,aliasRex,baseURL,_ui")
	public static void generateRLTUIStaticInterface(File rootFolder, String aliasRex, String baseURL, IProcessUserInterface _ui) throws IOException, ApplicationHIException {
		// Uses the properties returned by `GetEnvProperties` as the environment for header and
		// editor settings.
		generateRLTUIStaticInterface(rootFolder, aliasRex, baseURL, GetEnvProperties.getEnvProperties(), _ui);
	}

	/**
	 * Writes a static copy of the UI under rootFolder. It copies the listed resources and writes
	 * the env editor page and the index. Then, for every command alias in sorted order, it writes
	 * a profiles page and one edit page per profile, including "default". File names use the same
	 * dotted patterns that `service` dispatches on, so links between the generated pages resolve.
	 */
	public static void generateRLTUIStaticInterface(File rootFolder, String aliasRex, String baseURL, Properties env, IProcessUserInterface _ui) throws IOException, ApplicationHIException {

		// The folder is created before the null check, so a null root is never created and falls
		// back to the working directory instead.
		if ((rootFolder != null) && (!rootFolder.exists())) {
			rootFolder.mkdirs();
		}

		if (rootFolder == null) {
			rootFolder = GetCWDMethod.getCWD();
		}

		// A base such as "site/rlt" becomes "site/rlt/" so that appending a page name below forms
		// a proper path.
		if ((baseURL != null) && (!baseURL.endsWith("/"))) {
			baseURL += "/";
		}

		// copy resources as required.
		List<String> lines = ReadStreamToString.readStreamToStringList(GetResourceAsStreamMethod.getResourceAsStream("static_site_resources.txt", RLTSimpleHTMLServlet.class));

		// Each line of static_site_resources.txt names a resource beside this class; the line is
		// trimmed and copied to the same relative path under the root folder.
		for (String fn : lines) {
			fn = fn.trim();

			File f = new File(rootFolder, fn);

			CopyStreamMethod.copyAppendStream(GetResourceAsStreamMethod.getResourceAsStream(fn, RLTSimpleHTMLServlet.class), f);

		}

		ICommandProfileSource psrc = _ui.getCommandProfileSource();

		// env properties editor page
		File f = new File(rootFolder, "env.properties.html");

		// `PrintWriter(File)` creates the file or truncates it, so regenerating overwrites earlier
		// pages of the same name.
		PrintWriter out = new PrintWriter(f);

		writeUserEnvPropertiesEditorPage(null, baseURL, env, out);

		out.flush();

		out.close();

		// create index page
		f = new File(rootFolder, "command_list.html");

		out = new PrintWriter(f);

		buildHTMLCommandIndexPage(_ui, baseURL, env, out);

		out.flush();

		out.close();

		List<String> cmds = new ArrayList<String>();

		List<String> profiles = new ArrayList<String>();

		// The aliases are sorted so that the pages are generated in a stable alphabetical order.
		cmds.addAll(_ui.getApplicationInterface().getCommandAlliases());

		Collections.sort(cmds);

		for (String alias : cmds) {

			// all commands are generated

			f = new File(rootFolder, "command_profiles." + alias + ".html");

			out = new PrintWriter(f);

			buildHTMLCommandProfilesPage(alias, baseURL, env, _ui, out);

			out.flush();

			out.close();

			// includeDefault is true, so every command also gets a default edit page, which the
			// index links to.
			profiles = getSortedCommandProfiles(alias, psrc, _ui, true);

			for (String profile : profiles) {
				f = new File(rootFolder, "command_exec_edit." + alias + "." + profile + ".html");

				out = new PrintWriter(f);

				// page parameter reader post results to the "show" page, so we must locate it properly !
				String formAction = (baseURL == null ? "" : baseURL) + "command_exec_result." + alias + "." + profile + ".html";

				// The action is prefixed with the base URL so a static form posts to the server's
				// result page. With a null base the action stays relative.
				buildHTMLCommandCallPage(alias, profile, formAction, baseURL, env, _ui, out);

				out.flush();

				out.close();

			}

		}

	}

	/**
	 * A null content argument means the current RLT env text is shown. useJS is fixed to true, so
	 * the page renders an ace editor inside a pre element. Its form carries only a hidden field
	 * named env_properties_txt, which is the name `service` looks for on a post.
	 */
	public static void writeUserEnvPropertiesEditorPage(String content, String baseURL, Properties env, PrintWriter out) throws IOException {

		if (content == null) {
			content = RLTEnv.getRLTEnvInstance().asText();
		}

		boolean useJS = true;

		String object_rtid = "env_properties";

		// editor...ace !

		String aceTheme = "tomorrow";

		String editorStyle = "margin: 0; position: absolute; top: 0; bottom: 0; left: 0; right: 0;";

		writeRLTUIPageHeader("RLT User env.properties editor", env, out);

		if (useJS) {

			out.print("<pre id=\"" + object_rtid + "_editor\" style=\"");
			out.print(editorStyle);
			out.print("\" >");

			// The text is escaped so that characters like '<' in the properties file display
			// literally instead of being parsed as markup.
			out.print(XMLEscapeString.escapeXMLChars(content));

			out.println("</pre><br/>");

			// activate the ace editor
			out.println("<script type=\"text/javascript\">" + "document.activate_editor(" + "'" + object_rtid + "_editor'," + "'properties'," + "'" + aceTheme + "');" + "</script>");

			out.println("<form id=\"" + object_rtid + "_editor_form" + "\" method=\"post\" >");

			out.println("<input id=\"" + object_rtid + "_editor_send" + "\" type=\"hidden\" name=\"" + object_rtid + "_txt" + "\" >");

			out.println("</form>");

		} else {

			out.println("<form method=\"post\">");

			out.println("<input type=\"submit\" name=\"Submit\" value=\"Update file\"><br/>");

			out.print("<textarea id=\"" + object_rtid + "_editor" + "\" name=\"" + object_rtid + "_txt" + "\" cols=\"160\" rows=\"40\" wrap=\"soft\">");

			out.print(content);

			out.println("</textarea><br/>");

			out.println("<input type=\"submit\" name=\"Submit\" value=\"Update file\" ><br/>");

			out.println("</form>");

		}
		writeRLTUIPageFooter(out);

	}

	static void writeRLTUIPageHeader(String title, Properties env, PrintWriter out) {

		writeRLTUIPageHeader(title, false, env, out);

	}

	/**
	 * With noAdds set, the simple header resource is used and no editor location is computed.
	 * Otherwise the ace location is taken from "rlt.spartan.ace.url". When that is absent, the
	 * packaged copy is used, or a public ace build when "rlt.spartan.ace.use_packaged" is false
	 * (default true). The page_title and aceLocaltion macros are then replaced in the full header.
	 */
	static void writeRLTUIPageHeader(String title, boolean noAdds, Properties env, PrintWriter out) {
		out.print("<!DOCTYPE html><html>");
		String page_head = null;

		String aceLocaltion = null;

		if (noAdds) {
			page_head = GetResourceAsStringMethod.getResourceAsStringNoThrows("common_html_header_simple.html", RLTSimpleHTMLServlet.class);
		} else {

			aceLocaltion = GetStringMethod.getString("rlt.spartan.ace.url", env, null);

			if (aceLocaltion == null) {

				if (GetBooleanMethod.getBoolean("rlt.spartan.ace.use_packaged", env, true)) {
					aceLocaltion = "ace_2016_08_16/src-min-noconflict/ace.js";

				} else {
					aceLocaltion = "https://ajaxorg.github.io/ace-builds/src/ace.js";
				}
			}

			page_head = GetResourceAsStringMethod.getResourceAsStringNoThrows("common_html_header_full.html", RLTSimpleHTMLServlet.class);
		}
		// When the header resource yields null, the page gets only the doctype and html tags
		// followed by the body tag.
		if (page_head != null) {
			page_head = ReplaceMacroStringMethod.replaceMacroStringMethod(page_head, "page_title", title, "aceLocaltion", aceLocaltion);

			out.println(page_head);
		}

		out.println("<body>");

	}

	/**
	 * Closes the body and html elements opened by `writeRLTUIPageHeader`; every page builder calls
	 * it last.
	 */
	static void writeRLTUIPageFooter(PrintWriter out) {
		out.print("</body></html>");
	}

	/**
	 * "default" is added when the source's set lacks it, so it is always present when
	 * includeDefault is true. Exclusion ignores case, so "Default" is also dropped. For example, a
	 * source set {"b","a"} gives ["a","b","default"] with includeDefault true and ["a","b"] with
	 * false.
	 */
	static List<String> getSortedCommandProfiles(String cmdAlias, ICommandProfileSource src, IProcessUserInterface ui, boolean includeDefault) throws ApplicationHIException {

		List<String> profs = new ArrayList<String>();

		Set<String> pset = src.getCommandProfiles(cmdAlias, ui);

		if (!pset.contains("default")) {
			pset.add("default");
		}

		for (String n : pset) {

			if (!includeDefault && n.equalsIgnoreCase("default")) {
				continue;
			}

			profs.add(n);
		}

		Collections.sort(profs);

		return profs;

	}

	/**
	 * Each listed command gets a "?" link that runs the "h" command with cmdAlias set to the
	 * alias, an edit link to its default profile, up to three other profiles, and a "more" link.
	 * Shutdown and uninstall are added back at the ends even when the application lacks them; such
	 * an alias then has no command and is skipped with a warning.
	 */
	public static void buildHTMLCommandIndexPage(IProcessUserInterface ui, String baseURL, Properties env, PrintWriter out) throws IOException, ApplicationHIException {

		
		IAppHumanInterface appIntf = ui.getApplicationInterface();

		List<String> aliases = appIntf.getCommandAlliasesOrdered();

		ICommandProfileSource psrc = ui.getCommandProfileSource();

		// `List.remove(Object)` drops only the first matching entry and ignores aliases that are
		// not present.
		aliases.remove("?");

		aliases.remove("-h");

		aliases.remove("help");

		aliases.remove("--help");

		aliases.remove("shutdown");

		// prevent recursive calls to the spartan browser
		aliases.remove("browse");

		// prevent recursive calls to the spartan browser
		aliases.remove("browse_to_rlt");

		// uninstall is moved to the end of the list
		aliases.remove("uninstall");

		// add shutdown cmd alias first !
		aliases.add(0, "shutdown");

		aliases.add("uninstall");

		// The loaded server feedback supplies the URL used for the "New Spartan Frame" link.
		RLTServerFeeback fbf = new RLTServerFeeback();

		fbf.load();

		writeRLTUIPageHeader("RLT All Commands Index", env, out);

		out.print("<p>RLT Build TS:</p>");

		String buildTs = ThisJarId.getBuildTs();

		out.print(buildTs);

		out.println("</p>");

		out.println("<a href=\"license.html\" target=\"rlt_exec\">RLT: License</a><br/>");

		// direct link to a new spartan frame

		out.println("<a href=\"" + fbf.getSpartanURL() + "\" target=\"blank\">RLT: New Spartan Frame</a><br/>");

		out.println("<a href=\"rlt_splash_page.html\" target=\"rlt_exec\">RLT Spartan: About</a><br/>");

		out.println("<h3>Avaliable Commands</h3>");
		// print table !
		out.println("<table>");

		out.print("<tr><td>");

		out.print("<a href=\"rlt_ace_editor_help.html\" target=\"rlt_exec\">?</a>&nbsp;");

		out.print("<a href=\"env.properties.html\" target=\"rlt_exec\">Edit $HOME/env.properties</a></td></tr>");

		for (String alias : aliases) {

			ICommandInterface cmd = appIntf.getCommandFromAlias(alias);

			if (cmd == null) {
				// UI class missing for this alias !
				LogMethod.warning("No supporting UI interface class found for alias:", alias);
				continue;
			}

			Set<HUMAN_INTERFACE_TYPES> hit = cmd.getAssignedInterfaces();

			// A null interface set places no restriction. A non-null set must contain WEB_CLIENT
			// or WEB_SERVER for the command to be listed.
			if ((hit != null) && (!hit.contains(HUMAN_INTERFACE_TYPES.WEB_CLIENT)) && (!hit.contains(HUMAN_INTERFACE_TYPES.WEB_SERVER))) {
				// and command interfaces is no web
				continue;
			}
			
			// The shown alias becomes the command's first alias, or its name when it has none; for
			// example, "-c" for a command with aliases ["copy","-c"] is listed as "copy".
			if (cmd.getAliases() == null) {
				LogMethod.info("No alias Command found, using the name instead", cmd.getName());
				alias = cmd.getName();
			} else {
				alias = cmd.getAliases()[0];
			}
			
			// skip the build exclussion aliases !
			
			if (!appIntf.isCmdAliasAvailable(alias)) {
				// `isCmdAliasAvailable` is checked on the replaced alias, so the build exclusion
				// applies to the name that is actually displayed.
				LogMethod.info("Excluding command alias", alias, " build exclussion");
				
				continue;
			}
			

			out.print("<tr><td>");

			// The help link needs no COMMAND_NAME field: `extractCommandParamsFromformData` uses
			// "h" from the path, and cmdAlias reaches it as an ordinary parameter.
			out.print("<a href=\"command_exec_result.h.default.html?cmdAlias=");

			out.print(alias);

			out.print("\" target=\"rlt_exec\">?</a>&nbsp;");

			out.print("<a href=\"command_exec_edit.");

			out.print(alias);

			out.print(".default.html");

			// open in the rlt_exec target
			out.print("\" target=\"rlt_exec\">");

			out.print(alias);

			out.println("</a></td></tr>");

			// get the profile names
			// and for each profile include row

			List<String> profiles = getSortedCommandProfiles(alias, psrc, ui, false);

			if (profiles.size() > 0) {

				// With five profiles, for example, only the first three in alphabetical order
				// appear here; the "more" link opens the full list in the rlt_profiles frame.
				int n = Math.min(3, profiles.size());

				out.print("<tr><td><table>");

				for (int i = 0; i < n; i++) {

					out.print("<tr><td>...</td><td><a href=\"command_exec_edit.");

					out.print(alias);

					out.print(".");

					out.print(profiles.get(i));

					out.print(".html");

					// open in the rlt_exec target
					out.print("\" target=\"rlt_exec\">");

					out.print(profiles.get(i));

					out.print(',');

					out.println("</a></td></tr>");

				}

				out.print("<tr><td>...</td><td><a href=\"");

				out.print("command_profiles.");

				out.print(alias);

				out.print(".html");

				out.println("\" target=\"rlt_profiles\">more</a></td></tr>");

				out.print("</table></td></tr>");
			}

		}

		out.println("</table>");

		writeRLTUIPageFooter(out);
	}

	/**
	 * The profile list includes "default", but the loop skips it, so the default profile never
	 * gets a row or a delete link here.
	 */
	public static void buildHTMLCommandProfilesPage(String alias, String baseURL, Properties env, IProcessUserInterface ui, PrintWriter out) throws IOException, ApplicationHIException {

		writeRLTUIPageHeader("RLT Command Profiles for command:" + alias, env, out);

		List<String> profiles = getSortedCommandProfiles(alias, ui.getCommandProfileSource(), ui, true);

		if (profiles.size() == 0) {
			profiles.add("default");
		}

		out.print("<h3>Profiles for command:");

		out.print(alias);

		out.println("</h3>");

		out.println("<table>");

		for (String pn : profiles) {
			// default profile is mandatory for the command
			// it is accessable directly, so do not allow anyone to delete it !

			if (pn.equals("default")) {
				continue;
			}

			out.println("<tr><td>");

			out.print("<a href=\"");

			out.print("delete_profile.");

			out.print(alias);

			out.print(".");

			out.print(pn);

			out.print(".html");

			out.print("\" target=\"rlt_exec\">X</a>");

			out.print("&nbsp;<a href=\"");

			out.print("command_exec_edit.");

			out.print(alias);

			out.print(".");

			out.print(pn);

			out.print(".html");

			// open in the rlt_exec target
			out.print("\" target=\"rlt_exec\">");

			out.print(pn);

			out.print("</a>");

			out.println("</td></tr>");

		}
		out.println("</table>");

		writeRLTUIPageFooter(out);
	}

	/**
	 * An unknown alias or an unknown profile yields a short error page. Otherwise the page shows a
	 * table of alias, profile and description, followed by the parameter form, which posts to the
	 * formAction chosen by the caller.
	 */
	public static void buildHTMLCommandCallPage(String alias, String profile, String formAction, String baseURL, Properties env, IProcessUserInterface session, PrintWriter out) throws IOException, ApplicationHIException {

		IAppHumanInterface app = session.getApplicationInterface();

		ICommandInterface cmd = app.getCommandFromAlias(alias);

		if (cmd == null) {

			writeRLTUIPageHeader("RLT Command Profile Editor and Execution for:" + alias + "." + profile, env, out);

			out.println("<p>Unknown command alias:" + alias + "</p>");

			writeRLTUIPageFooter(out);

			return;
		}

		ICommandProfile cprof = session.getCommandProfileSource().getCommandProfile(alias, profile, session);

		if (cprof == null) {
			writeRLTUIPageHeader("RLT Command Profile Editor and Execution for:" + alias + "." + profile, env, out);

			out.println("<p>Unknown command profile alias:" + alias + '.' + profile + "</p>");

			writeRLTUIPageFooter(out);

			return;

		}

		writeRLTUIPageHeader("RLT Command Profile Editor and Execution for:" + alias + "." + profile, env, out);

		Properties p = new Properties();

		p.setProperty("Command Alias", alias);

		p.setProperty("Command Profile", profile);

		p.setProperty("Description", cmd.getDescription() == null ? "" : cmd.getDescription());

		// `writeAsHTMLTable` sorts the keys, so the rows appear as Command Alias, Command Profile,
		// Description.
		writeAsHTMLTable(p, "rlt_command_info_cls", out);

		out.println(commandToHTMLForm(cprof, alias, profile, formAction, baseURL));

		writeRLTUIPageFooter(out);

	}

	/**
	 * Keys are turned into strings and sorted, and each value is then looked up by that string.
	 * This matches the stored key for String-keyed maps such as Properties.
	 */
	public static void writeAsHTMLTable(Map<?, ?> map, String cssClass, PrintWriter out) {

		out.print("<table ");

		if (cssClass != null) {

			out.print("style=\"");

			out.print(cssClass);

			out.print("\" ");

		}
		out.println(">");

		List<String> keys = new ArrayList<String>();

		for (Object key : map.keySet()) {
			keys.add(key.toString());
		}

		Collections.sort(keys);

		for (String key : keys) {

			out.println("<tr>");

			out.print("<td>");

			out.print(key);

			out.print("</td>");

			out.print("<td>:&nbsp;");

			out.print(map.get(key));

			out.print("</td>");

			out.println("</tr>");

		}

		out.println("</table>");

	}

	/**
	 * The form has an Execute button at the top and at the bottom, and one row for each profile
	 * parameter whose name does not start with '_'. It also has a "__profile_name__" text field
	 * that `service` treats as a save request, and a hidden COMMAND_NAME field holding the alias.
	 */
	public static String commandToHTMLForm(ICommandProfile cmd, String alias, String profile, String formAction, String baseURL) {
		StringBuilder sb = new StringBuilder();

		sb.append("<form method=\"post\" class=\"");

		sb.append(ICommandProfile.class.getName());

		sb.append('"');

		if (formAction != null) {
			sb.append(" action=\"");

			sb.append(formAction);

			sb.append('"');
		}

		sb.append(" >");

		sb.append(System.lineSeparator());

		sb.append("<table>");

		sb.append("<tr><td><input type=\"submit\" value=\"Execute\"></td></tr>");

		IParameterInstance[] pi = null;

		pi = cmd.getParameters();

		if (pi != null) {

			for (IParameterInstance p : pi) {

				// skip internal named parameters !
				if (p.getName().charAt(0) == '_') {
					continue;
				}

				sb.append(paramToHTMLFormField(p, baseURL));
				sb.append(System.lineSeparator());

			}

		}

		// add parameter for profile save

		sb.append("<tr><td>Save as profile</td><td><input type=\"text\" name=\"" + "__profile_name__" + "\"></td></tr>");

		// add hidden filed with the command name
		sb.append("<tr><td><input type=\"hidden\" name=\"" + "COMMAND_NAME" + "\" value=\"");

		sb.append(alias);

		sb.append("\"></td></tr>");

		sb.append("<tr><td><input type=\"submit\" value=\"Execute\"></td></tr>");

		sb.append(System.lineSeparator());

		sb.append("</form>");

		sb.append(System.lineSeparator());

		sb.append("</table>");

		sb.append(System.lineSeparator());

		return sb.toString();

	}

	/**
	 * Returns an "element:type" spec, optionally with a "(cols,rows)" suffix that
	 * `paramToHTMLFormField` parses. Booleans map to checkbox and the boxed or primitive int,
	 * short, long, float and double map to number. For example, a File with a max line length of
	 * 80 gives "input:text(80,1)". A String with 80 and 5 gives "input:text(80,5)", and one
	 * without both limits positive gives plain "input:text".
	 */
	public static String getHtmlFormElementAndType(IParameterInstance p) {

		Class<?> cls = p.getParameterClass();

		if ((Boolean.class.isAssignableFrom(cls)) || (boolean.class.isAssignableFrom(cls))) {
			return "input:checkbox";
		} else if ((Integer.class.isAssignableFrom(cls)) //
				|| (int.class.isAssignableFrom(cls)) //
				|| (Short.class.isAssignableFrom(cls)) //
				|| (short.class.isAssignableFrom(cls)) //
				|| (Long.class.isAssignableFrom(cls)) //
				|| (long.class.isAssignableFrom(cls)) //
				|| (Float.class.isAssignableFrom(cls)) //
				|| (float.class.isAssignableFrom(cls)) //
				|| (Double.class.isAssignableFrom(cls)) //
				|| (double.class.isAssignableFrom(cls)) //
		) {
			return "input:number";
		} else if (File.class.isAssignableFrom(cls)) {
			return "input:text(" + p.getMaxLineLength() + ",1)";
		} else {
			if ((p.getMaxLineLength() > 0) && (p.getMaxRows() > 0)) {
				return "input:text(" + p.getMaxLineLength() + "," + p.getMaxRows() + ")";
			} else {
				return "input:text";
			}
		}
	}

	/**
	 * @param p
	 *            command parameter instance.
	 * @param baseURL
	 *            base url to use as target for multipart forms.
	 * @return html form elemtnt for the given command parameter
	 */

	public static String paramToHTMLFormField(IParameterInstance p, String baseURL) {

		// The field's element comes, in order of preference, from the parameter's explicit HTML
		// input type, its inline script code, or the spec from `getHtmlFormElementAndType`. Only
		// that last source has its "(cols,rows)" suffix parsed. A validator able to list values
		// later overrides the element with a select.
		StringBuilder sb = new StringBuilder();

		String[] et = null;

		String element = null;

		String type = null;

		int rows = 0;

		int cols = 0;

		if (p.getHtmlInputType() != null) {

			// Splitting on ':' turns "input:date" into element "input" and type "date"; a spec
			// with no colon leaves type null.
			et = p.getHtmlInputType().split("\\:");

			element = et[0];

			type = et.length > 1 ? et[1] : null;

		} else if (p.getHtmlInputCode() != null) {

			// The script text is emitted unchanged by the final else branch, because "script"
			// matches none of the element names tested there.
			element = "<script type=\"text/javascript\">" + p.getHtmlInputCode() + "</script>";

			type = "script";

		} else {

			et = getHtmlFormElementAndType(p).split("\\:");

			element = et[0];

			type = et.length > 1 ? et[1] : null;

			// try to obtain the field ROW and COLS

			int pos;

			if (type != null) {

				// For "text(80,5)" the position is 4, and the remainder "80,5)" splits to
				// ["80","5)"], which is trimmed to ["80","5"], giving cols 80, rows 5 and type
				// "text". A '(' at index 0 is not parsed, and a number that fails to parse leaves
				// 0 and is logged.
				pos = type.indexOf('(');

				if (pos > 0) {

					String[] parts = type.substring(pos + 1).split(",");

					// remove ')" characters from the end of the sting
					for (int i = 0; i < parts.length; i++) {
						parts[i] = parts[i].replace(')', ' ').trim();
					}

					try {
						cols = Integer.parseInt(parts[0]);
					} catch (NumberFormatException e) {
						LogMethod.warning("NFE when parsing input cols for parameter:", p.getName(), e);
					}

					if (parts.length > 1) {

						try {
							rows = Integer.parseInt(parts[1]);
						} catch (NumberFormatException e) {
							LogMethod.warning("NFE when parsing input rows for parameter:", p.getName(), e);
						}

					}

					// remove row and cols from the type name
					type = type.substring(0, pos);

					// put to text type for text element
					if (element.equals("input")) {
						if (type.equalsIgnoreCase("text")) {
							element = "text";
						}
					}

				}

			}

		}

		List<String> options = null;

		ICommandParameterValueIterator vi = null;

		// The first validator that can enumerate values wins. It turns the field into a select
		// even when the parameter has an explicit input type.
		List<ICommandParameterValidator> validators = p.getValidators();

		if (validators != null) {
			// first validator able to list the known values
			for (ICommandParameterValidator validator : validators) {

				if (validator instanceof ICommandParameterValueIterator) {
					vi = (ICommandParameterValueIterator) validator;
					break;
				}
			}
		}

		boolean addFileSelector = false;

		if (vi != null) {

			element = "select";

			options = new ArrayList<String>();

			try {
				for (Object v : vi.knownValues()) {

					// A known value that is a Class implementing `IFileSelector` is not offered as
					// an option; instead it adds a folder-picker input after the field.
					if ((v instanceof Class) && (DBAccessAliasNameValidator.IFileSelector.class.isAssignableFrom((Class<?>) v))) {
						addFileSelector = true;
						continue;
					}

					options.add(v.toString().trim());
				}
				// If listing or sorting throws, the error is logged and the select keeps whatever
				// options were collected before the failure.
				Collections.sort(options);
			} catch (Exception e) {
				LogMethod.warning(e);
			}
		}

		String field_id = p.getName() + "_id";

		sb.append("<tr><td>");

		sb.append(StringMethods.capitalize(p.getLabel() == null ? p.getName() : p.getLabel()));

		sb.append("</td><td>");

		if (element.equalsIgnoreCase("input")) {
			boolean addHiddenField = false;

			sb.append("<input type=\"");

			// A file type is written as an empty type attribute, which browsers treat as a text
			// input.
			if (type.equalsIgnoreCase("file")) {
				// do not print the type !
				sb.append("");
			} else {
				// print the type as it is.
				sb.append(type);
			}
			sb.append("\" ");

			// An unchecked checkbox submits nothing, so the real value travels in the hidden field
			// named after the parameter. The box itself gets the '_'-prefixed name and id, and its
			// onClick call passes both ids so the hidden field can follow the box's state.
			if (type.equalsIgnoreCase("checkbox")) {
				// use special names and id ids to process checkboxes as boolean true/false not as a set of values
				sb.append("name=\"_");

				sb.append(p.getName());

				sb.append("\" id=\"_");

				sb.append(field_id);

				sb.append("\" ");
				// indicate that hidden fied must be added !

				addHiddenField = true;

				sb.append(" value=\"true\" ");

				if ((p.getValue() != null) && ((Boolean) p.getValue())) {
					sb.append("checked");
				}

				// when the form is clicked the hidden element will receive the value true or false depending of the value of the checkbox elemnt state !
				sb.append(" onClick=\"checkBoxClick('_" + field_id + "','" + field_id + "')\" ");

			} else {
				// normal attributes for other elements
				sb.append("name=\"");

				sb.append(p.getName());

				sb.append("\" ");

				if (p.getValue() != null) {
					sb.append("value=\"");
					sb.append(p.getStringValue());
					sb.append("\" ");
				}

			}

			sb.append("/>");

			if (addHiddenField) {
				sb.append(System.lineSeparator());

				// add here the hidden form field related to the link parameter
				sb.append("<input type=\"hidden\" name=\"");

				sb.append(p.getName());

				sb.append("\" id=\"");

				sb.append(field_id);

				sb.append("\" value=\"");

				if ((p.getValue() != null) && ((Boolean) p.getValue())) {
					sb.append("true");
				} else {
					sb.append("false");
				}

				sb.append("\" />");

			}

		} else if (element.equalsIgnoreCase("text")) {

			sb.append("<textarea ");

			sb.append("name=\"");

			sb.append(p.getName());

			sb.append("\"");

			if (cols > 0) {

				sb.append(" cols=\"");
				sb.append(cols);
				sb.append("\"");
			}

			if (rows > 0) {
				sb.append(" rows=\"");
				sb.append(rows);

				sb.append("\"");
			}

			sb.append(" >");

			if (p.getValue() != null) {
				sb.append(p.getStringValue());
			}

			sb.append("</textarea>");

			sb.append(System.lineSeparator());

		} else if (element.equalsIgnoreCase("select")) {

			// An option is marked selected only when it exactly equals the current string value;
			// because options are trimmed, a value of " x" does not select "x".
			String cv = p.getStringValue();

			sb.append("<select ");

			sb.append("name=\"");

			sb.append(p.getName());

			sb.append("\" >");

			for (String o : options) {

				sb.append("<option value=" + "\"");

				sb.append(o);

				sb.append("\"");

				if (o.equals(cv)) {
					sb.append(" selected");
				}

				sb.append(" >");

				sb.append(o);

				sb.append("</option>");

				sb.append(System.lineSeparator());

			}

			sb.append("</select>");

		} else {
			// Any other element string is inserted raw, such as the inline script or an element
			// name given in the parameter's explicit input type.
			sb.append(element);
		}

		// The webkitdirectory and directory attributes ask the browser for a folder rather than a
		// single file; the input is named "file_" followed by the parameter name.
		if (addFileSelector) {
			sb.append(System.lineSeparator());
			// indicate that we will select folder !

			sb.append("&nbsp;<input type=\"file\" webkitdirectory=\"true\" directory=\"true\" name=\"file_");
			sb.append(p.getName());
			sb.append("\" id=\"file_");
			sb.append(field_id);
			sb.append("\" onClick=\"checkBoxClick('file_" + p.getName() + "','" + field_id + "')\" />");
		}

		sb.append("</td></tr>");

		sb.append(System.lineSeparator());

		return sb.toString();

	}

	/**
	 * Resources are looked up relative to this class after the leading '/' is stripped, and the
	 * content type is chosen from the suffix, defaulting to text/html. HTML is read as text with
	 * its BUILD_TIMESTAMP macro replaced, while other types are sent as raw bytes. A missing
	 * non-HTML resource returns false, and an IOException sets 400 and returns false, after which
	 * `service` sets 500.
	 */
	boolean sendResource(String path, HttpServletResponse resp) throws ReplaceMacroStringMethod.MissingMacroParameter {

		if (path.startsWith("/")) {
			path = path.substring(1);
		}

		try {
			String ctype = "text/html";

			if (path.endsWith(".js")) {
				ctype = "application/javascript";
			} else if (path.endsWith(".css")) {
				ctype = "text/css";
			} else if (path.endsWith(".png")) {
				ctype = "image/png";
			} else if (path.endsWith(".ico")) {
				ctype = "image/x-icon";
			}

			if (ctype.equals("text/html")) {
				// html resources get their macros replaced

				Properties p = new Properties();

				String buildTs = ThisJarId.getBuildTs();

				p.setProperty("BUILD_TIMESTAMP", buildTs);

				String body = ReplaceMacroStringMethod.replaceMacroStringMethod(GetResourceAsStringMethod.getResourceAsString(path, this), p);

				// `getBytes()` uses the platform default charset, and the content length is set
				// from the byte count, not the character count, so multi-byte text is not cut off.
				byte[] bytes = body.getBytes();

				this.setRLTResponseHeaders(HttpServletResponse.SC_OK, ctype, resp);
				resp.setContentLength(bytes.length);

				resp.getOutputStream().write(bytes);

				return true;

			}

			byte[] bytes = GetResourceAsStringMethod.getResourceBytes(path, this.getClass());

			if (bytes == null) {
				LogMethod.info("Unable to find resource:" + path + " relative to class:", this.getClass());

				return false;
			}

			this.setRLTResponseHeaders(HttpServletResponse.SC_OK, ctype, resp);
			resp.setContentLength(bytes.length);
			resp.getOutputStream().write(bytes);

			return true;

		} catch (IOException e) {
			// error reading resource
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);

			LogMethod.warning("Unable to laod resource", path, "Error:", e.getMessage());

			return false;
		}
	}

	/**
	 * Pages are tied to a session through the id from the base class's `getSetSessionId`. The
	 * first request for an id creates a terminal session and registers it, and later requests
	 * reuse that same object with its profile source and stream settings. The registered object is
	 * cast, so anything stored under the id must be an `RLTServletTerminalSession`.
	 */
	RLTServletTerminalSession getRLTCommandSession(HttpServletRequest req, HttpServletResponse resp) throws ApplicationHIException {

		String sessionId = this.getSetSessionId(req, resp);

		RLTServletTerminalSession session = (RLTServletTerminalSession) AppHumanInterface.getSessionUI(sessionId);

		if (session == null) {
			// create the command session
			session = new RLTServletTerminalSession();

			session.setSessionId(sessionId);

			AppHumanInterface.storeSessionUI(sessionId, session);

		}

		return session;

	}

	/**
	 * An inner class so it can use the enclosing servlet's `appIntfClass` and
	 * `extractCommandParamsFromformData`; it is marked as a command server when constructed.
	 */
	class RLTServletTerminalSession extends TerminalUISession {
		private static final long serialVersionUID = 6642103455587041703L;

		// executes the command with parameters named as the parameters found in the servlet request
		// then print execution time and IO redirection result to the given
		// print writer

		public RLTServletTerminalSession() throws ApplicationHIException {
			super(RLTSimpleHTMLServlet.this.appIntfClass);

			this.setCommandServer(true);
		}

		/**
		 * Each call installs fresh in-memory output and error buffers, so text from an earlier
		 * request is never shown again. The command runs with the posted fields, and then a
		 * success line with the elapsed time is written, followed by the escaped output and error
		 * blocks when they are non-empty. Any exception is logged and its stack trace is written
		 * into the page instead.
		 */
		public void execute(String alias, HttpServletRequest req, HttpServletResponse resp, PrintWriter out) {

			try {
				long start = System.currentTimeMillis();

				ByteArrayOutputStream bout = new ByteArrayOutputStream();

				ByteArrayOutputStream berr = new ByteArrayOutputStream();

				this.setUserOutputStream(new PrintStream(bout));

				this.setUserErrorStream(new PrintStream(berr));

				this.execute(RLTSimpleHTMLServlet.this.extractCommandParamsFromformData(alias, req));

				out.print("<p>Successfuly executed command:" + alias + " Total Exec time:");

				out.print(TimeDeltaToString.timeDeltaToStringMS(start, System.currentTimeMillis()));

				out.println("</p>");

				String output = bout.toString("UTF-8");

				// Escaping makes command output containing '<' or '&' display literally inside the
				// pre block.
				output = XMLEscapeString.escapeXMLChars(output);

				if (!IsEmptyMethod.isEmpty(output)) {
					out.println("<H1 class=\"" + "CMD_OUTPUT_TITLE" + "\">Command output stream</H1>");

					out.print("<div class=\"" + "CMD_OUPUT" + "\"><pre>");

					out.print(output);

					out.println("</pre></div>");

				}

				String errorOutput = berr.toString("UTF-8");

				if (!IsEmptyMethod.isEmpty(errorOutput)) {

					out.println("<H1 class=\"" + "CMD_ERROR_TITLE" + "\">Command Error stream</H1>");

					out.print("<div class=\"" + "CMD_ERROR" + "\"><pre>");

					out.print(XMLEscapeString.escapeXMLChars(errorOutput));

					out.println("</pre></div>");

				}

			} catch (Exception e) {

				LogMethod.warning("Error on requrest:", req, e);

				if (out != null) {

					out.println("<p>Command Error stream</p>");

					out.print("<div ><pre>");

					e.printStackTrace(out);

					out.println("</pre></div>");

				}

			}

		}

	}

	/**
	 * Flattens request parameters to one string per name. A single non-empty value is kept, a
	 * single empty value is dropped, and repeated values are joined with ','; for example,
	 * tags=a&tags=b gives "a,b".
	 */
	Map<String, String> extractCommandParamsFromformData(String cmdAlias, HttpServletRequest req) {
		StringBuilder sb = null;

		// The log text is built only when info logging is enabled, so normal requests skip the
		// extra string work.
		if (LogMethod.isInfoLoggable()) {
			sb = new StringBuilder();
		}

		// all parameters are commandline single string instances (one value);
		Map<String, String> params = new HashMap<String, String>();

		// Set before the loop, so a posted field of the same name replaces it.
		params.put("RLT_CONTAINER_TYPE", "servlet");

		Enumeration<String> names = req.getParameterNames();

		while (names.hasMoreElements()) {
			String name = names.nextElement();

			if (sb != null) {
				sb.append(name);
				sb.append("=[");
				sb.append(JoinArrayToStringMethod.joinArrayToString(",", req.getParameterValues(name)));
				sb.append("]");
				sb.append(System.lineSeparator());
			}

			String[] pv = req.getParameterValues(name);

			if ((pv == null) || (pv.length == 0)) {
				// continue the cycle, value is missing
				continue;
			}
			if (pv.length == 1) {
				if (!IsEmptyMethod.isEmpty(pv[0])) {
					params.put(name, pv[0]);
				}
			} else {
				params.put(name, JoinArrayToStringMethod.joinArrayToString(",", pv));
			}
		}

		if (sb != null) {
			LogMethod.info("HTTP Request parameters:", sb.toString());
		}

		// The hidden COMMAND_NAME field from `commandToHTMLForm` takes precedence over the URL
		// alias. A help link such as command_exec_result.h.default.html?cmdAlias=copy has no such
		// field, so "h" is used.
		if (!params.containsKey("COMMAND_NAME") && (cmdAlias != null)) {
			params.put("COMMAND_NAME", cmdAlias);
		}

		return params;
	}
}
