/*
 * Declares the contract between an application and its human interface. The application exposes
 * commands, each command declares parameters, and an activity binds a command to parameter
 * instances, a process user interface and a worker. Validators attached to commands and parameters
 * return reports that collect typed validation errors, and profiles store saved arguments per
 * command alias. The nested checked exceptions share ApplicationHIException as their root, while
 * ParameterConversionError is an unchecked Error. The top-level methods describe the application
 * itself: identity, build time, command catalog, aliases, documentation and environment.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.worker.IWorker;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

public interface IAppHumanInterface extends IUserInterfaceComponent {
	/**
	 * Values returned by ICommandInterface.getAssignedInterfaces to state which platforms a
	 * command supports; ANY is one value among them.
	 */
	enum HUMAN_INTERFACE_TYPES {
		/**
		 * Type of interface
		 */
		CONSOLE, TEXT, WEB_CLIENT, WEB_SERVER, ECLIPSE, SWING, ANY
	};
	/**
	 * Checked root of InterfaceBuilderException, UserQueryException and CommandCancelException, so
	 * catching it also catches all three. HIComponentBase.getExecutionEnv wraps an IOException in
	 * it.
	 */
	class ApplicationHIException extends Exception{
		public ApplicationHIException() {
		}

		/**
		 * Passes the suppression and writable-stack-trace flags straight to Exception.
		 */
		public ApplicationHIException(String message, Throwable cause, boolean enableSuppression,
				boolean writableStackTrace) {
			super(message, cause, enableSuppression, writableStackTrace);
		}

		public ApplicationHIException(String message, Throwable cause) {
			super(message, cause);
		}

		public ApplicationHIException(String message) {
			super(message);
		}

		public ApplicationHIException(Throwable cause) {
			super(cause);
		}

		private static final long serialVersionUID = 3971262028607857079L;
		
	}
	/**
	 * Declared by the three generateSpecifficInterfaceImplementationJavaClass methods in this
	 * interface.
	 */
	class InterfaceBuilderException extends ApplicationHIException {
		public InterfaceBuilderException() {
			super();
		}

		private static final long serialVersionUID = 1744524344853125603L;

		public InterfaceBuilderException(String arg0, Throwable arg1, boolean arg2, boolean arg3) {
			super(arg0, arg1, arg2, arg3);
		}

		public InterfaceBuilderException(String arg0, Throwable arg1) {
			super(arg0, arg1);
		}

		public InterfaceBuilderException(String arg0) {
			super(arg0);
		}

		public InterfaceBuilderException(Throwable arg0) {
			super(arg0);
		}
		
	}
	/**
	 * Declared by queryUser, queryUserPassword and returnCommandResult of IProcessUserInterface.
	 */
	public class UserQueryException extends ApplicationHIException{
		public UserQueryException() {
			super();
		}
		public UserQueryException(String arg0, Throwable arg1, boolean arg2, boolean arg3) {
			super(arg0, arg1, arg2, arg3);
		}

		public UserQueryException(String arg0, Throwable arg1) {
			super(arg0, arg1);
		}

		public UserQueryException(String arg0) {
			super(arg0);
		}

		public UserQueryException(Throwable arg0) {
			super(arg0);
		}

		private static final long serialVersionUID = -204000780328727061L;
		
	}
	/**
	 * Classes declared inside an interface are implicitly public and static, so the differing
	 * modifiers on these nested classes make no difference.
	 */
	static class CommandCancelException extends ApplicationHIException {
		private static final long serialVersionUID = 8937662287431344550L;

		public CommandCancelException() {
		}

		public CommandCancelException(String arg0, Throwable arg1, boolean arg2, boolean arg3) {
			super(arg0, arg1, arg2, arg3);
		}

		public CommandCancelException(String arg0, Throwable arg1) {
			super(arg0, arg1);
		}

		public CommandCancelException(String arg0) {
			super(arg0);
		}

		public CommandCancelException(Throwable arg0) {
			super(arg0);
		}

	}
	
	/**
	 * Extends Error rather than ApplicationHIException, so it is unchecked and a catch of
	 * ApplicationHIException does not catch it.
	 */
	public static class ParameterConversionError extends Error {

		private static final long serialVersionUID = -5932845180681222539L;

		public ParameterConversionError() {
			super();
		}

		public ParameterConversionError(String arg0, Throwable arg1, boolean arg2, boolean arg3) {
			super(arg0, arg1, arg2, arg3);
		}

		public ParameterConversionError(String arg0, Throwable arg1) {
			super(arg0, arg1);
		}

		public ParameterConversionError(String arg0) {
			super(arg0);
		}

		public ParameterConversionError(Throwable arg0) {
			super(arg0);
		}

	}

	/**
	 * Root of both the parameter-level and command-level error types; the text returned depends on
	 * the content type the caller requests.
	 */
	interface IValidationError {
		/**
		 * Gets a message for validation error type
		 * 
		 * @param format
		 *            content type of the message
		 * @return the error message
		 */
		String getErrorMessage(com.ibm.rlt.contentType.IContentType format);
	}

	/**
	 * Groups IParameterInputParser and IParameterOutputConvertor, which ICommandParameter holds
	 * through its input-parser and output-convertor setters.
	 */
	interface IConvertor extends IUserInterfaceComponent {
	}

	/**
	 * Output side of conversion: renders an IParameterInstance as text, either to a stream or as a
	 * returned string.
	 */
	interface IParameterOutputConvertor extends IConvertor {
		/**
		 * Write the text representation of the value
		 * 
		 * @param stream
		 *            stream used as destination
		 * @throws Exception
		 *             no conversion is possible
		 */
		void writeText(IParameterInstance p, PrintStream stream) throws Exception;

		/**
		 * Return the text (string) representation of a value.
		 * 
		 * @return string representation of undertaking value
		 * @throws Exception
		 *             conversion failure
		 */
		String toText(com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance p) throws Exception;
	}

	/**
	 * Command-level check over a whole activity, attached with ICommandInterface.addValidator.
	 */
	interface ICommandInterfaceValidator extends IUserInterfaceComponent {
		/**
		 * Apply activity and issues report
		 * 
		 * @return error report. Null if no error is detected
		 */
		com.ibm.rlt.cli.IAppHumanInterface.ICommandValidationReport accept(
				com.ibm.rlt.cli.IAppHumanInterface.IActivity activity);
	}

	/**
	 * Parameter-level check, attached with ICommandParameter.addValidator.
	 * NotNullParameterValidator, for example, returns null for a non-null value and otherwise
	 * returns a report holding MissingParameterValue.
	 */
	interface ICommandParameterValidator extends IUserInterfaceComponent {
		/**
		 * Apply ref to a parameter and issues report
		 * 
		 * @return error report. Null if no error is detected
		 */
		com.ibm.rlt.cli.IAppHumanInterface.IParameterValidationReport accept(
				com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance parameter);
	}

	/**
	 * Describes a failed condition as script text, together with the name of the script language
	 * used to evaluate it.
	 */
	interface IValidationScriptedError extends IValidationError {
		/**
		 * 
		 * @return script expression of the condition
		 */
		String getScriptExpressionCondition();

		/**
		 * Get the language used as script
		 * 
		 * @return language name
		 */
		String getScriptLanguage();
	}

	/**
	 * Type of the entries held by IParameterValidationReport.getErrors. MissingParameterValue and
	 * ParameterValueDomainError implement sub-interfaces of it.
	 */
	interface IParameterValidationError extends IValidationError {
	}

	interface IMissingParameterValue extends IParameterValidationError {
	}

	interface IParameterValueObjectMissingError extends IParameterValidationError {
	}

	interface IParameterValueObjectExistsError extends IParameterValidationError {
	}

	/**
	 * ParameterValueDomainError returns the boundaries it was built with.
	 */
	interface IParameterValueDomainError extends IParameterValidationError {
		List<com.ibm.rlt.cli.IAppHumanInterface.IBoundary> getRequiredBoundaryConditions();
	}

	/**
	 * The allowed set is typed Set<?>, so element types are left to the implementation.
	 */
	interface IParameterValueSetError extends IParameterValidationError {
		Set<?> getAllowedObjectSetConditions();
	}

	interface IParameterValuePatternError extends IParameterValidationError {
		String getRegularExpressionCondition();
	}

	/**
	 * knownValues may throw any exception, so callers must handle failure while listing values.
	 */
	interface ICommandParameterValueIterator {
		Iterable<?> knownValues() throws Exception;
	}

	/**
	 * Each end of the interval carries its own inclusion flag; values are plain Objects, so
	 * comparing them is up to the implementation. ICommandParameter.between takes one of these.
	 */
	interface IBoundary {
		Object getLowValue();

		boolean isIncludeLowValue();

		Object getHighValue();

		boolean isIncludeHighValue();
	}

	/**
	 * Forms a tree: errors found for one parameter instance, plus nested reports added with
	 * addReport. ParameterValidationReport returns null from getNestedReports until the first
	 * nested report is added.
	 */
	interface IParameterValidationReport extends com.ibm.rlt.cli.IUserInterfaceComponent {
		IParameterInstance getParameterInstance();

		List<IParameterValidationError> getErrors();

		void addError(IParameterValidationError e);

		void addReport(com.ibm.rlt.cli.IAppHumanInterface.IParameterValidationReport report);

		List<com.ibm.rlt.cli.IAppHumanInterface.IParameterValidationReport> getNestedReports();
	}

	/**
	 * Extends ICommandParameter, so one instance carries both the parameter's metadata and its
	 * current value. Validators obtain empty reports from getNewValidationReportInstance.
	 */
	interface IParameterInstance extends ICommandParameter {
		Object getValue();
		public String getStringValue();

		void setValue(Object value);

		IParameterValidationReport validate();

		IParameterValidationReport getNewValidationReportInstance();
	}

	/**
	 * Input side of conversion: turns a single string into a parameter instance.
	 */
	interface IParameterInputParser extends IConvertor {
		IParameterInstance fromText(String parameterValueString);
	}

	/**
	 * Metadata for one declared parameter of a command: position, identity, labels, documentation,
	 * display limits, SQL and HTML hints, and conversion and validation hooks.
	 */
	interface ICommandParameter extends IUserInterfaceComponent {
		/**
		 * Get the order of parameter in command signature
		 * 
		 * @return order range from 0 to n-1
		 */
		int getOrdinal();

		/**
		 * Returns the UID of the parameter
		 * 
		 * @return immutable UID
		 */
		UUID getUID();

		/**
		 * Label of the parameter
		 */
		String getLabel();

		/**
		 * simple name of parameter - unique within command - possible the same with name of type
		 */
		String getName();

		void setName(String name);

		/**
		 * getHiPackage, setHiPackage, getEnvKeyPrefix and getEnv have the same signatures as in
		 * HIComponentBase, whose getHiPackage falls back to the implementing class's package when
		 * none is set.
		 */
		String getHiPackage();

		void setHiPackage(String hiPackage);

		String getDefaultValue();

		/**
		 * Short description of the parameter
		 * 
		 * @return simple description of parameter
		 */
		String getDescription();

		/**
		 * Description of parameter using literal text as description language
		 * 
		 * @see #getTextContentType()
		 */
		String getDoc();

		List<com.ibm.rlt.contentType.IContentType> getTextContentType();

		void setTextContentType(List<com.ibm.rlt.contentType.IContentType> textContentType);

		/**
		 * @return true if the parameter is an output parameter
		 */
		boolean isOutput();

		boolean isArray();

		boolean isSimpleType();

		void setOutput(boolean output);

		boolean isSetter();

		void setSetter(boolean setter);

		/**
		 * Sets the package of the owning command
		 */
		void setCommandHiPackage(String commandHiPackage);

		/**
		 * @return true if the parameter value requires user review
		 */
		boolean isRequireUserReview();

		String getSqlType(); // e.g. VARCHAR(1000)

		void setSqlType(String sqlType);

		// max size for displayed value, to be sure is split to multiple lines
		int getMaxLineLength();

		void setMaxLineLength(int maxlineLength);

		int getMaxRows();

		void setMaxRows(int m);

		String getHtmlInputType(); // e.g. input|text|textarea|image|checkbox|file|password|radio|reset|submit

		void setHtmlInputType(String otype);

		String getHtmlInputCode(); // javascript code filter user input

		void setHtmlInputCode(String o);

		ICommandInterface getCommand();

		void setCommand(IAppHumanInterface.ICommandInterface command);

		Class<?> getParameterClass();

		/**
		 * Takes a JDBC type name as an argument and is a separate method from the no-argument
		 * getSqlType above.
		 */
		String getSQLType(String JDBCType);

		void setParameterClass(Class<?> nativeType);

		Object[] getTypedArray(int n);

		/**
		 * In HIComponentBase.getExecutionEnv, environment keys starting with this prefix are
		 * copied into the properties with the prefix removed.
		 */
		String getEnvKeyPrefix();

		Map<String, String> getEnv();

		/**
		 * Three ways to build a value: from a string into an instance, from an object into an
		 * instance, or from a string into a bare value object. All three may fail with
		 * ApplicationHIException.
		 */
		IParameterInstance getFromString(String str) throws ApplicationHIException;

		IParameterInstance getParameterInstance(Object value) throws ApplicationHIException;

		Object getParameterObjectValueFromString(String str) throws ApplicationHIException;

		String getHiImplementationClassName();

		boolean loadInfoByLanguage(IProcessUserInterface ui, String currentLanguage) throws ApplicationHIException;

		void generateSpecifficInterfaceImplementationJavaClass(File objectClassRoot) throws InterfaceBuilderException;

		void addValidator(IAppHumanInterface.ICommandParameterValidator parameterValidator);

		IAppHumanInterface.IParameterInputParser getInputParser();

		void setInputParser(IParameterInputParser inputParser);

		IParameterOutputConvertor getOutputConvertor();

		void setOutputConvertor(IParameterOutputConvertor outputConvertor);

		boolean between(IBoundary boundary);

		String getArrayElementSeparator();

		List<com.ibm.rlt.cli.IAppHumanInterface.ICommandParameterValidator> getValidators();
	}

	interface ICommandInterfaceCommandParameterUserReview extends IUserInterfaceComponent {
		void userParameterSetReview(IActivity a);
	}

	/**
	 * Runs as a Runnable and drives activities addressed by string keys. It also owns the user
	 * streams, the session id, the environment ciphers and the saved command profiles.
	 */
	interface IProcessUserInterface extends IUserInterfaceComponent, Runnable {

		/**
		 * Key reserved for the main activity among the keys used by the activity methods below.
		 */
		public static final String MAIN_ACTIVITY_KEY = "_MAIN_";

		/**
		 * Profiles are stored and fetched by session key and command label.
		 */
		ICommandProfile getCommandProfile(String sessionKey, String commandLabel);

		void addCommandProfile(String sessionKey, String commandLabel, ICommandProfile commandProfile)
				throws ApplicationHIException;

		public void removeCommandProfile(String pathPackage, String name) throws ApplicationHIException;

		String getStartCsvLogRecord();

		String getStopCsvLogRecord();

		boolean isCommandServer();

		void setCommandServer(boolean commandServer);

		String getSessionId();

		void setSessionId(String sessionId);

		/**
		 * Ciphers come in encrypt/decrypt pairs. The overloads that take Properties build them
		 * from an environment and may fail, while the setters install ready-made ones.
		 */
		Cipher getEnvCipher();

		Cipher getEnvDecipher();

		Cipher getEnvCipher(Properties env) throws ApplicationHIException;

		Cipher getEnvDecipher(Properties env) throws ApplicationHIException;

		void setEnvCipher(Cipher envCipher);

		void setEnvDecipher(Cipher envDecipher);

		/**
		 * Suspend, resume, cancel, state and completion queries all address an activity by the
		 * same string key.
		 */
		void suspendActivity(String activityKey);

		void resumeActivity(String activityKey);

		void cancelActivity(String activityKey);

		IAppHumanInterface.IActivity getActivity(String key);

		void setActivity(IActivity a);

		/**
		 * Prompts are passed as varargs, and the answer comes back as an Object rather than a
		 * String.
		 */
		Object queryUser(String... prompts) throws UserQueryException;

		String queryUserPassword(String... prompts) throws UserQueryException;

		void displayCommandValidationReport(ICommandValidationReport report);

		void returnCommandResult(IActivity a) throws UserQueryException;

		void reportActivityState(String activity, ActivityState state);

		void reportActivityCompletion(String activity, float percent);

		void logActivityStage(String activity, String msg, Object... context);

		void reportPersistencyLevel(String activity, int level, int detail);

		ActivityState getCurrentState(String activityKey);

		float getCompletionPercent(String activityKey);

		IAppHumanInterface getApplicationInterface();

		void setApplicationInterface(IAppHumanInterface applicationInterface);

		/**
		 * @return the cmdCustomizationKey
		 */
		String getUICustomizationKey();

		/**
		 * @param cmdCustomizationKey
		 *            the cmdCustomizationKey to set
		 */
		void setUICustomizationKey(String cmdCustomizationKey);

		/**
		 * Returns a boolean result for the given activity and throwable, leaving the handling
		 * policy to the implementation.
		 */
		boolean handleApplicationException(IActivity activity, Throwable thrw);

		Class<?> getApplicationInterfaceClass();

		boolean hasUserCommand();

		String getCurrentCommandAlias();

		void setCurrentCommandAlias(String currentCommandAlias);

		/**
		 * @return true if user review of generated commands is disabled
		 */
		boolean isDisableUserReview();

		/**
		 * @return true if the user interface is read only
		 */
		boolean isReadOnly();

		/**
		 * Builds an activity from command-line-style arguments; the overload also takes a profile
		 * map.
		 */
		IActivity createActivity(String... args) throws ApplicationHIException;

		IActivity createActivity(Map<String, String> profile, String... args)
				throws ApplicationHIException;

		ICommandProfileSource getCommandProfileSource();

		void setCommandProfileSource(ICommandProfileSource commandProfileSource);

		PrintStream getUserOutputStream();

		void setUserOutputStream(PrintStream outStream) ;

		PrintStream getUserErrorStream();

		void setUserErrorStream(PrintStream errorStream);
		
		InputStream getUserInputStream();

		void setUserInputStream(InputStream userInputStream);
		
		String getUIParameter(String ui_parameteName);

		void close();

		/**
		 * Lifecycle states reported through reportActivityState and read back with
		 * getCurrentState.
		 */
		enum ActivityState {
			NOT_STARTED, STARTED, PROCESSING, STOPPING, STOPPED, SUSPENDED
		}

	}


	/**
	 * Supplies saved parameter instances for a named profile of a command; it may throw any
	 * exception.
	 */
	public interface ICommandParameterSource extends IUserInterfaceComponent {

		com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance[] getActivityProfile(String profileName,
				com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface command) throws Exception;

	
	}

	/**
	 * A saved activity that also keeps the raw argument strings it was created from, with value
	 * lookup by parameter name.
	 */
	interface ICommandProfile extends IActivity {

		String[] getCommandArguments();

		void setCommandArguments(String... commandArguments);

		Object getParameterValue(String string);

	}

	/**
	 * Storage for command profiles, keyed by command alias and profile name; every operation
	 * receives the user interface it acts for.
	 */
	public interface ICommandProfileSource extends IUserInterfaceComponent {
		Set<String> getCommandProfiles(String commandAlias, IProcessUserInterface ui) throws ApplicationHIException;

		ICommandProfile getCommandProfile(String commandAlias, String argsprofileKey, IProcessUserInterface ui) throws ApplicationHIException;

		void storeCommandProfile(String commandAlias, String argsprofileName, ICommandProfile activity,
				IProcessUserInterface ui) throws ApplicationHIException;

		void removeCommandProfile(String commandAlias, String argsprofileName, IProcessUserInterface ui) throws ApplicationHIException;

		void reset(IProcessUserInterface ui) throws ApplicationHIException;

		Set<String> getProfiles(String commandAlias, IProcessUserInterface userInterface) throws ApplicationHIException;
	}

	/**
	 * Binds one command to its parameter instances, its user interface and a worker. It is checked
	 * with validate and run with execute, and it can be suspended, resumed, cancelled and ended.
	 */
	interface IActivity extends IUserInterfaceComponent {
		String getName();

		void setName(String name);

		long getStartTimeMS();

		long getStopTimeMS();

		IProcessUserInterface getUI();

		void setUI(IProcessUserInterface ui);

		ICommandInterface getCommand();

		void setCommand(ICommandInterface command);

		String getCommandAlias();

		void setCommandAlias(String commandAlias);

		com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance[] getParameters();

		void setParameters(IParameterInstance... parameters);

		void userActivityUserReview();

		ICommandValidationReport validate();

		void execute() throws Exception;

		void suspend() throws Exception;

		void resume() throws Exception;

		void cancel() throws Exception;

		void end();

		IWorker getWorker();

		void setWorker(IWorker worker);

		/*
		 * Hint that the activity runs for a long time
		 */
		boolean isLongRunning();

		com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance[] getOutputParameters();
	}

	interface ICommandValidationError extends IValidationError {
	}


	/**
	 * Combines per-parameter validation reports with errors that concern the command as a whole.
	 */
	interface ICommandValidationReport extends com.ibm.rlt.cli.IUserInterfaceComponent {
		IActivity getActivity();

		List<IParameterValidationReport> getParameterValidationReports();

		void addParameterReport(IParameterValidationReport parameterReport);

		List<ICommandValidationError> getCommandValidationErrors();

		void addError(ICommandValidationError report);
	}

	/**
	 * One invocable command: identity, aliases, parameter declarations, validators, the platforms
	 * it supports, and the steps that turn user arguments into parameter instances, activities and
	 * execution.
	 */
	interface ICommandInterface extends IUserInterfaceComponent {
		/**
		 * return The UID of ICommand instance. This value is constant for any instance of the interface implementation
		 * {@code getClass()}
		 */
		UUID getUID();

		String getName();

		String getHiPackage();

		/**
		 * The platforms in which is compatible - e.g. console, web, AWT, ECLIPSE etc
		 */
		Set<com.ibm.rlt.cli.IAppHumanInterface.HUMAN_INTERFACE_TYPES> getAssignedInterfaces();

		void setHiPackage(String hiPackage);

		/**
		 * A "high-level" description of the command - used mainly on disambiguation stage. If not specified, the short description is
		 * {@link #getName()}+ ':'<br>
		 * If UI (User Interface) is too narrow, use the first line only, with ellipse ("..."). The situation can happen, when we have
		 * large number of parameters or parameter values too large
		 * 
		 * @return simple description of command
		 */
		String getDescription();

		String getDoc();

		String[] getAliases();

		Object getTarget();

		boolean hasParams();

		boolean hasParamsOnly();

		boolean isLongRunning();

		com.ibm.rlt.cli.IAppHumanInterface.ICommandParameter[] getParams();

		void setParams(ICommandParameter... params);

		/**
		 * Returns an int position rather than the parameter itself.
		 */
		int findParameterByName(String name);

		String getHiImplementationClassName();

		String getEnvKeyPrefix();

		Map<String, String> getEnv();

		/**
		 * Indicate if the command returns a value
		 */
		boolean hasReturnValue();

		void addValidator(IAppHumanInterface.ICommandInterfaceValidator commandValidator);

		IAppHumanInterface getApp();

		void setApp(IAppHumanInterface app);

		/**
		 * Turns a profile and argument strings into one parameter instance per declared parameter
		 * position, as the user interface supplies them.
		 */
		IParameterInstance[] getCommandParameterInstances(IAppHumanInterface.IProcessUserInterface ui,
				ICommandProfile profile, String... argsModelStr) throws ApplicationHIException;

		IAppHumanInterface.IParameterInstance getParameterInstance(IAppHumanInterface.IProcessUserInterface ui, int ord, IAppHumanInterface.IParameterInstance parInst, String... strv)
				throws ApplicationHIException;

		void executeCommand(IAppHumanInterface.IActivity currentActivity) throws Exception;

		boolean loadInfoByLanguage(IAppHumanInterface.IProcessUserInterface ui, String currentLanguage) throws ApplicationHIException;

		IContentType getHumanInterfaceContentType();

		void setHumanInterfaceContentType(IContentType humanInterfaceContentType);

		void generateSpecifficInterfaceImplementationJavaClass(File objectClassRoot) throws InterfaceBuilderException;

		/**
		 * Creates an activity directly from ready-made parameter instances, unlike the
		 * string-based overloads on IProcessUserInterface.
		 */
		IAppHumanInterface.IActivity createActivity(String string, IProcessUserInterface human,
				IParameterInstance... parameterValues) throws ApplicationHIException;

		ICommandProfile createNewCommandProfile(String profString) throws ApplicationHIException;

		IAppHumanInterface.ICommandValidationReport validate(IActivity currentActivity);

	}
	
	/**
	 * Application-level members: identity, build time, command catalog and aliases, documentation,
	 * licensing text and environment.
	 */
	UUID getUID();

	Date getBuildTime();

	String getName();

	String getHiPackage();

	void setHiPackage(String hiPackage);

	List<ICommandInterface> getCommands();

	void addCommands(ICommandInterface... commands);

	ICommandInterface getCommandByName(String string);

	void generateSpecifficInterfaceImplementationJavaClass(File objectClassRoot, String... sources)
			throws InterfaceBuilderException;

	String getCustomizationKey();

	void setCustomizationKey(String customizationKey);

	Map<String, String> getEnv();

	String getShortDescription();

	URL getAppPublicSite();

	String getAppDoc();

	/**
	 * Aliases are offered both as a Set and as an ordered List; isCmdAliasAvailable and
	 * getCommandFromAlias work on the same aliases.
	 */
	Set<String> getCommandAlliases();

	List<String> getCommandAlliasesOrdered();

	boolean isCmdAliasAvailable(String alias);

	ICommandInterface getCommandFromAlias(String label);

	String getEnvKeyPrefix();

	String getWarrantyType();

	String getQualityLevel();

	String getUsageConditions();

	String getDoc();

	String getCommandClassLabel(Class<?> class1);

	boolean loadInfoByLanguage(IProcessUserInterface ui, String currentLanguage) throws ApplicationHIException;

	void close();
	
}
