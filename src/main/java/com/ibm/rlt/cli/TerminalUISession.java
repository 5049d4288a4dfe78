/*
 * Runs an application's commands from a console: it turns command-line arguments into an activity,
 * validates it, runs it, and prints validation errors, exceptions, help text and output values to
 * the session's user streams. The static newInstance and execute entry points first strip the RLT
 * global arguments into a parameter map, then build a session, which creates the application
 * interface, registers itself with the default app interface and RLTEnv, and creates the activity.
 * The run and execute methods follow the same order: validate, write a pid file for long-running
 * commands, then either execute or skip when a profile is being saved. Help output is plain text
 * or XML, and output parameter values are printed by nested converter classes.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.RLTInfoMethod;
import com.ibm.rlt.RLTSetupMethod;
import com.ibm.rlt.RLTSvcMethods;
import com.ibm.rlt.awt.IsHeadlessMethod;
import com.ibm.rlt.cli.IAppHumanInterface.*;
import com.ibm.rlt.collections.BuildListMethod;
import com.ibm.rlt.contentType.ContentFileTextXMLType;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.LoadProperties;
import com.ibm.rlt.java.class_tools.IsPrimitiveBeanPropertyMethod;
import com.ibm.rlt.java.getters.GetFullExceptionMessageMethod;
import com.ibm.rlt.javaTextView.WriteString;
import com.ibm.rlt.javaTextView.WriteXML;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.string.ReadFileMethod;
import com.ibm.rlt.string.WriteStringMethod;
import com.ibm.rlt.system.GetMyPID;
import com.ibm.rlt.system.LogJVMExec;
import com.ibm.rlt.system.VixieCronMethods;
import com.ibm.rlt.textFile.WrapLineMethod;
import com.ibm.rlt.worker.Worker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Pattern;

/**
 * The RLT terminal based user interface
 *
 */
public class TerminalUISession extends UISessionBase implements IRLTCommandClassOfMethods {

	/** The serial version UID */
	private static final long serialVersionUID = 7594705263140210431L;

	/** Text constants */
	private static final String TEXT_SEPARATOR_LINE = "------------------------------------------------------------------------------";
	/**
	 * Opening and closing banners that frame a command's detailed documentation block in the text
	 * help layout.
	 */
	private static final String TEXT_SEPARATOR_LINE_START = ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>";
	private static final String TEXT_SEPARATOR_LINE_END = "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<";

	
	/** Help output format values*/
	static enum HELP_OUTPUT_FORMAT {
						/**
						 * Output formats accepted by displayCommandHelp, matched against the
						 * upper-cased format argument; only XML has its own layout and every other
						 * value is printed as text.
						 */
						TXT
						,XML
						,JSON
						,PDF
						,HTML
	}
	
	/** Is a headless environment ?**/
	final static boolean HEADLESS = IsHeadlessMethod.HEADLESS;
		
	/** GUI disabling value */
	private volatile boolean forceHeadless;
	
	/**
	 * Arguments left after the RLT global arguments are removed; they are passed to the JVM stop
	 * log when run finishes.
	 */
	private String[] args;

	/**
	 * Default constructor
	 */
	public TerminalUISession() {}

	/**
	 * Creates a terminal session for the given application interface class
	 */
	public TerminalUISession(Class<?> appIntfclass) throws ApplicationHIException {
		// The application interface is created before the user streams are set, so anything it
		// prints while loading language info goes wherever the streams pointed before.
		LogMethod.info("New Terminal session, headless default is:"+HEADLESS);
		try {
			
			setApplicationInterface((IAppHumanInterface) appIntfclass.newInstance());
			
			getApplicationInterface().loadInfoByLanguage(this, getUICustomizationKey());
						
			setUserOutputStream(System.out);
			setUserErrorStream(System.err);
			setUserInputStream(System.in);
								
			setSessionId(null);
			
			// Registers this session under its id so the default application interface can find it
			// later; the id must already be set, which is why setSessionId comes first.
			com.ibm.rlt.cli.appInterfaces.rltDefault.AppHumanInterface.storeSessionUI(getSessionId(), this);
			
			RLTEnv.getRLTEnvInstance().setUi(this);
			
		} catch (IllegalAccessException | InstantiationException e) {			
			// Reflection failures from newInstance are wrapped so callers only have to handle
			// ApplicationHIException.
			throw new IAppHumanInterface.ApplicationHIException(e);
		}
	}
	
	/**
	 * Creates a terminal session and the activity for the given parameters and arguments
	 */
	public TerminalUISession(Class<?> appIntfclass,Map<String,String> params,String...args) throws ApplicationHIException {
		
		// Kept for the stop record written by run.
		this.args = args;
		
		LogMethod.info("New Terminal session, headless default is:"+HEADLESS);		
		try {
			
			// Streams are set before anything else here, so global-parameter processing and
			// interface loading can already report to the console.
			setUserOutputStream(System.out);
			setUserErrorStream(System.err);
			setUserInputStream(System.in);
			
			//Process arguments and rlt main parameters  
			extractGlobalUIParameters(params);
			
			//Create the application interface
			setApplicationInterface((IAppHumanInterface) appIntfclass.newInstance());
			
			getApplicationInterface().loadInfoByLanguage(this, getUICustomizationKey());
								
			setSessionId(null);
			
			com.ibm.rlt.cli.appInterfaces.rltDefault.AppHumanInterface.storeSessionUI(getSessionId(), this);
			
			RLTEnv.getRLTEnvInstance().setUi(this);
						
			try {
				
				// The activity is built from the parameter map and the remaining arguments; any
				// ApplicationHIException from here on goes to handleApplicationException, and
				// since that method returns false it is rethrown.
				setActivity(createActivity(params, args));
				
				//Check simulation status				
				for(IParameterInstance p:getActivity().getParameters()) {
					if(p!=null) {
						// A parameter named "simulate" whose value equals Boolean true switches
						// the session into simulation mode.
						if(p.getName().equals("simulate")) {
							if(p.getValue().equals(true))
								setSimulate(true);
						}
					}
				}
																
				List<String> unknownParams = null;
				if(!IsEmptyMethod.isEmpty(params)) {
					for(Object key:params.keySet()) {
						// RLT global parameter names are expected in the map and are never
						// reported as unknown.
						if(UISessionBase.RLT_GRLOBAL_PARAM_NAMES.contains(key))
							continue;
						// A key counts as possibly misspelled when the activity returns a null
						// value for it; the keys are only collected and logged as a warning, and
						// construction goes on.
						if(((ICommandProfile) getActivity()).getParameterValue((String) key)==null) {
							if(unknownParams==null) {
								unknownParams = new ArrayList<String>();
							}
							unknownParams.add((String) key);
						}
					}
						
					if(unknownParams!=null) {
						LogMethod.warning("UI:Possible misspelled parameter names:",JoinItemsMethod.joinItems(",", unknownParams));
					}
				}
				
			} catch (ApplicationHIException e) {
				if(!handleApplicationException(getActivity(), e)) throw e;
			}
						
		} catch (IllegalAccessException | InstantiationException e) {			
			throw new IAppHumanInterface.ApplicationHIException(e);
		}
	}
	
	public static TerminalUISession newInstance(Class<?> appIntfclass,String...args) throws ApplicationHIException {
	
		// Taken before environment setup and argument parsing so the recorded start time covers
		// them too.
		long startTs = System.currentTimeMillis();
		
		// The environment setup may rewrite the argument array, so the returned array replaces the
		// original one.
		args = com.ibm.rlt.cli.appInterfaces.rltDefault.AppHumanInterface.cmdEnvSetup(appIntfclass, args);
		
		Map<String,String> params = new HashMap<String,String>();
		
		//Extract the RLT parameters
		args = parseRLTMainArgs(params, args);
			
		// Only the remaining arguments reach the session; the RLT arguments travel inside params.
		TerminalUISession session = new TerminalUISession(appIntfclass, params, args);
		session.setStartTime(startTs);		
	
		// Read-only sessions write no execution log records.
		if(!com.ibm.rlt.cli.appInterfaces.rltDefault.AppHumanInterface.readonlySession) {
		
			//Set the execution log folder
			System.setProperty("JVM_EXEC_LOG_FOLDER_NAME",RLTInfoMethod.getRLTDatabaseExecFolder().getAbsolutePath());
			
			//Log opened session
			LogJVMExec.logJVMExec(session.getStartCsvLogRecord(),args);
		
		}
							
		return session;
	}
		
	@Override
	public void setApplicationInterface(IAppHumanInterface intf) {
		super.setApplicationInterface(intf);
	}
	
	@Override
	public void run() {
			
		// Uses the activity created by the constructor, so this method needs a session built with
		// parameters and arguments.
		IActivity activity = getActivity();
		
		try {						
						
			//Validate command
			ICommandValidationReport validationReport = activity.validate();
					
			// A null validation report means the command is valid; any report, even one without
			// errors, stops execution and is printed instead.
			if(validationReport==null) {				
				
				//Command runs for a long time ?
				if(activity.isLongRunning() && !isReadOnly()) {					
					//Save the pid
					WriteStringMethod.writeString(GetMyPID.getMyPid()+"",new File(GetCWDMethod.getCWD(),"rlt.pid"));		
				}
				
				// When a profile name is being saved, the command is recorded but not run, and
				// only a warning is shown.
				if(getSaveToProfile()==null) {
					//Execute... 
					activity.execute();
				}
				else {
					LogMethod.ui(Level.WARNING, "UI:Saved profile:",getSaveToProfile()," Command execution skipped!");
				}
			}
			else {
				displayCommandValidationReport(validationReport);
			}					
												
		} catch (Throwable x) {
			// Any Throwable, errors included, is reported on the error stream and stored as the
			// exit exception; the result is ignored here, and the finally block still writes the
			// stop record.
			handleApplicationException(activity,x);
			return;
		}
		finally {
			
			if(isSimulate()) {
				
				PrintStream out = getUserErrorStream();
				
			}
			
			// The stop record carries the exit exception stored by handleApplicationException, or
			// whatever the session held before if nothing failed.
			if(!com.ibm.rlt.cli.appInterfaces.rltDefault.AppHumanInterface.readonlySession)
				//Log stopped session result and the exit exception if exists!
				LogJVMExec.logJVMStop(getStopCsvLogRecord(),getAppExitException(),args);
		}
	}
	
	
	/**
	 * Same validate, pid and execute steps as run, but it builds a new activity from the given
	 * parameters, which replaces the one set by the constructor. Exceptions are rethrown unless
	 * handleApplicationException reports them as handled, and it returns false.
	 */
	public void execute(Map<String,String> params, String...args) throws Exception {
		
		IActivity activity = null;

		try {			
								
			//Create the application activity
			activity = createActivity(params, args);
			
			setActivity(activity);
			
			try {
							
				//Validate command
				ICommandValidationReport validationReport = activity.validate();
						
				if(validationReport==null) {				
					
					//Command runs for a long time ?
					if(activity.isLongRunning() && !isReadOnly()) {					
						//Save the pid
						WriteStringMethod.writeString(GetMyPID.getMyPid()+"",new File(GetCWDMethod.getCWD(),"rlt.pid"));		
					}
					
					if(getSaveToProfile()==null) {
						//Execute... 
						activity.execute();
					}
					else {
						LogMethod.ui(Level.WARNING, "UI:Saved profile:",getSaveToProfile()," Command execution skipped!");
					}
				}
				else {
					displayCommandValidationReport(validationReport);
				}					
													
			} catch (Exception x) {
				// Reports the failure to the user, then rethrows it because the handler returns
				// false.
				if(!handleApplicationException(activity,x)) throw x;
			}
					
		} catch (ApplicationHIException e) {
			if(!handleApplicationException(activity,e)) throw e;
		}
		
	}
	
	/**
	 * Execute command and close UI for return
	 * @param appIntfclass - the application interface class
	 * @param args - the command line arguments
	 * @return the closed session
	 * @throws Exception
	 */
	public static IProcessUserInterface execute(Class<?> appIntfclass, String ... args) throws Exception {
	
		// Stays null if the constructor throws, so the finally block then has nothing to close.
		TerminalUISession session = null;
		
		Map<String,String> params = new HashMap<String,String>();
		
		//Extract the RLT parameters
		args = parseRLTMainArgs(params, args);
		
		try {			
						
			// The constructor already builds and checks an activity from these arguments;
			// session.execute then builds the one that actually runs.
			session = new TerminalUISession(appIntfclass,params,args);
			
			session.execute(params, args);
			
		} finally {
			
			// The session is closed whether execution succeeds or throws, so the returned session
			// is always closed.
			if(session!=null)
				session.close();
		}
		
		return session;
	}
				
	/**
	 * Report the validation results
	 * @param report
	 */
	@Override
	public void displayCommandValidationReport(ICommandValidationReport report) {
		// Validation problems go to the error stream, not the output stream.
		displayCommandValidationReport(report, getUserErrorStream());
	}
	
	/**
	 * Report the validation results to a given stream
	 * @param report
	 */
	public void displayCommandValidationReport(ICommandValidationReport report,PrintStream out) {
				
		IActivity activity = report.getActivity();
		
		//Start the report with the command alias.
		out.println("Unable to execute command:"+activity.getCommandAlias());
				
		List<IParameterValidationReport> pr;
		
		if((pr = report.getParameterValidationReports())!=null) {
			
			out.println("Parameter errors:");
			IParameterInstance pi;
			
			for(IParameterValidationReport r:pr) {
				
				if((pi = r.getParameterInstance())!=null)
					out.println("  P["+(r.getParameterInstance().getOrdinal()+1)+"]("+(pi.getLabel()==null?pi.getName():pi.getLabel())+")="+pi.getStringValue());
				
				for(IParameterValidationError e:r.getErrors()) {
					out.println(wrapLine("    Error:"+getParameterReportErrorMessage(e)));
				}
				
				// Errors of nested reports are printed at the same indent as the parent's, with no
				// header of their own.
				List<IParameterValidationReport> nestedReports = r.getNestedReports();				
				if(nestedReports!=null) {
					for(IParameterValidationReport nr:nestedReports) {
						for(IParameterValidationError e:nr.getErrors()) {
							out.println(wrapLine("    Error:"+getParameterReportErrorMessage(e)));							
						}
						
					}
				}
			}
		}
					
		List<ICommandValidationError> errs;
		
		// Command-level errors come after all parameter errors; the message is requested with a
		// null argument.
		if((errs = report.getCommandValidationErrors())!=null) {
			
			for(ICommandValidationError e:errs) {
				out.println("Command validation error:"+e.getErrorMessage(null));
			}
			
			return;
		}
	}
	
	/**
	 * Return the error string of a parameter report
	 * @param e
	 * @return
	 */
	public String getParameterReportErrorMessage(IParameterValidationError e) {

		// A missing value is checked first and gets a fixed message, whatever other error types it
		// may also implement.
		if(e instanceof IMissingParameterValue) {
			
			return "Parameter value is required";
			
		}
		else {
			
			boolean first=true;
			
			if(e instanceof IParameterValueDomainError) {
				
				StringBuilder sb = new StringBuilder();
				
				sb.append("Value outside of the required limits->");
												
				// Each boundary becomes one bracketed range, with ranges separated by commas. For
				// example, a boundary with low 1 included and high 10 excluded gives "(1,10]", and
				// one with no low value and an included high of 5 gives "{5)".
				for(IBoundary b:((IParameterValueDomainError) e).getRequiredBoundaryConditions()) {
					
					if(first)
						first=false;
					else
						sb.append(',');
					
					if(b.getLowValue()!=null) {
						if(b.isIncludeLowValue())
							sb.append('('); 
						else
							sb.append('[');
					}
					else {
						sb.append('{');
					}
					
					if(b.getLowValue()!=null) {
						sb.append(b.getLowValue());
						sb.append(',');
					}
					
					if(b.getHighValue()!=null) {
						sb.append(b.getHighValue());
					}
					
					if(b.getHighValue()!=null) {
						if(b.isIncludeHighValue())
							sb.append(')'); 
						else
							sb.append(']');
					}
					else {
						sb.append('}');
					}
				}
								
				return sb.toString();
			}
			
			if(e instanceof IParameterValueSetError) {			
					
					StringBuilder sb = new StringBuilder();
					
					sb.append("Value not in set->(");
											
					// Allowed values are joined with commas inside parentheses, for example "Value
					// not in set->(a,b,c)", in the order the error returns them.
					for(Object o:((IParameterValueSetError) e).getAllowedObjectSetConditions()) {
						
						if(first)
							first=false;
						else
							sb.append(',');
						
						sb.append(o);
					}
					
					sb.append(')');
									
					return sb.toString();				
			}
			
			if(e instanceof IParameterValuePatternError) {
				
				return "Value not matching regular expression:"+((IParameterValuePatternError) e).getRegularExpressionCondition();
			}
			
			if(e instanceof IParameterValueObjectExistsError) {
				
				return "Object exists";
			}
			
			if(e instanceof IParameterValueObjectMissingError) {
				
				return "Object is missing";
			}
			
		}
				
		// Error types not listed above are shown by their class name.
		return e.getClass().getName();
	}	
	
	@UIAttr(
			UUID="c5480be5-3ae0-4bf5-80d1-d9b12513f236"
			,paramNames="cmdAlias,outputFormat,ui"
	)
	public static void rltTerminalUIHelp(
							String[] cmdAlias
							,String outputFormat
							,IProcessUserInterface ui
			) throws ApplicationHIException {
			
		// The cast assumes help is only ever called through a terminal session.
		TerminalUISession ts = (TerminalUISession) ui;
		
		// Typing "help" or "--help" as the command alias turns on extended help, which adds
		// documentation and the environment and generic parameter sections.
		boolean extended = ui.getCurrentCommandAlias().equalsIgnoreCase("help") 
								|| ui.getCurrentCommandAlias().equalsIgnoreCase("--help");
	
		// Without any command alias, the application header and the command list are shown instead
		// of command help.
		if(cmdAlias==null) {
			
			ts.displayApplicationHelp(extended);
			
		}
		else {
			
			if(cmdAlias[0].equalsIgnoreCase("jdbc")) {
				
				String help = DBAccess.helpSetupJDBCAlias();
				
				ui.getUserOutputStream().print(help);
				
			}	
			else {
				
				// "all" is replaced by every alias in the interface's ordered list, so help is
				// printed for every command in turn.
				if(cmdAlias[0].equalsIgnoreCase("all")) {
					
					List<String> ca = ui.getApplicationInterface().getCommandAlliasesOrdered();
					
					cmdAlias = ca.toArray(new String[ca.size()]);
				}
				
				// In XML mode all command documents are wrapped in a single rlt_doc root element.
				if(outputFormat.equalsIgnoreCase("xml")) {				
					ui.getUserOutputStream().println("<rlt_doc>");
				}
					
				boolean dscl = false;
								
				boolean first = true;
				
				for(String alias:cmdAlias) {
					
					ICommandInterface cmd = ui.getApplicationInterface().getCommandFromAlias(alias);
					
					if(cmd!=null) {
						
						// The first flag is passed as envHelp, so the environment and generic
						// parameter sections appear only once, before the first command.
						ts.displayCommandHelp(cmd, extended,first,true,outputFormat);
													
						// After the command help, any saved profile for the alias and any
						// scheduled service jobs are also shown; a failure while listing cron jobs
						// is only logged.
						if(RLTInfoMethod.rltProfileExists(alias)) {
							
							DefaultCommandProfileSource.displayProfile(alias, ui);
						}
						
						//Display any available service scheduling info
						if(RLTSvcMethods.serviceExists(alias)) {
							try {
								VixieCronMethods.listRLTCommandCronJobs(alias,"info", ui);
							} catch (Exception e) {
								LogMethod.warning(e);
							}
						}
																		
					}
					else {
						// An unknown alias is reported on the error stream, and the loop goes on
						// with the next alias.
						ts.displayErrorMessage("Command not found:"+alias);
						dscl=true;
					} 
					
					if(first) first=false;
					
					if(outputFormat.equalsIgnoreCase("txt"))
						ui.getUserOutputStream().println("\n");
				}
				
				if(outputFormat.equalsIgnoreCase("xml")) {				
					ui.getUserOutputStream().println("</rlt_doc>");
				}
				else {
					
					// When the only requested alias was unknown, it is used as a filter for the
					// command list so the user sees similar names; this is skipped in XML mode.
					if(dscl && cmdAlias.length==1) {						
						if(ui instanceof TerminalUISession) {
							TerminalUISession _ui = (TerminalUISession) ui;
							_ui.displayShortCommandList(cmdAlias[0]);  
						}
					}
				}
			}
		}
	}
		
	/**
	 * Check if RLT environment is installed 
	 * @throws ApplicationHIException 
	 */
	public static void autoInstallRLT(IProcessUserInterface ui, String...args) throws ApplicationHIException {
		
		// Installation runs only while the rlt.installed system property is unset.
		if(System.getProperty("rlt.installed")==null) {
		
			String cmdAlias = null;
			
			ICommandInterface cmd = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSetupMethod.method.rltSetup_8172c88e_1822_48ec_aecf_f01c48d6d774.CommandInterface(ui.getApplicationInterface());
			
			cmd.loadInfoByLanguage(ui, ui.getUICustomizationKey());
			
			// The setup command's first alias becomes the first argument, and the caller's
			// arguments follow it.
			cmdAlias = cmd.getAliases()[0];
					
			List<String> l = new ArrayList<String>();
			l.add(0, cmdAlias);
			l.addAll(Arrays.asList(args));
			
			LogMethod.info("Creating action for install command:",JoinItemsMethod.joinItems(" ",l));
			
			IActivity activity = ui.createActivity(l.toArray(new String[l.size()]));	
			
			try {
				LogMethod.info(activity);
				activity.execute();
			} catch (Exception e) {
				// Any failure of the setup activity is wrapped, so callers only need to handle
				// ApplicationHIException.
				throw new ApplicationHIException(e);
			}				
		}
	}

	
	String wrapLine(String line) {
		// Every console message in this class goes through here with 80 and a two-space string, so
		// changing these values changes the layout of all output.
		return WrapLineMethod.wrapLine(line, 80, ' ', false, "  ");
	}

	/** 
	 * Display the application info header  
	 */
	public void displayApplicationInfoHeader() {
		
		PrintStream out = getUserOutputStream();
			
		IAppHumanInterface hi = getApplicationInterface();
		
		out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		out.println(wrapLine(" RLT "+RLTSetupMethod.getRLTVersion()));
		out.println(wrapLine(" App name:"+hi.getName()));
		out.println(wrapLine(" Description:"+hi.getShortDescription()));
		out.println(wrapLine(" Warranty Level:"+hi.getWarrantyType()));
		out.println(wrapLine(" Quality Level:"+hi.getQualityLevel()));
		out.println(wrapLine(" Usage conditions:"+hi.getUsageConditions()));
		
		// The public site line is printed only when the interface provides one.
		if(hi.getAppPublicSite()!=null) {		
			out.println(wrapLine(" Online at:"+hi.getAppPublicSite()));						
		}
		
		out.println(TEXT_SEPARATOR_LINE);
	}
	
	/**
	 * Display help on this user interface
	 * @param extended 
	 */	
	public void displayApplicationHelp(boolean extended) {
		
		displayApplicationInfoHeader();
		
		if(extended) {
			getUserOutputStream().println(wrapLine(getApplicationInterface().getDoc()));
		}
		
		// The current arguments are used as the command-list filter; see buildCommandPattern for
		// how the first one is matched.
		displayShortCommandList(getCurrentArguments());
		
	}
	
	/**
	 * Display help on a given command
	 * @param cmd
	 * @param extended
	 * @param envHelp
	 * @param javaSignature
	 * @param outputFormat 
	 */
	public void displayCommandHelp(ICommandInterface cmd, boolean extended, boolean envHelp,boolean javaSignature, String outputFormat) {
					
		PrintStream out = getUserOutputStream();
		
		HELP_OUTPUT_FORMAT fmt = null;
		
		try {
		
			// A null or unknown format name throws inside valueOf, and the catch then falls back
			// to TXT.
			fmt = HELP_OUTPUT_FORMAT.valueOf(outputFormat.toUpperCase());
			
		} catch(Throwable e) {
			
			fmt = HELP_OUTPUT_FORMAT.TXT;
			
		}
		
		if(fmt.equals(HELP_OUTPUT_FORMAT.XML)) {
		
			out.println("<rlt_cmd_doc>");
		}
		
		if(extended && envHelp) {	
			Properties evp = null,gp = null;
			
			try {
				// Both property files are loaded relative to this class; a file that fails to load
				// has its stack trace printed to the output and its section left out.
				evp = LoadProperties.loadProperties("TerminalUISession_env_help.properties",getClass());
			} catch (IOException e) {
				e.printStackTrace(out);
			}
			
			try {
				gp = LoadProperties.loadProperties("TerminalUISession_genpar_help.properties",getClass());
			} catch (IOException e) {
				e.printStackTrace(out);
			}
		
			
			String cmdUID = "?";
			// The cast assumes the concrete CommandInterface type. Line breaks are added after
			// every '(', ',' and ')' so each parameter of the signature sits on its own line.
			String cmdJavaSig = ((CommandInterface) cmd).getSignature()
										.replaceAll("\\(", "(\n")
											.replaceAll("\\,", ",\n")
												.replaceAll("\\)", ")\n");
			try {
				 // The UUID comes from the UIAttr annotation on the target method; any failure,
				 // such as a target that is not a Method or has no annotation, leaves "?".
				 cmdUID = ((Method) cmd.getTarget()).getAnnotationsByType(UIAttr.class)[0].UUID();
			}
			catch(Throwable e){
				
			}
			
			if(fmt.equals(HELP_OUTPUT_FORMAT.XML)) {
				
				if(evp!=null) {
					out.println(" <proc_env>");
					// Keys are printed in the order returned by getOrderedKeys, and values are
					// written unescaped into the XML.
					for(String key:BuildListMethod.getOrderedKeys(evp)) {
						out.print("  <key name=\"");
						out.print(key);
						out.print("\" >");
						out.print(evp.get(key));
						out.println("</key>");
					}
					out.println(" </proc_env>");
				}
				
				if(gp!=null) {			
					out.println(" <glob_params>");
					for(String key:BuildListMethod.getOrderedKeys(gp)) {				
						out.print("  <key name=\"");
						out.print(key);
						out.print("\" >");
						out.print(gp.get(key));
						out.println("</key>");
					}			
					out.println(" </glob_params>");
				}
								 
				out.print(" <CmdUUID>");
				out.print(cmdUID);
				out.println(" </CmdUUID>");	
				
				if(javaSignature) {
					out.print(" <CmdJavaSig>");
					out.print(cmdJavaSig);
					out.println(" </CmdJavaSig>");
				}
			}
			else {
				
				out.println();
				
				if(evp!=null) {
					out.println("RLT process env parameters:");
					for(String key:BuildListMethod.getOrderedKeys(evp)) {
						out.println(wrapLine(key+" -> "+evp.get(key)));
					}
					out.println();
				}
			
				if(gp!=null) {
					out.println("RLT generic parameters:");
					for(String key:BuildListMethod.getOrderedKeys(gp)) {
						out.println(wrapLine(key+" -> "+gp.get(key)));
					}		
					out.println();
				}
			
				out.println(TEXT_SEPARATOR_LINE_START);
				
				out.print("Command UUID: ");
				out.println(cmdUID);
				
				if(javaSignature) {
					out.println(wrapLine("Command class:"+cmdJavaSig));
				}
			
			}
		}
							
		if(fmt.equals(HELP_OUTPUT_FORMAT.XML)) {
					
			out.println(" <aliases>");
							
			// All aliases of the command are listed, each in its own alias element.
			for(String s:cmd.getAliases()) {
				
				out.print("  <alias>");
				out.print(s);
				out.println("</alias>");			
			}
			out.println(" </aliases>");
			
			out.print(" <description>");
			out.println(wrapLine(cmd.getDescription()));
			out.println("</description>");
					
			if(extended && cmd.getDoc()!=null) {			
				
				out.print(" <doc>");
				out.println(cmd.getDoc());
				out.println(" </doc>");
			}					
			
			if(cmd.hasParams()) {
				
				out.println(" <params>");
				
				int idx=0;
				
				IAppHumanInterface.ICommandParameter ret=null;
				
				for(IAppHumanInterface.ICommandParameter p:cmd.getParams()) {
					
					// Parameters whose names start with an underscore are left out of the listing.
					if(!p.getName().startsWith("_")) {
					
						if(p.getName().equalsIgnoreCase("_return")) {
							ret = p;
						}
						else {
							out.print("  <param ord=\"");
							// In XML the ordinal is printed as stored, unlike the one-based
							// numbers used in the text layout.
							out.print(p.getOrdinal());
							out.print("\"");
							out.print(" name=\"");
							out.print(p.getName());
							out.print("\"");
							out.print(" class=\"");
							out.print(p.getParameterClass().getName());
							out.print("\"");
							out.print(" default=\"");
							out.print(p.getDefaultValue());
							out.print("\" ");
							
							if(p.getDescription()!=null) {
								
								out.print(">");
								out.print(p.getDescription());
								out.println("</param>");
							}
							else {
								out.println("/>");							
							}				
											
							idx++;					
						}
					}
				}
								
				if(ret!=null) {
	
					out.print("  <return class=\"");
					out.print(ret.getParameterClass().getName());
				
					if(ret.getDescription()!=null) {
						
						out.print("\">");
						out.print(ret.getDescription());
						out.println("</return>");
					}
					else {
						out.println("\"/>");							
					}				
				}
				
				out.println(" </params>");
			}
		}
		else {
						
			out.println(TEXT_SEPARATOR_LINE);
			out.print("Command aliases: ");		
					
			for(String s:cmd.getAliases()) {
				out.print(s);
				out.print(' ');
			}
			
			out.println();
			
			out.println(wrapLine("Description: "+cmd.getDescription()));
	
			out.println(TEXT_SEPARATOR_LINE);
			
			if(extended && cmd.getDoc()!=null) {
				out.println("Detailed documentation");
				out.println(cmd.getDoc());
				out.println(TEXT_SEPARATOR_LINE_END);
				out.println(TEXT_SEPARATOR_LINE);
			}
			
			if(cmd.hasParams()) {
				
				// When the command has a return value, one is subtracted so the count covers only
				// its inputs; for example, 4 entries with a return value give "Parameter count:
				// 3".
				out.println(" Parameter count: "+(cmd.getParams().length+(cmd.hasReturnValue() ? -1 : 0)));
				
				int idx=0;
				
				ICommandParameter ret=null;
				
				for(ICommandParameter p:cmd.getParams()) {
					
					if(!p.getName().startsWith("_")) {
						
						if(p.getName().equalsIgnoreCase("_return")) {
							ret = p;
						}
						else {
							// Help numbers start at 1 and are counted over the parameters actually
							// shown, not taken from their ordinals.
							displayParameterHelp(idx+1, p, extended);						
							idx++;
						}
					}
				}
				
				if(ret!=null) {
					// -1 tells displayParameterHelp to use the return-value layout.
					displayParameterHelp(-1, ret, extended);
				}
				
			}
		}
		
		if(fmt.equals(HELP_OUTPUT_FORMAT.XML)) {
		
			out.println("</rlt_cmd_doc>");
		}
	}
	
	/**
	 * Display help on a parameter
	 * @param p
	 * @param extendedHelp
	 */
	public void displayParameterHelp(int idx, IAppHumanInterface.ICommandParameter p, boolean extendedHelp) {
				
		PrintStream out = getUserOutputStream();
		
		out.println(TEXT_SEPARATOR_LINE);
		
		String s = "  ";
				
		// A number of zero or more is right-aligned to four characters: 3 becomes "   3" and 12
		// stays "  12". A negative number prints a "Return:" heading instead.
		if(idx>=0) {
			
			s+=idx;
			
			while(s.length()<4)
				s = ' '+s;
			
			out.println(s+": "+p.getName());		
			
		}
		else {
			out.println(s+"  Return:");
		}		
		
		if(idx>=0) {
			// Input parameters show their array and output flags and a default, or "none" when the
			// default is null.
			out.println("   " 
							+ (p.isArray() ? "Array " : "") 
							+ (p.isOutput() ? "Output " : "") 
							+ ((p.getDefaultValue()!=null)?(" Default: "+p.getDefaultValue()):(" Default: none"))
					);
		}
		else {
			out.println(" "+(p.isArray() ? "Array " : ""));
		}
		
		if(p.getDescription()!=null)
			out.println(wrapLine(" "+p.getDescription()));
				
		if(extendedHelp && p.getDoc()!=null) {			
			out.println(TEXT_SEPARATOR_LINE);
			out.println("Detailed documentation:");
			out.println(wrapLine(p.getDoc()));
		}
	}
	
	/**
	 * Report error message
	 * @param msg
	 */
	public void displayErrorMessage(String msg) {
		// Every error message gets the "Command Error:" prefix and is printed on the error stream.
		getUserErrorStream().println(wrapLine("Command Error:"+msg));
	}
	
	/**
	 * Report message
	 * @param msg
	 */
	public void displayMessage(String msg) {
		getUserOutputStream().println(wrapLine(msg));
	}

	/**
	 * Handle application exception.
	 * @param activity 
	 * @param x
	 * @return - true if the exception was handled
	 */
	@Override
	public boolean handleApplicationException(IAppHumanInterface.IActivity activity, Throwable x) {
								
		// The exception is stored first so run can pass it to the stop log record.
		setAppExitException(x);
					
		//Put the exception in the log
		LogMethod.severe(x);
							
		String msg = GetFullExceptionMessageMethod.getFullExceptionMessage(x);
							
		getUserErrorStream().println(msg);
		
		// Always false, so callers that check the result rethrow after the message has been
		// printed.
		return false;
	}
	
	/**
	 * Display a short list of commands
	 * @param args 
	 */
	public void displayShortCommandList(String... args) {
		
		PrintStream out = getUserOutputStream();
		
		out.println(" Usable commands (aliases):");
		
		IAppHumanInterface hi = getApplicationInterface();
		
		List<String> cmds = hi.getCommandAlliasesOrdered();
		
		//Build filter if provided
		Pattern cf = buildCommandPattern(args.length>0?args[0]:null);
								
		for(int j=0;j<cmds.size();j++) {
												
			String n = cmds.get(j);
			
			if(cf==null || cf.matcher(n).matches()) {
				
				// The number is the alias's position in the full ordered list, padded on the right
				// to three characters, so filtered entries keep their numbers; position 7 prints
				// as "7  : name".
				String s = j+"";
				
				while(s.length()<3) s+=' ';
				
				out.print(s);
				
				out.print(": ");
				
				out.println(n);
			}			
		}
		
		out.println();
	}
	
	/**
	 * Prepare command pattern
	 * @param filter
	 * @return
	 */
	Pattern buildCommandPattern(String filter) {
		
		// A null filter means no filtering. A non-null filter must not be empty, because its first
		// and last characters are read.
		if(filter==null) return null;
		
		StringBuilder sb = new StringBuilder();
		
		sb.append('^');
		
		// A leading dot means "at least one character before". The rest is used as a regular
		// expression as is, so "ab" gives ^ab.*$, ".ab" gives ^.+ab.*$ and "ab." gives ^ab.+$.
		if(filter.charAt(0)=='.') {
			sb.append(".+");
			filter = filter.substring(1);
		}
		
		sb.append(filter);
		
		if(filter.charAt(filter.length()-1)=='.') {
			sb.append('+');
		}
		else {
			sb.append(".*");
		}
		
		sb.append('$');
		
		return Pattern.compile(sb.toString());
	}

		
	public boolean isForceHeadless() {
		return forceHeadless;
	}

	public void setForceHeadless(boolean forceHeadless) {
		this.forceHeadless = forceHeadless;
	}
	
	public boolean isUseGUI() {
		
		// The platform headless check comes first; forceHeadless can only turn the GUI off, never
		// on.
		if(IsHeadlessMethod.isHeadless())
			return false;

		if(forceHeadless)
			return false;
		
		return true;
	}
	
	private File userFeedbackIndicator=null; 
	
	public  File getUserFeedbackIndicatorFile() {
		
		// Built once and cached: a name in the working directory, suffixed with the session id
		// when there is one.
		if(userFeedbackIndicator==null) {
			
			String ssid = Worker.retrieveSessionID();
			
			userFeedbackIndicator = new File("user_command_feedback_request"+(ssid!=null?ssid.toString():""));
			
		}
		
		return userFeedbackIndicator;
	}
	
	public  File getUserFeedbackIndicatorOKFile() {
		
			// Not cached, unlike the indicator file, so the session id is read again on each call.
			String ssid = Worker.retrieveSessionID();
			
		return new File("user_command_feedback_ok"+(ssid!=null?ssid.toString():""));
	}
	
	public File getUserFeedbackFile() {
		
		String ct;
		
		// The indicator file's trimmed content becomes part of the feedback file name; when there
		// is no indicator, no feedback file name is built.
		if((ct = checkUserFeedbackIndicator())==null) return null;
		
		return new File("user_command_feedback"+ct+"."+"xml");
	}
	
	public File getUserFeedbackDataFile() {
		
		String ct;
		
		if((ct = checkUserFeedbackIndicator())==null) return null;
		
		return new File("user_command_feedback"+ct+".xml");
	}
	
	public void createUserFeedbackIndicator() throws IOException {
		File f = getUserFeedbackIndicatorFile();
		// The indicator's content is the session id, which is why checkUserFeedbackIndicator
		// returns it.
		WriteStringMethod.writeString(Worker.retrieveSessionID().toString(),f);
	}
	
	public String checkUserFeedbackIndicator() {
		
		File f = getUserFeedbackIndicatorFile();
		
		// A missing file, a file with only whitespace, or a read error all give null.
		if(!f.exists()) return null;
		
		try {
			String s = ReadFileMethod.readFile(f).trim();
			return !com.ibm.rlt.string.IsEmptyMethod.isEmpty(s) ? s : null;
		} catch (IOException e) {
			
		}
		
		return null;
	}
	
	@Override
	public void returnCommandResult(IActivity activity) throws UserQueryException  {
		
		IParameterInstance[] po = activity.getOutputParameters();
		
		String l;
		IParameterOutputConvertor oc;
		
		
		PrintStream out = getUserOutputStream();

		//Display output parameters
		for(IParameterInstance pi:po) {
							 			
			try {
				
				// Values are printed as label=value, except for the "_return" label or a null
				// label, where only the value appears.
				if((l = pi.getLabel())!=null && !l.equalsIgnoreCase("_return")) {
					out.print(l);
					out.print('=');
				}
					
				// A parameter's own converter takes precedence over its plain string value.
				if((oc = pi.getOutputConvertor())!=null) {
					oc.writeText(pi,out);
					out.println();
				}			
				else {
					out.println(pi.getStringValue());
				}
				
			}
			catch(Exception x) {
				
				// A failure on one output parameter is reported, and the loop goes on with the
				// remaining ones.
				handleApplicationException(activity,x);
			}
		}
							
	}
	
	/**
	 * UI Output Convertor 
	 *
	 */
	static class GenericDataXMLUIOutputConvertor implements IParameterOutputConvertor {
		
		/**
		 * One shared instance; the class has no fields, so it can be reused freely.
		 */
		static final GenericDataXMLUIOutputConvertor INSTANCE = new GenericDataXMLUIOutputConvertor();
		
		@Override
		public void writeText(IParameterInstance pi,PrintStream out) throws Exception {
			
			WriteXML.writeXML(pi.getValue(),out);
		}
		
		@Override
		public String toText(IParameterInstance pi) throws Exception {
			// The value is rendered into a memory buffer and decoded with the platform default
			// charset.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(bos);
			writeText(pi,out);
			return bos.toString();
		}
		
	}
	
	/**
	 * UI text output convertor
	 *
	 */
	static class GenericTextUIOutputConvertor implements IParameterOutputConvertor {
		
		static final GenericTextUIOutputConvertor INSTANCE = new GenericTextUIOutputConvertor();
		
		/**
		 * When true, values are printed bare; when false, labels are added and collections are
		 * laid out as tables.
		 */
		private boolean dataOnly=true;
		
		@Override
		@SuppressWarnings("unchecked")
		public void writeText(IParameterInstance pi,PrintStream out)  {
			
			LogMethod.info("Using Output converter:",GenericTextUIOutputConvertor.class);
				
			Object value = pi.getValue();
			
			try {
			
			//XML data
			if(pi.getTextContentType() instanceof ContentFileTextXMLType) {
				WriteXML.writeXML(pi.getLabel(),value,out);
				
				return;
			}
			
			if(value==null) {
					
				if(!dataOnly) {
					out.print(pi.getName());
					out.print('=');
				}
				
				// A null value prints the marker __NULL__, so it can be told apart from an empty
				// string.
				out.print("__NULL__");
					
				return;
			}
				
			//Primitives
			if(IsPrimitiveBeanPropertyMethod.isPrimitiveClassName(value.getClass().getName())) {
				
				if(!dataOnly) {
					out.print(pi.getLabel());
					out.print('=');
					out.println(value);
					return;
				}
				else {
					out.print(value);
					return;
				}
				
			}
		
			//Array of primitives
			if(value.getClass().isArray() && IsPrimitiveBeanPropertyMethod.isPrimitiveClassName(value.getClass().getComponentType().getName())) {
				
				if(dataOnly) {
					
					int n = Array.getLength(value);
					
					for(int i=0;i<n;i++) {
						// Elements are joined with the parameter's own array separator, for
						// example 1, 2 and 3 with ";" give "1;2;3".
						if(i>0) out.print(pi.getArrayElementSeparator());
						out.print(Array.get(value, i));
					}
					
				}
				else {					
					 
					List<Object[]> rs = new ArrayList<Object[]>();
					
					rs.add(new Object[] {pi.getLabel()});
					
					int n = Array.getLength(value);
					
					for(int i=0;i<n;i++) {
						rs.add(new Object[] {Array.get(value, i)});						
					}
					
					// In table mode, the label is the header row and each element is a one-column
					// row.
					InMemoryTable.formatResultSet(rs, !dataOnly, false, false, false, true, -1, -1, null, null);
					
				}
				
				return;
			}
			
			//Map
			if(value instanceof Map) {
				
				@SuppressWarnings("rawtypes")
				Map m = (Map) value;
				
				if(m.size()>0) {
					
					// Keys are turned into strings and sorted, so entries come out in alphabetical
					// order, one key=value per line; an empty map prints nothing.
					List<String> keys = new ArrayList<String>();
					
					for(Object key:m.keySet()) {
						keys.add(key.toString());
					}
					
					Collections.sort(keys);					
					// Lookups use the string form of each key.
					Object v = null;
					
					if(dataOnly) {
								
						for(String key:keys) {
							v = m.get(key);
							out.print(key);
							out.print('=');
							out.println(v);
						}
					}
					else {
						
						out.println(pi.getLabel());
						
						List<Object[]> rs = new ArrayList<Object[]>();
						
						rs.add(new Object[] {"Key","Value"});
						
						for(String key:keys) {
							v = m.get(key);
							rs.add(new Object[] {key,v});
						}
						
						InMemoryTable.formatResultSet(rs, true, false, false, false, true, -1, -1, null, null);
						
					}
				}
				
				return;
			}
			
			//Collection
			if(value instanceof Collection || value instanceof Set
					|| value instanceof Iterable
					) {
										
					List<String> c = new ArrayList<String>();
					
					// Sets are sorted by their string form, since their iteration order is not
					// defined; other collections keep their own order.
					if(value instanceof Set) {
						
						for(Object o:(Set<?>) value) {
							c.add(o.toString());
						}
						
						Collections.sort(c);
					}
					else
					if(value instanceof Collection) {
						
						for(Object o:(Collection<?>) value) {
							c.add(o.toString());
						}
						
					}
					else {
						
						for(Object o:(Iterable) value) {
							c.add(o.toString());
						}
						
					}
										
					if(dataOnly) {
						
						for(String s:c) {
							 out.println(s);
						}
						
						return;						
					}
					else {
						
						List<Object[]> rs = new ArrayList<Object[]>();
						
						// In table mode, the label is added as the first row so it acts as the
						// column header.
						c.add(0,pi.getLabel());

						for(String s:c) {
							rs.add(new Object[] {s});
						}
						
						InMemoryTable.formatResultSet(rs, true, false, false, false, true, -1, -1, null, null);
						
					}
				
				return;
			}
		
				//Default serializable
				WriteString.writeString(pi.getValue(),out);
				
			
			}
			catch(IOException|ISerializable.InitException e) {
				
				// When serialization fails, the error is logged and the value's string form is
				// printed instead, so the user still sees something.
				LogMethod.severe(e);
				
				out.print(value);
			}			
		}
		
		@Override
		public String toText(IParameterInstance pi)  {
			// Same buffering as the XML converter; writeText handles its own I/O failures, so no
			// exception is declared here.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(bos);
			writeText(pi,out);
			return bos.toString();
		}
		
	}

	
}
