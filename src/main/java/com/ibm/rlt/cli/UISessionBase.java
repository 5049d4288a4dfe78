/*
 * Provides the shared base for a command-line user session: it turns raw arguments into a command
 * activity and tracks every activity it creates. extractGlobalUIParameters reads session options
 * and opens redirected user streams. preapreCommandAndArgs then picks a command alias and optional
 * profile from the first argument, a COMMAND_NAME parameter, the running jar's name, a bundled
 * rlt_autoexec.properties resource or a fallback, and maps positional and name=value arguments
 * onto the command's parameters. createActivity builds and registers the activity by name, while
 * state, completion and lifecycle calls look activities up by that name. close releases the
 * streams and can zip output and log files into a bundle.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.crypto.CryptoException;
import com.ibm.rlt.crypto.RLTCryptoPropertiesMethods;
import com.ibm.rlt.jarInJarStart.JarInJarStarter;
import com.ibm.rlt.java.GetEnvProperties;
import com.ibm.rlt.java.GetResourceAsStreamMethod;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.java.getters.GetFullExceptionMessageMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetFileMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.parametric.getters.GetURLMethod;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.system.GetSelfJar;
import com.ibm.rlt.worker.Worker;
import com.ibm.rlt.xmlfs.handlers.SAXHandlerBase;
import com.ibm.rlt.xmlfs.model.SAXElementModel;
import com.ibm.rlt.zip.ZipCompressMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public abstract class UISessionBase extends SerializableBase implements IAppHumanInterface.IProcessUserInterface
{
	public static final String PARAM_COMMAND_NAME = "COMMAND_NAME";
	private static final long serialVersionUID = 1L;

	private String sessionId;
	/**
	 * Default language key; extractGlobalUIParameters and preapreCommandAndArgs overwrite it from
	 * the "ui_customization_key" parameter, which also defaults to "en".
	 */
	private String uiCustomizationKey = "en";
	private IAppHumanInterface appIntf;
	/**
	 * Filled by reportActivityCompletion and read by getCompletionPercent, keyed by activity name.
	 */
	private Map<String,Float> activityCompletion = new HashMap<>();
	/**
	 * Activities by name, filled by setActivity and createActivity; suspend, resume and cancel
	 * only act on names found here.
	 */
	private Map<String,IAppHumanInterface.IActivity> activities = new HashMap<>();
	private Map<String,IAppHumanInterface.IProcessUserInterface.ActivityState> activityStates = new HashMap<>();
	private Map<String, String> sessionParameters;
	private IAppHumanInterface.ICommandProfileSource commandProfileSource;
	/**
	 * The activity last passed to setActivity; the CSV start and stop records read their command
	 * and parameters from it, not from the activities map.
	 */
	private IAppHumanInterface.IActivity activity = null;
	/**
	 * Used as the command alias, not as a profile name, when no other source in
	 * preapreCommandAndArgs supplies one.
	 */
	private String defaultCommandProfile = "?";
	private boolean disableUserReview = true;

	/**
	 * Zip file written by close when the "session_info_bundle" parameter was given.
	 */
	private File sessionInfoBundle;
	/**
	 * Kept after the stream is opened so close can add file targets to the bundle and input can
	 * reuse the output connection when both URLs are equal.
	 */
	private URL outputRedirect;
	private URLConnection outputRedirectConnection;
	private URL errorRedirect;
	private URLConnection errorRedirectConnection;
	private URL inputRedirect;
	private URLConnection inputRedirectConnection;
	private PrintStream outputStream;
	private PrintStream errorStream;
	private InputStream inputStream;

	/**
	 * Counts prepared commands; from the second one on, its value is appended to the activity name
	 * so names stay distinct.
	 */
	private int activityIndex = 0;
	private String currentActivityName;
	private String currentCommandAlias;
	private String currentCommandProfileName;
	private String[] currentArguments;
	private Map<String, String> currentNameValueArguments;
	private IAppHumanInterface.ICommandProfile currentCommandProfile;
	private IAppHumanInterface.ICommandInterface currentCommand;
	/**
	 * True only when the alias came from the arguments or a COMMAND_NAME parameter; it stops
	 * rlt_autoexec.properties from replacing that alias.
	 */
	private boolean hasUserCommand;
	private boolean commandServer = false;
	/**
	 * Read once from the starter when the session object is initialized; passed to the static
	 * profile lookup for autoexec runs.
	 */
	private boolean readolny = JarInJarStarter.getReadOnlyActivity();

	private boolean simulate;
	/**
	 * When set, the parameter instances prepared for a command are stored as a new profile under
	 * this name.
	 */
	private String saveToProfile;

	/**
	 * Both ciphers are created on first use by getEnvDecipher or getEnvCipher and then reused; the
	 * setters can replace them.
	 */
	private Cipher decipher;
	private Cipher cipher;

	/**
	 * Read by getStopCsvLogRecord and getApplicationReturnCode.
	 */
	private Throwable appExitException;
	private long startTime;


	/**
	 * The application interface starts unset here; it must be supplied through
	 * setApplicationInterface before commands are prepared, since preapreCommandAndArgs and
	 * getApplicationInterfaceClass dereference it.
	 */
	public UISessionBase() 
	{
		commandProfileSource = new DefaultCommandProfileSource();
		if (appIntf != null && appIntf.getName() != null)
		{
			((DefaultCommandProfileSource)commandProfileSource).setAppName(appIntf.getName());
		}
	}


	/**
	 * appIntf must not be null: the last statement calls it without a check, and exceptions from
	 * loading the language data propagate.
	 */
	public UISessionBase(IAppHumanInterface appIntf, String uiCustomizationKey) throws IAppHumanInterface.ApplicationHIException
	{
		this.appIntf = appIntf;
		this.uiCustomizationKey = uiCustomizationKey;
		commandProfileSource = new DefaultCommandProfileSource();
		if (appIntf != null && appIntf.getName() != null)
		{
			((DefaultCommandProfileSource)commandProfileSource).setAppName(appIntf.getName());
		}
		this.appIntf.loadInfoByLanguage(this, uiCustomizationKey);
	}

	@Override
	public Cipher getEnvDecipher(Properties env) throws IAppHumanInterface.ApplicationHIException
	{
		if (decipher == null)
		{
			try
			{
				String password = null;
				if (env == null) env = GetEnvProperties.getEnvProperties();
				decipher = RLTCryptoPropertiesMethods.getRLTMasterDecipher(password, env);
			}
			catch (IOException | 
					NoSuchAlgorithmException | 
					InvalidKeySpecException | 
					CryptoException e)
			{
				throw new IAppHumanInterface.ApplicationHIException(e);
			}

		}
		return decipher;
	}

	@Override
	public Cipher getEnvCipher(Properties env) throws IAppHumanInterface.ApplicationHIException
	{
		if (cipher == null)
		{
			try
			{
				String password = null;
				if (env == null) env = GetEnvProperties.getEnvProperties();
				cipher = RLTCryptoPropertiesMethods.getRLTMasterCipher(password, env);
			}
			catch (IOException | 
					NoSuchAlgorithmException | 
					InvalidKeySpecException |
					CryptoException e)
			{
				throw new IAppHumanInterface.ApplicationHIException(e);
			}

		}
		return cipher;
	}

	@Override
	public Cipher getEnvCipher()
	{
		return cipher;
	}

	@Override
	public Cipher getEnvDecipher()
	{
		return decipher;
	}

	@Override
	public void setEnvCipher(Cipher cipher)
	{
		this.cipher = cipher;
	}

	@Override
	public void setEnvDecipher(Cipher cipher)
	{
		this.decipher = cipher;
	}

	@Override
	public Object queryUser(String... args) throws IAppHumanInterface.UserQueryException
	{
		return null;
	}

	@Override
	public String queryUserPassword(String... args) throws IAppHumanInterface.UserQueryException
	{
		// Each optional argument has a fallback: realm, then the OS user name, then the condition
		// text shown to the user.
		String realm = (args.length > 0)? args[0]: "RLTEnv";
		String user = (args.length > 1)? args[1]: System.getProperty("user.name");
		String condition = (args.length > 2)? args[2]: "The password must be at least 8 characters long and start/end with a non space character";
		String password;
		
		// Prompts again until the trimmed password has at least 8 characters, so "  abc1234 "
		// trims to 7 and is asked for again. A null from AskPassword ends the loop at once and
		// null is returned.
		do 
		{
			password = AskPassword.getPassword(realm, user, AskPassword.PASSWD_SRC.ANY, condition);
			if (password == null)
			{
				return null;
			}
			password = password.trim();
		}
		while (password.length() < 8);
		
		return password;
	}


	@Override
	public boolean isDisableUserReview()
	{
		return disableUserReview;
	}

	public void setDisableUserReview(boolean disableUserReview)
	{
		this.disableUserReview = disableUserReview;
	}

	@Override
	public String getSessionId()
	{
		return sessionId;
	}

	@Override
	public void setSessionId(String id)
	{
		// A null id is replaced by the id the Worker supplies, so the stored id comes from the
		// worker rather than staying null.
		if (id == null)
			id = Worker.retrieveSessionID();
		sessionId = id;
	}

	@Override
	public void returnCommandResult(IAppHumanInterface.IActivity activity) throws IAppHumanInterface.UserQueryException
	{
	}

	@Override
	public void suspendActivity(String activityName)
	{
		// Unknown names are ignored silently; a failure from the activity goes to
		// handleApplicationException, which logs it and returns false.
		if (activities.containsKey(activityName))
		{
			IAppHumanInterface.IActivity target = activities.get(activityName);
			try
			{
				target.suspend();
			}
			catch (Exception e)
			{
				handleApplicationException(target, e);
			}
		}
	}

	@Override
	public void resumeActivity(String activityName)
	{
		if (activities.containsKey(activityName))
		{
			IAppHumanInterface.IActivity target = activities.get(activityName);
			try
			{
				target.resume();
			}
			catch (Exception e)
			{
				handleApplicationException(target, e);
			}
		}
	}

	@Override
	public void cancelActivity(String activityName)
	{
		if (activities.containsKey(activityName))
		{
			IAppHumanInterface.IActivity target = activities.get(activityName);
			try
			{
				target.cancel();
			}
			catch (Exception e)
			{
				handleApplicationException(target, e);
			}
		}
	}


	@Override
	public IAppHumanInterface.IActivity getActivity(String activityName)
	{
		return activities.get(activityName);
	}


	@Override
	public void setActivity(IAppHumanInterface.IActivity activity)
	{
		// The activity must not be null, since its name is the map key; this also makes it the
		// current activity for the CSV records.
		this.activity = activity;
		activities.put(activity.getName(), activity);
	}

	@Override
	public void reportActivityState(String activityName,
			IAppHumanInterface.IProcessUserInterface.ActivityState state)
	{
		activityStates.put(activityName, state);
	}

	@Override
	public void reportActivityCompletion(String activityName,
			float completionPercent)
	{
		activityCompletion.put(activityName, completionPercent);
	}


	@Override
	public void logActivityStage(String activityName, String stageName,
			Object... objects)
	{
	}


	@Override
	public void reportPersistencyLevel(String activityName, int current,
			int max)
	{
	}


	@Override
	public IAppHumanInterface.ICommandProfile getCommandProfile(String alias, String profileName)
	{
		// The profile source gets this session as context; a lookup failure is logged as a warning
		// and turns into a null result.
		IAppHumanInterface.ICommandProfileSource psrc = getCommandProfileSource();
		try
		{
			return psrc.getCommandProfile(alias, profileName, this);
		}
		catch (IAppHumanInterface.ApplicationHIException e)
		{
			LogMethod.warning(e);
		}

		return null;
	}


	@Override
	public void addCommandProfile(String commandName, String profileName, IAppHumanInterface.ICommandProfile profile)
			throws IAppHumanInterface.ApplicationHIException
			{
		// Although the method declares ApplicationHIException, store failures are caught and only
		// logged, so callers see no error.
		IAppHumanInterface.ICommandProfileSource psrc = getCommandProfileSource();
		try
		{
			psrc.storeCommandProfile(commandName, profileName, profile, this);
		}
		catch (IAppHumanInterface.ApplicationHIException e)
		{
			LogMethod.warning(e);
		}
			}


	@Override
	public void removeCommandProfile(String commandName, String profileName)
			throws IAppHumanInterface.ApplicationHIException
			{
		// Same as addCommandProfile: removal failures are logged and not rethrown.
		IAppHumanInterface.ICommandProfileSource psrc = getCommandProfileSource();
		try
		{
			psrc.removeCommandProfile(commandName, profileName, this);
		}
		catch (IAppHumanInterface.ApplicationHIException e)
		{
			LogMethod.warning(e);
		}
			}


	@Override
	public IAppHumanInterface.IProcessUserInterface.ActivityState getCurrentState(String activityName)
	{
		return activityStates.get(activityName);
	}


	@Override
	public float getCompletionPercent(String activityName)
	{
		Float completion = activityCompletion.get(activityName);
		// An activity that never reported progress reads as 0 rather than null.
		return (completion == null)? 0f: completion;
	}

	@Override
	public boolean handleApplicationException(IAppHumanInterface.IActivity activity, Throwable x) 
	{
		// Logs at severe level; returning false tells the caller the error was not handled here.
		LogMethod.severe(x);
		return false;
	}

	@Override
	public IAppHumanInterface getApplicationInterface() 
	{
		return appIntf;
	}

	@Override
	public void setApplicationInterface(IAppHumanInterface intf) 
	{
		appIntf = intf;
	}

	@Override
	public String getUICustomizationKey()
	{
		return uiCustomizationKey;
	}

	@Override
	public void setUICustomizationKey(String key) 
	{
		uiCustomizationKey = key;
	}

	@Override
	public Class<?> getApplicationInterfaceClass()
	{
		// Requires the application interface to be set, or it throws NullPointerException.
		return appIntf.getClass();
	}

	/**
	 * True for any text containing '=' anywhere, even at the start: "=x" matches here, but
	 * parseRLTMainArgs treats it as positional because it needs a non-empty name.
	 */
	public static boolean isNameValue(String item)
	{
		if (item == null) return false;

		return item.matches("^.*\\=.*$");
	}

	/**
	 * Splits on '.', '$' or '%' and trims each part, so "copy.p1" gives ["copy","p1"] and
	 * "copy$p1%x" gives three parts.
	 */
	public static String[] splitCommandName(String name)
	{
		if (name == null) return null;

		return StringMethods.trim(name.split("[\\.\\$\\%]"));
	}

	/**
	 * Moves name=value arguments into nva and returns the remaining positional ones in order. Keys
	 * are trimmed and values kept as given, and nva must be non-null if any argument holds '='.
	 */
	public static String [] parseRLTMainArgs(Map<String, String> nva, String... args)
	{
		int positionalCount = 0;
		boolean cmdHelpPresent = false;
		boolean isPositional[] = new boolean[args.length];

		for (int i = 0; i < isPositional.length; i++)
		{
			// A help word in the second position is detected here; it is swapped to the front
			// later, after positional flags are set.
			if (i == 1 &&
					(
						args[i].equalsIgnoreCase("h") ||
						args[i].equalsIgnoreCase("help") ||
						args[i].equalsIgnoreCase("-h") ||
						args[i].equalsIgnoreCase("--help")
					)
				)
			{
				cmdHelpPresent = true;
			}

			int idx = args[i].indexOf('=');
			// idx > 0 requires at least one character before '=', so "=x" (idx 0) counts as
			// positional.
			if (idx > 0)
			{
				isPositional[i] = false;
				nva.put(args[i].substring(0, idx).trim(), args[i].substring(idx + 1));
			}
			else
			{
				isPositional[i] = true;
				positionalCount++;
			}
		}

		// The swap changes the caller's array. For {"run","help","a=b","x"} the result is
		// {"help","run","x"} with a=b in nva.
		if (cmdHelpPresent)
		{
			String tmp = args[0];
			args[0] = args[1];
			args[1] = tmp;
		}

		String[] positionalArgs = new String[positionalCount];
		for (int i = 0, j = 0; i < isPositional.length; i++)
		{
			if (isPositional[i])
			{
				positionalArgs[j] = args[i];
				j++;
			}
		}

		return positionalArgs;
	}

	/**
	 * Resolves the command, profile and argument array for one activity and returns the parameter
	 * instances. It resets the current-command fields first so nothing carries over from a
	 * previous call. mappedParams becomes currentNameValueArguments, so entries added to it later,
	 * such as autoexec keys, also override parameters.
	 */
	public IAppHumanInterface.IParameterInstance[] preapreCommandAndArgs(Map<String, String> mappedParams, String... args) throws IAppHumanInterface.ApplicationHIException
			{
		this.currentNameValueArguments = mappedParams;
		currentActivityName = null;
		currentCommandProfileName = null;
		currentCommandProfile = null;
		currentCommand = null;
		currentCommandAlias = null;
		hasUserCommand = false;

		// Try to find a potential command name and run that command with profile
		// for example: "RLTCommandTest.default" will try to run alias  "RLTCommandTest" with profile "default"
		uiCustomizationKey = GetStringMethod.getString("ui_customization_key", mappedParams, "en");
		// Language data is reloaded because the key may have just changed.
		appIntf.loadInfoByLanguage(this, uiCustomizationKey);

		Set<String> cmd_aliases = appIntf.getCommandAlliases();
		if (!IsEmptyMethod.isEmpty(args))
		{
			// An exact alias match wins. Otherwise the first argument is split and its first part
			// must be an alias, followed by at least a profile part; in "copy.p1.x" only "copy"
			// and "p1" are used.
			if (cmd_aliases.contains(args[0]))
			{
				currentCommandAlias = args[0];
			}
			else
			{
				String[] np = splitCommandName(args[0]);
				if (np != null)
				{
					if (np.length > 1 && cmd_aliases.contains(np[0]))
					{
						currentCommandAlias = np[0];
						if (np.length > 1)
						{
							currentCommandProfileName = np[1];
						}
					}
				}
			}

			if (currentCommandAlias != null)
			{
				// Crop args without the command name
				args = Arrays.copyOfRange(args, 1, args.length);
			}
		}

		if (currentCommandAlias == null)
		{
			// The COMMAND_NAME parameter is consulted only when the arguments named no alias; a
			// null map is allowed here.
			if (mappedParams != null)
			{
				if (mappedParams.containsKey(PARAM_COMMAND_NAME))
				{
					currentCommandAlias = mappedParams.get(PARAM_COMMAND_NAME);
				}
			}
		}


		// Set before the jar-name and autoexec fallbacks, so only aliases from arguments or
		// parameters count as user commands.
		if (currentCommandAlias != null) hasUserCommand = true;

		// Check if there is a command embedded in the current application jar name
		if (currentCommandAlias == null)
		{
			// For a jar named "myapp$copy.p1.jar" this yields "copy.p1", giving alias "copy" and
			// profile "p1". A jar-embedded name with no separator raises an exception instead.
			String appCommandName = getCommandNameFromAppJar();

			if (appCommandName != null)
			{
				String nameParts[] = splitCommandName(appCommandName);
				if (nameParts.length > 1 )
				{
					if (cmd_aliases.contains(nameParts[0]))
					{
						currentCommandAlias = nameParts[0];
						currentCommandProfileName = nameParts[1];
					}

					// Set even when the first part is not a known alias. It stays on through the
					// profile lookup further down and is switched off right after it.
					if (commandProfileSource instanceof DefaultCommandProfileSource)
						((DefaultCommandProfileSource)commandProfileSource).setUserJarProfile(true);
				}
				else
				{
					throw new IAppHumanInterface.ApplicationHIException("You must provide a command profile name when executing direct RLT commands.");
				}
			}
		}

		Properties autoexecProfile = null;

		// Optional bundled defaults; a resource that exists but cannot be read aborts preparation.
		InputStream profileStream = GetResourceAsStreamMethod.getResourceAsStream("rlt_autoexec.properties");
		if (profileStream != null)
		{
			autoexecProfile = new Properties();
			try
			{
				autoexecProfile.load(profileStream);
			}
			catch (IOException e)
			{
				throw new IAppHumanInterface.ApplicationHIException(e);
			}
		}

		if (autoexecProfile != null)
		{
			RLTEnv env = RLTEnv.getRLTEnvInstance();
			// The autoexec COMMAND_NAME replaces a jar-derived alias but never one supplied by the
			// user.
			if (autoexecProfile.containsKey("COMMAND_NAME") && !hasUserCommand)
			{
				currentCommandAlias = autoexecProfile.getProperty("COMMAND_NAME");
				LogMethod.info("Using command from rlt_autoexec.properties cmd=", currentCommandAlias);
			}

			// Loads the profile through the static lookup with the read-only flag; the later
			// lookup through the session's profile source replaces this result.
			if (currentCommandProfileName != null)
				currentCommandProfile = DefaultCommandProfileSource.getCommandProfile(currentCommandAlias, currentCommandProfileName, isReadOnly(), this);

			// Keys starting with "RLT.ENV." set environment properties with the prefix removed, so
			// "RLT.ENV.foo" sets "foo". All other keys go into mappedParams, which must then be
			// non-null, and they overwrite same-named user name=value pairs.
			for (Object key : autoexecProfile.keySet())
			{
				String skey = (String) key;
				if (skey.startsWith("RLT.ENV."))
				{
					env.setProperty(skey.substring("RLT.ENV.".length()), autoexecProfile.getProperty((String)key));
				}
				else
				{
					mappedParams.put(skey, autoexecProfile.getProperty((String)key));
				}
			}

			try
			{
				// Persists the environment properties just applied from the autoexec resource.
				env.saveProperties();
			}
			catch (IOException e)
			{
				new IAppHumanInterface.ApplicationHIException(e);
			}
		}

		// Fallback when no alias was found and the system property "rlt.singleJarExec" equals
		// "yes" in any case.
		if (currentCommandAlias == null &&
				System.getProperty("rlt.singleJarExec", "no").equalsIgnoreCase("yes"))
		{
			currentCommandAlias = "rlt_setup";
		}

		if (currentCommandAlias == null) 
			currentCommandAlias = defaultCommandProfile; 

		if (currentCommandProfileName != null)
			currentCommandProfile = getCommandProfile(currentCommandAlias, currentCommandProfileName);

		if (this.commandProfileSource instanceof DefaultCommandProfileSource)
		{
			((DefaultCommandProfileSource)this.commandProfileSource).setUserJarProfile(false);
		}

		// An alias with no matching command ends preparation with an exception naming the alias.
		currentCommand = appIntf.getCommandFromAlias(currentCommandAlias);

		if (currentCommand == null)
		{
			throw new IAppHumanInterface.ApplicationHIException("Unable to find command for command alias:" + currentCommandAlias);
		}

		// Uses the application interface's customization key, not this session's
		// uiCustomizationKey field.
		currentCommand.loadInfoByLanguage(this, this.getApplicationInterface().getCustomizationKey());

		IAppHumanInterface.ICommandParameter[] cmdParams = currentCommand.getParams();
		if (cmdParams != null)
		{
			for (IAppHumanInterface.ICommandParameter p : cmdParams)
			{
				// Parameters without their own output convertor get the generic text convertor.
				if (p.getOutputConvertor() == null)
				{
					p.setOutputConvertor(TerminalUISession.GenericTextUIOutputConvertor.INSTANCE);
				}
			}

			String[] cargs = new String[cmdParams.length];
			// The array is registered before it is filled, so the fills below show through
			// getCurrentArguments.
			setCurrentArguments(cargs);

			// Surplus arguments are folded into a trailing array parameter. With 3 parameters and
			// args a,b,c,d,e, the first two are copied and the last gets the comma-joined values
			// from index 2 on, a count of 5-3+1=3, so "c,d,e".
			if (args.length > cargs.length && cmdParams[cmdParams.length-1].isArray())
			{
				for (int i = 0; i < cargs.length - 1; i++) cargs[i] = args[i];
				cargs[cargs.length - 1] = JoinArrayToStringMethod.joinObjectArrayToString(",", cargs.length - 1, args.length - cargs.length + 1, args);
			}
			else
			{
				// Otherwise only the overlap is copied: extra arguments are dropped and missing
				// ones stay null.
				for (int i = 0; i < Math.min(cargs.length, args.length); i++) cargs[i] = args[i];
			}

			// Override with parameters given as name=value pairs
			if (currentNameValueArguments != null)
			{
				// A name=value entry matching a parameter's name beats the positional value at
				// that index.
				for (int i = 0; i < cargs.length; i++)
				{
					String name = cmdParams[i].getName();
					if (currentNameValueArguments.containsKey(name))
					{
						cargs[i] = currentNameValueArguments.get(name);
					}

				}
			}
		}



		// Alias and profile are joined without a separator: alias "copy", profile "p1" gives
		// "copyp1" on the first call and "copyp1_2" when activityIndex is 2.
		currentActivityName = currentCommandAlias + ((currentCommandProfileName == null)? "": currentCommandProfileName) +
				((activityIndex == 0)? "": "_" + activityIndex);

		activityIndex++;

		IAppHumanInterface.IParameterInstance[] cpi = currentCommand.getCommandParameterInstances(this, currentCommandProfile, this.getCurrentArguments());
		// Storage failures here propagate to the caller, unlike in addCommandProfile.
		if (saveToProfile != null)
		{
			IAppHumanInterface.ICommandProfileSource psrc = getCommandProfileSource();
			IAppHumanInterface.ICommandProfile p = currentCommand.createNewCommandProfile(saveToProfile);
			p.setParameters(cpi);
			psrc.storeCommandProfile(currentCommandAlias, saveToProfile, p, this);
		}

		return cpi;
			}

	/**
	 * Finds the running jar whose file name contains the application name and ends in ".jar",
	 * ignoring case. The name is inserted as regular-expression text.
	 */
	public File getApplicationJar()
	{
		Pattern pattern = Pattern.compile("^.*" + appIntf.getName() + ".*\\.jar$", Pattern.CASE_INSENSITIVE);
		File jar = GetSelfJar.getSelfJar(pattern);
		return jar;
	}


	/**
	 * Drops the last four characters and returns the trimmed text between the first and second
	 * '$'. Null means no jar was found or its name holds no '$'.
	 */
	public String getCommandNameFromAppJar()
	{
		File jar = getApplicationJar();
		if (jar != null)
		{
			String name = jar.getName();
			name = name.substring(0, name.length() - ".jar".length());
			String[] parts = name.split("\\$");
			if (parts.length > 1)
			{
				return parts[1].trim();
			}
		}

		return null;
	}

	/**
	 * Parses the XML with external general and parameter entities turned off. If the parser
	 * rejects those features, parsing goes ahead anyway. The handler's map is passed to
	 * createActivity(Map) with no positional arguments, and any failure is wrapped in
	 * ApplicationHIException.
	 */
	public IAppHumanInterface.IActivity createActivity(InputStream xmlStream) throws IAppHumanInterface.ApplicationHIException
	{
		try
		{
			IAppHumanInterface.IActivity activity = null;

			XMLReader reader = XMLReaderFactory.createXMLReader();
			// Do not resolve external entities
			try
			{
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e)
			{
			}
			CommandExecParserSAXHandler handler = new CommandExecParserSAXHandler();
			reader.setContentHandler(handler);

			InputSource source = new InputSource(xmlStream);
			reader.parse(source);

			activity = this.createActivity(handler.getCallParameters());

			return activity;
		}
		catch (Exception e)
		{
			throw new IAppHumanInterface.ApplicationHIException(e);
		}
	}

	/**
	 * SAX handler whose map, returned by getCallParameters, is handed to createActivity once
	 * parsing ends.
	 */
	static class CommandExecParserSAXHandler extends SAXHandlerBase 
	{
		private Map<String, String> parameters = new HashMap<>();

		public CommandExecParserSAXHandler()
		{
		}

		public Map<String, String> getCallParameters()
		{
			return parameters;
		}

		@Override
		public void startElement(SAXElementModel e) throws SAXException 
		{
		}

		@Override
		public void endElement(SAXElementModel e) throws SAXException
		{
		}
	}

	/**
	 * Registers the new activity under the name preapreCommandAndArgs computed; it does not change
	 * the current activity used by the CSV records.
	 */
	@Override
	public IAppHumanInterface.IActivity createActivity(Map<String, String> params, String... args) throws IAppHumanInterface.ApplicationHIException
			{
		IAppHumanInterface.IParameterInstance[] paramInstances = preapreCommandAndArgs(params, args);

		if (paramInstances == null)
		{
			return null;
		}

		IAppHumanInterface.IActivity activity = currentCommand.createActivity(currentActivityName, this, paramInstances);

		activities.put(currentActivityName, activity);

		return activity;
			}

	/**
	 * Runs without name=value parameters, so autoexec keys outside RLT.ENV. cannot be stored.
	 */
	@Override
	public IAppHumanInterface.IActivity createActivity(String... args) throws IAppHumanInterface.ApplicationHIException {
		IAppHumanInterface.IParameterInstance[] paramInstances = preapreCommandAndArgs(null, args);
		IAppHumanInterface.IActivity activity = currentCommand.createActivity(currentActivityName, this, paramInstances);

		activities.put(currentActivityName, activity);

		return activity;
	}

	/**
	 * @return the outputStream
	 */
	@Override
	public PrintStream getUserOutputStream()
	{
		return outputStream;
	}

	/**
	 * @return the errorStream
	 */
	@Override
	public PrintStream getUserErrorStream()
	{
		return errorStream;
	}

	/**
	 * @return the inputStream
	 */
	@Override
	public InputStream getUserInputStream()
	{
		return inputStream;
	}

	@Override
	public void setUserOutputStream(PrintStream out)
	{
		this.outputStream = out;
	}

	@Override
	public void setUserErrorStream(PrintStream err)
	{
		this.errorStream = err;
	}

	@Override
	public void setUserInputStream(InputStream ins)
	{
		this.inputStream = ins;
	}


	/**
	 * Public, mutable names of session-wide options, built as an anonymous HashSet subclass with
	 * an instance initializer.
	 */
	public static Set<String> RLT_GRLOBAL_PARAM_NAMES = new HashSet<String>()
	{
		private static final long serialVersionUID = -4950014650359706134L;

		{
			add("headless");
			add("ui_customization_key");
			add("redirect_error_to");
			add("source_input_from");
			add("session_info_bundle");
			add("save_to_profile");
		}
	};

	/**
	 * Must run before getUIParameter, which reads the map stored here. The output stream is set up
	 * first because error and input redirection compare against the output URL and may reuse its
	 * stream or connection.
	 */
	public void extractGlobalUIParameters(Map<String, String> params) throws IAppHumanInterface.ApplicationHIException
	{
		sessionParameters = params;

		// "headless" maps to the system property rlt.headless; failing to set it only logs a
		// warning.
		if (GetBooleanMethod.getBoolean("headless", params, false))
		{
			try
			{
				System.setProperty("rlt.headless", "yes");
			}
			catch (Exception e)
			{
				LogMethod.warning("Unable to set system property rlt.headless");
			}
		}

		this.uiCustomizationKey = GetStringMethod.getString("ui_customization_key", params, "en");
		try
		{
			this.outputRedirect = GetURLMethod.getURL("redirect_output_to", params, null);
		}
		catch (MalformedURLException e1)
		{
			throw new IAppHumanInterface.ApplicationHIException(e1);
		}

		try
		{
			this.errorRedirect = GetURLMethod.getURL("redirect_error_to", params, null);
		}
		catch (MalformedURLException e1)
		{
			throw new IAppHumanInterface.ApplicationHIException(e1);
		}

		try
		{
			this.inputRedirect = GetURLMethod.getURL("source_input_from", params, null);
		}
		catch (MalformedURLException e1)
		{
			throw new IAppHumanInterface.ApplicationHIException(e1);
		}

		this.sessionInfoBundle = GetFileMethod.getFile("session_info_bundle", params, null);
		this.saveToProfile = GetStringMethod.getString("save_to_profile", params, null);

		try
		{
			if (this.outputRedirect != null)
			{
				// For file URLs, missing parent folders are created; a connection is still opened,
				// but the data is written through a FileOutputStream on the path, which replaces
				// existing content.
				if (this.outputRedirect.getProtocol().equalsIgnoreCase("file"))
				{
					File f = new File(this.outputRedirect.getPath());
					if (!f.getParentFile().exists())
						f.getParentFile().mkdirs();
				}

				this.outputRedirectConnection = outputRedirect.openConnection();
				this.outputRedirectConnection.setDoOutput(true);
				this.outputStream = new PrintStream(outputRedirect.getProtocol().equalsIgnoreCase("file") ? new FileOutputStream(outputRedirect.getPath()) : outputRedirectConnection.getOutputStream());
				
				LogMethod.info("Redirecting command output to:", this.outputRedirect);
			}

			if (this.errorRedirect != null)
			{
				// The same URL for output and error shares one PrintStream, so both go to one
				// file.
				if (this.outputRedirect != null && 
						this.outputRedirect.equals(this.errorRedirect))
				{
					this.errorStream = this.outputStream;
				}
				else
				{
					if (this.errorRedirect.getProtocol().equalsIgnoreCase("file"))
					{
						File f = new File(this.errorRedirect.getPath());
						if (!f.getParentFile().exists())
							f.getParentFile().mkdirs();
					}

					this.errorRedirectConnection = errorRedirect.openConnection();
					this.errorRedirectConnection.setDoOutput(true);
					this.errorStream = new PrintStream(errorRedirect.getProtocol().equalsIgnoreCase("file") ? new FileOutputStream(errorRedirect.getPath()) : errorRedirectConnection.getOutputStream());
				}

				LogMethod.info("Redirecting command error output to:", this.errorRedirect);
			}

			if (this.inputRedirect != null)
			{
				// The same URL for input and output reads from the output connection rather than
				// opening a second one.
				if (this.outputRedirect != null && 
						this.outputRedirect.equals(this.inputRedirect))
				{
					this.inputStream = outputRedirectConnection.getInputStream();
				}
				else
				{
					this.inputRedirectConnection = inputRedirect.openConnection();
					this.inputStream = inputRedirectConnection.getInputStream();
				}

				LogMethod.info("Streaming command input from:", this.inputRedirect);
			}
		}
		catch (Exception e)
		{
			// Any failure while opening streams is rethrown with the original message and cause.
			throw new IAppHumanInterface.ApplicationHIException(e.getMessage(), e);
		}
	}

	@Override
	public String getUIParameter(String key)
	{
		// Throws NullPointerException if extractGlobalUIParameters has not stored the parameter
		// map.
		return sessionParameters.get(key);
	}

	@Override
	public IAppHumanInterface.ICommandProfileSource getCommandProfileSource()
	{
		return commandProfileSource;
	}


	@Override
	public void setCommandProfileSource(
			IAppHumanInterface.ICommandProfileSource src)
	{
		commandProfileSource = src;
	}


	@Override
	public boolean hasUserCommand()
	{
		return hasUserCommand;
	}


	@Override
	public String getCurrentCommandAlias()
	{
		return currentCommandAlias;
	}


	@Override
	public void setCurrentCommandAlias(String name)
	{
		currentCommandAlias = name;
	}

	@Override
	public void displayCommandValidationReport(IAppHumanInterface.ICommandValidationReport report) 
	{

	}


	/**
	 * Streams are flushed and closed before the bundle is built, so redirected files are complete
	 * when zipped. The standard console streams are flushed but left open, and the output and
	 * error fields are cleared.
	 */
	@Override
	public void close()
	{
		if (this.outputStream != null)
		{
			outputStream.flush();
			if (this.outputStream != System.out)
				outputStream.close();
			this.outputStream = null;
		}

		if (this.errorStream != null)
		{
			errorStream.flush();
			if (this.errorStream != System.err)
				errorStream.close();
			this.errorStream = null;
		}

		if (this.inputStream != null)
		{
			if (inputStream != System.in)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{

				}
			}
		}

		// Zips file-based output and error targets plus every log file; any failure while bundling
		// is only logged, so close does not throw.
		if (this.sessionInfoBundle != null)
		{
			List<File> logs = LogMethod.getLogFiles();
			try
			{
				FileOutputStream fout;
				ZipOutputStream zo;


				if (this.sessionInfoBundle.getParentFile() != null)
				{
					if (!this.sessionInfoBundle.getParentFile().exists())
					{
						this.sessionInfoBundle.getParentFile().mkdirs();
					}
				}

				fout = new FileOutputStream(this.sessionInfoBundle);
				zo = new ZipOutputStream(fout);

				if (this.outputRedirect != null && this.outputRedirect.getProtocol().equals("file"))
				{
					File f = new File(this.outputRedirect.getPath());
					ZipCompressMethod.zipAdd(zo, f, null, f.getName());
				}

				if (this.errorRedirect != null && this.errorRedirect.getProtocol().equals("file"))
				{
					File f = new File(this.errorRedirect.getPath());
					ZipCompressMethod.zipAdd(zo, f, null, f.getName());
				}

				for (File f : logs)
				{
					ZipCompressMethod.zipAdd(zo, f, null, f.getName());
				}

				zo.finish();
				zo.close();
				fout.close();
			}
			catch (Exception e)
			{
				LogMethod.warning(e);
			}
		}
	}


	@Override
	public boolean isCommandServer()
	{
		return commandServer;
	}
	
	@Override
	public void setCommandServer(boolean value)
	{
		commandServer = value;
	}

	/**
	 * @return the currentArguments
	 */
	public String[] getCurrentArguments()
	{
		return currentArguments;
	}

	/**
	 * @param currentArguments the currentArguments to set
	 */
	public void setCurrentArguments(String[] currentArguments)
	{
		this.currentArguments = currentArguments;
	}


	/**
	 * @return the saveToProfile
	 */
	public synchronized String getSaveToProfile()
	{
		return saveToProfile;
	}

	/**
	 * @return the readolny
	 */
	@Override
	public boolean isReadOnly()
	{
		return readolny;
	}
	
	/**
	 * Builds "CMD_START,alias,profile,uid,startTime,\"params\"" and needs setActivity to have been
	 * called. Parameters are comma-joined; a null value, a value that is a session, or a value
	 * whose text conversion throws leaves an empty field. Quotes are doubled for CSV, so a"b and c
	 * become "a""b,c".
	 */
	@Override
	public String getStartCsvLogRecord()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("CMD_START");
		sb.append(',');
		sb.append(currentCommandAlias);
		sb.append(',');
		sb.append((currentCommandProfileName == null)? "" : currentCommandProfileName); 
		sb.append(',');
		sb.append(getActivity().getCommand().getUID() == null? "" : getActivity().getCommand().getUID());
		sb.append(',');
		sb.append(getStartTime());
		
		StringBuilder psb = new StringBuilder();
		boolean first = true;
		IAppHumanInterface.IParameterInstance[] params = getActivity().getParameters();
		for (int i = 0; i < params.length; i++)
		{
			if (first)
			{ 
				first = false;
			}
			else 
			{
				psb.append(',');
			}
			
			if (params[i].getValue() != null && !(params[i].getValue() instanceof IAppHumanInterface.IProcessUserInterface))
			{
				try
				{
					psb.append(params[i].getStringValue());
				}
				catch (Throwable x)
				{
					LogMethod.info("Parameter to string exception msg:", x.getMessage());
				}
			}
		}
		
		sb.append(',');
		sb.append('\"');
		sb.append(psb.toString().replace("\"", "\"\""));
		sb.append('\"');
		sb.append(System.lineSeparator());
		
		return sb.toString();
	}
	

	/**
	 * Builds "CMD_STOP,alias,profile,uid,stopTime,duration,returnCode,\"exception\"". Duration is
	 * now minus getStartTime, so without setStartTime it equals the stop time itself.
	 */
	@Override
	public String getStopCsvLogRecord()
	{
		long stopTime = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		
		sb.append("CMD_STOP");
		sb.append(',');
		sb.append(currentCommandAlias);
		sb.append(',');
		sb.append((currentCommandProfileName == null)? "" : currentCommandProfileName); 
		sb.append(',');
		sb.append(getActivity().getCommand().getUID() == null? "" : getActivity().getCommand().getUID());
		
		sb.append(',');
		sb.append(stopTime);
		sb.append(',');
		sb.append(stopTime - getStartTime());
		sb.append(',');
		sb.append(getApplicationReturnCode());
		sb.append(',');
		sb.append('\"');
		sb.append(getAppExitException() == null? "" : GetFullExceptionMessageMethod.getFullExceptionMessage(getAppExitException()));
		sb.append('\"');
		sb.append(System.lineSeparator());
		
		return sb.toString();
	}
	
	/**
	 * The return code is derived only from the stored exit exception.
	 */
	public int getApplicationReturnCode()
	{
		return GetApplicationReturnCodeMethod.getApplicationReturnCode(getAppExitException());
	}


	/**
	 * @return the activity
	 */
	public IAppHumanInterface.IActivity getActivity()
	{
		return activity;
	}


	/**
	 * @return the appExitException
	 */
	public Throwable getAppExitException()
	{
		return appExitException;
	}


	/**
	 * @param appExitException the appExitException to set
	 */
	public void setAppExitException(Throwable appExitException)
	{
		this.appExitException = appExitException;
	}


	/**
	 * @return the startTime
	 */
	public long getStartTime()
	{
		return startTime;
	}


	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}


	/**
	 * @return the simulate flag
	 */
	public boolean isSimulate()
	{
		return simulate;
	}


	/**
	 * @param simulate the simulate flag to set
	 */
	public void setSimulate(boolean simulate)
	{
		this.simulate = simulate;
	}
}
