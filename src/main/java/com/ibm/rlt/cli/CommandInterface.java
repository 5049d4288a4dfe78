/*
 * Turns a Java constructor or method, resolved by reflection from a signature string or passed in
 * directly, into a command whose CommandParameter entries stand for constructor arguments, bean
 * setters or method arguments, plus a "_return" slot for a method's result. loadInfoByLanguage
 * then reads per-language properties that override the name, aliases, docs and content type and
 * that register validators. From a built command,
 * generateSpecifficInterfaceImplementationJavaClass writes the Java source of a subclass whose
 * executeCommand calls the target with typed values, and may also write SQL routine wrapper files
 * and a starter properties file. At run time, argument strings and saved profiles become parameter
 * instances, and validate merges the per-parameter and validator findings. CommandProfileBase
 * holds one activity's state and either runs it in-process or starts long-running commands as a
 * separate subprocess.
 */
package com.ibm.rlt.cli;

import static com.ibm.rlt.logging.LogMethod.info;
import static com.ibm.rlt.logging.LogMethod.severe;
import static com.ibm.rlt.logging.LogMethod.warning;

import com.ibm.rlt.RLTExecSubprocessCommandMethod;
import com.ibm.rlt.binaryObject.BuildByteStreamHashMethod;
import com.ibm.rlt.classMethod.MethodClassBase;
import com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException;
import com.ibm.rlt.cli.IAppHumanInterface.HUMAN_INTERFACE_TYPES;
import com.ibm.rlt.cli.IAppHumanInterface.IActivity;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandInterfaceValidator;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandProfile;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandValidationError;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandValidationReport;
import com.ibm.rlt.cli.IAppHumanInterface.IParameterInputParser;
import com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance;
import com.ibm.rlt.cli.IAppHumanInterface.IParameterValidationReport;
import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.cli.IAppHumanInterface.InterfaceBuilderException;
import com.ibm.rlt.contentType.ContentTextType;
import com.ibm.rlt.contentType.ContentTypeRegistry;
import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.identifiable.UUIdentifier;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.ScriptedBase;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.java.class_tools.ClassScanException;
import com.ibm.rlt.java.class_tools.FindJavaRoutinesMethod;
import com.ibm.rlt.java.class_tools.IsPublicStaticMethod;
import com.ibm.rlt.java.class_tools.LoadClassMethod;
import com.ibm.rlt.javaTextView.ToString;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.string.GetResourceAsStringMethod;
import com.ibm.rlt.worker.IWorker;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.script.ScriptException;

public class CommandInterface extends HIComponentBase
		implements IAppHumanInterface.ICommandInterface
{

	private static final long						serialVersionUID		= -9178655351249124494L;
	/**
	 * UUID taken from the UIAttr annotation of a method target; when set, it replaces the
	 * parameter-type hash in the command name and is returned by getUID.
	 */
	private UUID									uiAttrUUID;
	private String									name;

	private String									execProfileName;
	/**
	 * Alternative names for the command; the first entry also names the generated SQL routine and
	 * starts the command line the wrapper builds.
	 */
	private String[]								aliases;
	private String									description;
	private String									doc;

	/**
	 * Parameter descriptors in target order; for a non-void method the last entry is the "_return"
	 * parameter, and for a no-argument constructor the entries stand for bean setters rather than
	 * constructor arguments.
	 */
	private ICommandParameter[]						params;
	/**
	 * Text the target was resolved from, or the toString of a passed object; it is copied verbatim
	 * into generated sources and properties.
	 */
	private String									signature;

	/**
	 * Set for no-argument constructor targets: true only when the class has run() and no
	 * execute(); generated code then casts the instance to Runnable, otherwise it calls execute().
	 */
	private boolean									runnable;
	private boolean									requireUserReview;

	/**
	 * Read from isLongRunning in the properties; together with a command-server UI it makes
	 * CommandProfileBase.execute start a subprocess.
	 */
	private boolean									longRunning;

	/**
	 * Customization key last loaded; loadInfoByLanguage returns at once when asked for the same
	 * key again.
	 */
	private String									language;

	/**
	 * Text content type until the humanInterfaceContentType property names another.
	 */
	private IContentType							humanInterfaceContentType	= ContentTextType.INSTANCE;

	/**
	 * run on UI commnad that accepts call back objects the defaultCommandAlias is used when the callback is
	 * passed to execute the proper user command
	 */
	private String									defaultCommandAlias;

	/**
	 * A synthesized command through: java class, constructor, method. With such commands the class, constructor
	 * arguments and/or method parameters are bound to CommandParameter HIs. These are synthesized by the system,
	 * not intended to be directly user edited. The user has the choice to extended java classes and override the
	 * value in CommandParameter HIs
	 */
	private Object									target;

	private IAppHumanInterface						app;

	/**
	 * Created on the first addValidator or getValidators call; while null, validate runs only the
	 * per-parameter checks.
	 */
	private List<ICommandInterfaceValidator>		validators;

	/**
	 * Commands can be assigned to a list of interfaces This is not necessarely committed from the current app,
	 * and actually can be different so we capture it independently of the source
	 */
	private Set<HUMAN_INTERFACE_TYPES>				assignedInterfaces;

	/**
	 * Filled only by setTarget, from a Class target or from a Method target's declaring class.
	 */
	private List<Object>							methodClassInfo;
	/** cached value */
	private volatile ICommandParameter				returnParam;

	public CommandInterface()
	{
		super();
	}

	/**
	 * Only records the owning app; target, parameters and name stay unset.
	 */
	public CommandInterface(IAppHumanInterface app)
	{
		this.app = app;
	}

	public CommandInterface(ICommandParameter... params)
	{
		super();
		this.params = params;
	}

	/**
	 * Binds an already built parameter list to a target and package, with no reflection and no
	 * properties loading.
	 */
	public CommandInterface(Object target, String hiPackage, ICommandParameter... params)
	{
		this(params);
		this.target = target;
		setHiPackage(hiPackage);

	}

	/**
	 * Builds the command by reflection. A String target is resolved through
	 * findJavaRoutinesExtended, which yields the candidate routines and their parameter names. A
	 * Method target takes its names from its UIAttr paramNames list. A single-element array is
	 * unwrapped, while an empty or larger one is rejected. Constructors and methods then produce
	 * the CommandParameter entries, the name and the package. Every parameter receives the final
	 * package, and English properties are loaded with any failure only logged.
	 */
	@SuppressWarnings({
		"unused",
		"deprecation"
	})
	public CommandInterface(IAppHumanInterface app, Object tgt, String hiPackage, ClassLoader cl)
			throws InterfaceBuilderException
	{
		setApp(app);
		String[] param_names = null;
		// Assigned before resolution so that error messages and generated files can quote it.
		signature = tgt instanceof String ? (String)tgt : tgt.toString();
		setHiPackage(hiPackage);
		try
		{
			if (tgt instanceof String)
			{
				info("Atempting to load command from signature:", signature);
				// Element 0 holds the routine found, or an array of candidates; element 1 holds
				// the parameter names that go with it.
				Object[] a = FindJavaRoutinesMethod.findJavaRoutinesExtended(signature, cl);
				target = a[0];
				param_names = (String[])a[1];
			}
			else
			{
				target = tgt;
				info("Processing command from object:", tgt);
				if ((tgt instanceof Method))
				{
					Class<?>[] params = ((Method)tgt).getParameterTypes();
					param_names = new String[params.length];
					if (param_names.length > 0)
					{
						UIAttr uiAttrs = ((Method)tgt).getAnnotation(UIAttr.class);
						// paramNames is a comma list such as "path, count"; a blank entry leaves
						// its slot empty for the fallback below, and names beyond the parameter
						// count are ignored.
						String[] a = uiAttrs == null ? new String[0] : uiAttrs.paramNames()
								.split(",");
						for (int i = 0; i < Math.min(a.length, param_names.length); i++)
						{
							a[i] = a[i].trim();
							if (!IsEmptyMethod.isEmpty(a[i]))
							{
								param_names[i] = a[i];
							}
						}

						if (uiAttrs != null)
							this.defaultCommandAlias = uiAttrs.name();
						boolean hasNoNameParams = false;
						// Unnamed slots fall back to the parameter's type name, e.g.
						// java.lang.String, which is why a warning is logged.
						for (int i = 0; i < param_names.length; i++)
						{
							if (param_names[i] != null)
								continue;
							param_names[i] = params[i].getName();
							hasNoNameParams = true;
						}
						if (hasNoNameParams)
						{
							warning("!!!!!!!> Missing Parameter Names for UI Method interface!", tgt);
						}
					}
				}
			}
			info("Loaded command from signature:", signature);
		}
		catch (ClassScanException e1)
		{
			severe(e1);
			warning("Unable to locate object from signature:", signature);
			throw new InterfaceBuilderException(e1);
		}
		// An array here means several candidates were found; exactly one must remain.
		if (target.getClass()
				.isArray())
		{
			if (((Object[])target).length == 0)
			{
				throw new InterfaceBuilderException("No target found for signature:" + signature);
			}
			if (((Object[])target).length > 1)
			{
				throw new InterfaceBuilderException("No unique target found for signature:" + signature);
			}
			target = ((Object[])target)[0];
		}
		if ((target instanceof Constructor))
		{
			Constructor<?> c = (Constructor<?>)target;
			// Constructor commands are named after their declaring class; Constructor.getName also
			// returns the class name, so the single alias equals the name.
			name = c.getDeclaringClass()
					.getName();
			aliases = new String[]
			{
				c.getName()
			};
			// The class name is appended so that each command gets its own generated package.
			setHiPackage(getHiPackage() + "." + c.getDeclaringClass()
					.getName());
			Class<?>[] ptypes = c.getParameterTypes();
			// A no-argument constructor is treated as a bean: every setter becomes a parameter
			// flagged as a setter, so generated code calls it after construction.
			if (ptypes.length == 0)
			{
				Method[] ms;
				try
				{
					ms = FindJavaRoutinesMethod.findJavaBeanSetters(c);
				}
				catch (SecurityException | NoSuchMethodException e)
				{
					warning("Unable to get setters for:", c);
					throw new InterfaceBuilderException(e);
				}
				this.params = new CommandParameter[ms.length];
				for (int i = 0; i < this.params.length; i++)
				{
					try
					{
						// The parameter name is the setter name without "set", with its first
						// letter lowered; e.g. setInputFile gives inputFile.
						this.params[i] = CommandParameter.getInstance(this, ms[i].getParameterTypes()[0], i,
								Character.toLowerCase(ms[i].getName()
										.charAt(3)) + ms[i].getName()
												.substring(4));
					}
					catch (NoParameterParserFoundError e)
					{
						throw new InterfaceBuilderException(e);
					}
					this.params[i].setSetter(true);
				}

/* CHECK INSTEAD IF NEXT IS run() OR execute() */
				ms = null;
				// A lookup throws when the method is absent, and the exception just leaves ms
				// null, so execute() is checked before run().
				try
				{
					ms = FindJavaRoutinesMethod.findJavaMethods(c.getDeclaringClass()
							.getName() + ".execute()", cl);
				}
				catch (Exception e)
				{
					// expected to fail
				}
				if (ms != null)
				{
					this.runnable = false;
				}
				else
				{
					try
					{
						ms = FindJavaRoutinesMethod.findJavaMethods(c.getDeclaringClass()
								.getName() + ".run()", cl);
					}
					catch (Exception e)
					{
						// expected to fail
					}
					if (ms != null)
					{
						this.runnable = true;
					}
					else
					{
						this.runnable = false;
					}
				}

			}
			else
			{
				this.params = new CommandParameter[ptypes.length];
				for (int i = 0; i < ptypes.length; i++)
				{
					String param_name;
					// When the name list is missing or too short, null is passed for that
					// position.
					if ((param_names != null) && (i < param_names.length) && (param_names[i] != null))
					{
						param_name = param_names[i].trim();
					}
					else
					{
						param_name = null;
					}
					try
					{
						this.params[i] = CommandParameter.getInstance(this, ptypes[i], i, param_name);
					}
					catch (NoParameterParserFoundError e)
					{
						throw new InterfaceBuilderException(e);
					}
				}
			}
		}
		else if ((target instanceof Method))
		{
			Method m = (Method)target;
			this.aliases = new String[]
			{
				m.getName()
			};
			UIAttr uiAttr = ((Method)target).getAnnotation(UIAttr.class);
			// UIAttr.UUID must be valid UUID text; otherwise UUID.fromString throws
			// IllegalArgumentException out of this constructor.
			if ((uiAttr != null) && (uiAttr.UUID() != null))
			{
				this.uiAttrUUID = UUID.fromString(uiAttr.UUID());
			}
			Class<?>[] ptypes = m.getParameterTypes();
			int pc = ptypes.length;
			// A non-void method reserves one extra slot after its arguments for the result.
			if (!m.getReturnType()
					.equals(Void.TYPE))
			{ // add return param
				pc++;
			}
			params = new CommandParameter[pc];
			// Argument type names are concatenated with no separator and hashed into the command
			// name, so overloads of one method get different names.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ptypes.length; i++)
			{
				String param_name;
				if ((param_names != null) && (i < param_names.length) && (param_names[i] != null))
				{
					param_name = param_names[i].trim();
				}
				else
				{
					param_name = null;
				}
				try
				{
					this.params[i] = CommandParameter.getInstance(this, ptypes[i], i, param_name);
				}
				catch (NoParameterParserFoundError e)
				{
					throw new InterfaceBuilderException(e);
				}
				sb.append(ptypes[i]
						.getName());
			}
			if (!m.getReturnType()
					.equals(Void.TYPE))
			{
				int i = params.length - 1;
				try
				{
					// The result slot is named "_return" and gets the extra true flag;
					// getReturnParameter later finds it by this name.
					this.params[i] = CommandParameter.getInstance(this, m.getReturnType(), i, "_return", true);
				}
				catch (NoParameterParserFoundError e)
				{
					throw new InterfaceBuilderException(e);
				}
			}
			try
			{
				String shash = null;
				// Without a UUID, the hex hash of the type-name string is used; a method with no
				// parameters and no result keeps an empty suffix.
				if (this.uiAttrUUID == null)
				{
					shash = "";
					if (params.length > 0)
					{
						BigInteger hash = BuildByteStreamHashMethod.buildByteStreamHash(sb.toString());
						shash = hash.toString(16);
					}
				}
				else
				{
					shash = this.uiAttrUUID.toString();
				}
				// Dashes are replaced so that the suffix can be part of a package name; e.g. a
				// void method run of com.x.Tool taking no arguments is named
				// com.x.Tool.method.run_.
				shash = "_" + shash.replace('-', '_');
				this.name = m.getDeclaringClass()
						.getName() + ".method." + m.getName() + shash;
				setHiPackage(getHiPackage() + "." + name);
			}
			catch (Exception e)
			{
				throw new InterfaceBuilderException(e);
			}
		}
		// Passes the package, extended above with the class or command name, to every parameter.
		for (int i = 0; i < params.length; i++)
			params[i].setCommandHiPackage(getHiPackage());
		try
		{
			// A null UI with the key "en" avoids needing the app's customization key; errors are
			// only logged, so construction still succeeds.
			this.loadInfoByLanguage(null, "en");
		}
		catch (Throwable e)
		{
			warning(e);
		}
	}

	public void ensureParameterUniqueNames()
	{
	}

	/**
	 * Appends in call order; validate runs the validators in the same order.
	 */
	@Override
	public void addValidator(ICommandInterfaceValidator v)
	{
		if (validators == null)
		{
			validators = new ArrayList<>();
		}
		validators.add(v);
	}

	/**
	 * Falls back to the process-wide app environment when no app is attached.
	 */
	@Override
	public Map<String, String> getEnv()
	{
		return this.getApp() == null ? AppHumanInterface.getAppEnv() : getApp().getEnv();
	}

	/**
	 * Env keys are the app prefix, then the command name and a dot; e.g. app prefix "tool." and
	 * name "copy" give "tool.copy.", and without an app the result is just "copy.".
	 */
	@Override
	public String getEnvKeyPrefix()
	{
		return (getApp() == null ? "" : getApp().getEnvKeyPrefix()) + getName() + ".";
	}

	/**
	 * Returns the index of the first parameter whose name equals name exactly, or -1 when none
	 * matches or there are no parameters.
	 */
	public int findParameterByName(String name)
	{
		if (params != null)
		{
			for (int i = 0; i < params.length; i++)
			{
				if (params[i].getName()
						.equals(name))
					return i;
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Applies the properties for one customization key: name, review flag, aliases, assigned
	 * interfaces, description, long-running flag, doc, content type and validators, then loads the
	 * same key into every parameter. A null key means the app's key, so an app must be attached.
	 * Failures while building validators or loading parameter info are wrapped in
	 * ApplicationHIException.
	 */
	@Override
	public boolean loadInfoByLanguage(IProcessUserInterface ui, String uiCustomizationKey)
			throws ApplicationHIException
	{
		if (uiCustomizationKey == null)
			uiCustomizationKey = this.app.getCustomizationKey();
		// For the same key as last time the properties are not read again, so validators are not
		// registered twice.
		if ((language != null) && (language.equals(uiCustomizationKey)))
			return true;
		language = uiCustomizationKey;
		Properties p = getExecutionEnv(uiCustomizationKey);

		if (p.containsKey("name"))
		{
			this.name = p.getProperty("name");
		}
		// Only keys that are present override; absent ones keep the values from the constructor or
		// from an earlier load.
		if (p.containsKey("requireUserReview"))
		{
			this.requireUserReview = GetBooleanMethod.getBoolean("requireUserReview", p, requireUserReview);
		}
		// Replaces all aliases, split on commas as written and without trimming.
		if (p.containsKey("commandAliases"))
		{
			this.aliases = p.getProperty("commandAliases")
					.split(",");
		}
		// Names must match HUMAN_INTERFACE_TYPES constants exactly; an unknown name makes valueOf
		// throw and is only logged, and valid names join any already assigned.
		if (p.containsKey("assignedInterfaces"))
		{
			String[] a = p.getProperty("assignedInterfaces", "ANY")
					.split(",");
			for (String n : a)
			{
				try
				{
					addAssignedInterface(n);
				}
				catch (Exception e)
				{
					warning("Unknown interface name:", n);
				}
			}
		}
		// Unlike the keys above, these two are reset on every load: an absent description gives
		// null and an absent isLongRunning gives false.
		this.description = GetStringMethod.getString("description", p, null);
		this.longRunning = GetBooleanMethod.getBoolean("isLongRunning", p, false);
		// Inline doc takes precedence over docRes; a resource that cannot be read leaves doc
		// unchanged.
		if (p.containsKey("doc"))
			this.doc = p.getProperty("doc");
		else if (p.containsKey("docRes"))
			try
			{
				this.doc = GetResourceAsStringMethod.getResourceAsString(p.getProperty("docRes"), this);
			}
			catch (IOException e)
			{
				warning("Unable to load HI helpURL from resource:", this.getClass()
						.getPackage()
						.getName(), ".", p.getProperty("docRes"), " Error:", e.getMessage());
			}
		if (p.containsKey("humanInterfaceContentType"))
		{
			String ctt = p.getProperty("humanInterfaceContentType");
			// Each comma entry is either uuid:<id>, looked up in the content type registry, or a
			// class name instantiated through its no-argument constructor; entries are applied in
			// order, so the last one that loads wins, and failures are only logged.
			for (String ct : ctt.split(","))
				try
				{
					if (ct.startsWith("uuid:"))
					{
						this.humanInterfaceContentType = ContentTypeRegistry.getContentTypeRegistryInstance()
								.getType(new UUIdentifier(ct.substring("uuid:".length())));
					}
					else
					{
						this.humanInterfaceContentType = (IContentType)LoadClassMethod.loadClassMethod(ct)
								.newInstance();
					}
				}
				catch (Exception e)
				{
					warning(e);
				}
		}

		try
		{
			// Each validate entry is chosen by its prefix: class: instantiates a validator class,
			// refscript: passes a null language to ScriptedBase, and js: or py: name JavaScript or
			// python. Entries with any other prefix are ignored, and new validators are appended
			// to those already registered.
			for (String v : this.getValueSetFromKey("validate", p))
			{
				if (v.startsWith("class:"))
				{
					String s = v.substring("class:".length());
					Class<?> cls = LoadClassMethod.loadClassMethod(s, this);
					this.addValidator((ICommandInterfaceValidator)cls.newInstance());
				}
				else
				if (v.startsWith("refscript:"))
				{
					String s = v.substring("refscript:".length());
					ScriptedBase sb = new ScriptedBase(null, ParseURLMethod.parseURL(s));
					ScriptedCommandValidator vdt = new ScriptedCommandValidator(sb);
					this.addValidator(vdt);
				}
				else
				if (v.startsWith("js:"))
				{
					String s = v.substring("js:".length());
					ScriptedBase sb = new ScriptedBase("JavaScript", ParseURLMethod.parseURL(s));
					ScriptedCommandValidator vdt = new ScriptedCommandValidator(sb);
					this.addValidator(vdt);
				}
				else
				if (v.startsWith("py:"))
				{
					String s = v.substring("py:".length());
					ScriptedBase sb = new ScriptedBase("python", ParseURLMethod.parseURL(s));
					ScriptedCommandValidator vdt = new ScriptedCommandValidator(sb);
					this.addValidator(vdt);
				}
			}

			if (getParams() != null)
			{
				// Parameters load the same key so that their texts match the command's language.
				for (ICommandParameter param : getParams())
				{
					param.loadInfoByLanguage(ui, uiCustomizationKey);
				}
			}
		}
		catch (Exception x)
		{
			throw new ApplicationHIException(x);
		}
		return true;
	}

	/**
	 * Generated classes go into the HI package computed in the constructor.
	 */
	public String getHiImplementationPackageName()
	{
		return this.getHiPackage();
	}

	/**
	 * Fully qualified name of the generated subclass; e.g. package p gives p.CommandInterface.
	 */
	@Override
	public String getHiImplementationClassName()
	{
		return getHiImplementationPackageName() + ".CommandInterface";
	}

	/**
	 * Writes the generated sources for this command into its package folder under destFolder.
	 * CommandInterface.java is always written. The SQL wrapper class and script are written when
	 * no parameter takes a UI. CommandInterface.en.properties is written only when missing, so
	 * hand edits survive. Parameters generate their own classes first. A command without a target
	 * produces nothing, and any failure is wrapped in InterfaceBuilderException.
	 */
	@SuppressWarnings("resource")
	@Override()
	public void generateSpecifficInterfaceImplementationJavaClass(File destFolder) throws InterfaceBuilderException
	{
		if (target == null)
			return;
		File outFolder = new File(destFolder, getHiImplementationPackageName().replace('.', File.separatorChar));
		File outFile = new File(outFolder, "CommandInterface.java");
		// The Java file is always rewritten; deleting it and creating missing folders lets
		// PrintStream open it.
		if (outFile.exists())
		{
			outFile.delete();
		}
		if (!outFile.getParentFile()
				.exists())
		{
			outFile.getParentFile()
					.mkdirs();
		}
		if (this.getParams() != null)
			for (ICommandParameter p : getParams())
				p.generateSpecifficInterfaceImplementationJavaClass(destFolder);
		Method m = null;
		Constructor<?> c = null;
		Class<?>[] types = null;
		boolean is_main = false;
		// Any target that is not a constructor is handled as a method.
		if ((target instanceof Constructor))
		{
			c = (Constructor<?>)target;
			types = c.getParameterTypes();
		}
		else
		{
			m = (Method)target;
			types = m.getParameterTypes();
			// A main(String[]) method receives the string values of all parameters instead of one
			// cast argument each, so it needs neither the IParameterInstance import nor the
			// validate call.
			is_main = (m.getName()
					.equals("main")) && (types.length == 1) && (types[0].isArray())
							&& (String.class.isAssignableFrom(types[0].getComponentType()));
		}
		info("Generating file:", outFile);
		PrintStream out = null;
		try
		{
			out = new PrintStream(outFile);
			out.println("/*[b159bb23-3dec-445a-bfb9-6e22b97d9388]GENERATED!");
			out.println("This file will be overwritten at the next build");
			out.println("Last build time:");
			out.println(Calendar.getInstance()
					.getTime());
			out.print(" Target signature:");
			out.println(this.signature);
			out.println("*/");
			out.println("package " + this.getHiPackage() + ";");
			out.println("import static com.ibm.rlt.logging.LogMethod.info;");
			out.println("import com.ibm.rlt.cli.IAppHumanInterface;");
			out.println("import com.ibm.rlt.cli.IAppHumanInterface.IActivity;");
			out.println("import com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException;");
			if (!is_main)
			{
				out.println("import com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance;");
			}
			if ((this.getParams() != null) && (this.getParams().length > 0))
			{
				out.println("import com.ibm.rlt.cli.CommandParameter;");
			}
			// The generated class extends this one and has the same simple name, differing only by
			// package.
			out.println("public class CommandInterface extends com.ibm.rlt.cli.CommandInterface");
			out.println("{");
			out.println("private static final long serialVersionUID = -1L;");
			out.println("\tpublic CommandInterface(IAppHumanInterface app) throws ApplicationHIException {");
			out.println("\t\tsetApp(app);");
			out.print("\t\tsetSignature(\"");
			out.print(this.signature);
			out.println("\");");
			// Each parameter is built through its own generated class, in parameter order, so that
			// pi indexes in executeCommand match.
			if ((this.params != null) && (this.params.length > 0))
			{
				out.println("\t\tsetParams(new CommandParameter[]{");
				boolean first = true;
				for (ICommandParameter p : this.params)
				{
					if (first)
					{
						first = false;
						out.print("\t\t");
					}
					else
					{
						out.print("\t\t,");
					}
					out.print("new ");
					out.print(p.getHiImplementationClassName());
					out.println("(this)");
				}
				out.println("\t\t});");
			}
			out.println("\t}");
			out.println("\t@Override");
			out.println("\tpublic void executeCommand(IActivity activity) throws Exception {");
			out.println("\t\tinfo(\"Start command\");");
			// Constructor target: build the object from the parameter values, call its setters,
			// then run or execute it.
			if (c != null)
			{
				out.println("\t\tIParameterInstance[] pi=activity.getParameters();");
				out.print("\t\t");
				out.print(c.getDeclaringClass()
						.getName());
				out.print(" _cmd = new ");
				out.print(c.getDeclaringClass()
						.getName());
				if ((types.length == 0))
				{
					out.println("();");
				}
				else
				{
					out.println("(");
					for (int i = 0; i < types.length; i++)
					{
						if (i > 0)
							out.print("\t\t,");
						else
							out.print("\t\t");
						out.print("(");
						// An array type is written as its component type plus one [] per leading [
						// in the binary name; e.g. String[] has the name [Ljava.lang.String; and
						// prints java.lang.String[], and $ becomes . so that nested classes form
						// valid source names.
						if (types[i].isArray())
						{
							out.print(types[i].getComponentType()
									.getName()
									.replace('$', '.'));
							String s = types[i].getName();
							int k = 0;
							while (s.charAt(k) == '[')
							{
								out.print("[]");
								k++;
							}
						}
						else
						{
							out.print(types[i].getName()
									.replace('$', '.'));
						}
						out.print(")pi[");
						out.print(i);
						out.print("].getValue()");
					}
					out.println(");");
				}
				// i counts every parameter, setter or not, so pi[i] refers to the same position
				// the parameter has in params.
				int i = 0;
				for (ICommandParameter p : this.getParams())
				{
					if (p.isSetter())
					{
						String mname = "set" + Character.toUpperCase(p.getName()
								.charAt(0)) + p.getName()
										.substring(1);
						Class<?> type = null;
						try
						{
							// The setter is looked up again by parameter name so that its exact
							// argument type can be used in the cast.
							m = FindJavaRoutinesMethod.findSetter(c, p.getName());
							if (m == null)
								throw new InterfaceBuilderException("Unable to find setter:" + mname + " in the class:"
										+ c.getDeclaringClass());
							type = m.getParameterTypes()[0];
						}
						catch (SecurityException | NoSuchMethodException e)
						{
							warning("Unable to get setters for:", c);
							throw new InterfaceBuilderException(e);
						}
						out.print("\t\t_cmd.");
						out.print(mname);
						out.print("((");
						if (type.isArray())
						{
							out.print(type.getComponentType()
									.getName()
									.replace('$', '.'));
							String s = type.getName();
							int k = 0;
							while (s.charAt(k) == '[')
							{
								out.print("[]");
								k++;
							}
						}
						else
						{
							out.print(type.getName()
									.replace('$', '.'));
						}
						out.print(")pi[");
						out.print(i);
						out.print("].getValue()");
						out.println(");");
					}
					i++;
				}
				// initialize runs the base one-time setup before the target is invoked.
				out.println("\t\tinitialize();");
				if (this.runnable)
				{
					out.println("\t\t((Runnable)_cmd).run();");
				}
				else
				{
					out.println("\t\t_cmd.execute();");
				}
				out.println("\t\tactivity.getUI().returnCommandResult(activity);");
			}
			else
			{
				// Method target: the generated call is static, qualified by the declaring class.
				if (!is_main)
				{
					out.println("\t\tIParameterInstance[] pi=activity.getParameters();");
				}
				out.println("\t\tinitialize();");
				if (!is_main)
				{
					out.println("\t\tvalidate(activity);");
				}
				// With a result, the call is wrapped in setValue on the "_return" slot, and the
				// matching extra parenthesis is closed below.
				if (this.hasReturnValue())
				{
					out.print("\t\t pi[getReturnParameterIndex()].setValue(");
				}
				else
				{
					out.print("\t\t");
				}
				out.print(m.getDeclaringClass()
						.getName());
				out.print('.');
				out.print(m.getName());
				if (!is_main)
				{
					out.println("(");
					// types holds only the real arguments, so the trailing "_return" slot is never
					// passed in.
					for (int i = 0; i < types.length; i++)
					{
						if (i > 0)
							out.print("\t\t\t,");
						else
							out.print("\t\t\t");
						out.print("(");
						if (types[i].isArray())
						{
							out.print(types[i].getComponentType()
									.getName()
									.replace('$', '.'));
							String s = types[i].getName();
							int k = 0;
							while (s.charAt(k) == '[')
							{
								out.print("[]");
								k++;
							}
						}
						else
						{
							out.print(types[i].getName()
									.replace('$', '.'));
						}
						out.print(")pi[");
						out.print(i);
						out.println("].getValue()");
					}
					if (this.hasReturnValue())
					{
						out.println("\t\t));");
					}
					else
					{
						out.println("\t\t);");
					}
					// Only commands with output parameters report back to the UI after the call.
					if (this.hasOutput())
					{
						out.println("\t\tactivity.getUI().returnCommandResult(activity);");
					}
				}
				else if (this.hasReturnValue())
				{
					// main gets the string value of every activity parameter as its String[]
					// argument.
					out.println("(getActualCommandParameters(activity.getParameters())));");
				}
				else
				{
					out.println("(getActualCommandParameters(activity.getParameters()));");
				}
			}
			out.println("\t\tinfo(\"End command\");");
			out.println("\t}");
			out.println("}");
			out.flush();
			out.close();

			// Reads the cached field only; for method targets hasReturnValue filled it above, and
			// for constructor targets it stays null unless getReturnParameter ran earlier.
			// Non-null makes the script declare a FUNCTION, otherwise a PROCEDURE.
			ICommandParameter ret = getReturnParam();
			if (isDB2SQLRoutineCompatible())
			{
				outFile = new File(outFolder, "CommandInterfaceDB2SQL.java");
				info("Generating file:", outFile);
				if (outFile.exists())
				{
					outFile.delete();
				}
				out = new PrintStream(outFile);
				out.println("/*[13e1aabb-2035-42fd-b97d-f7d71bbc1ff6]GENERATED!");
				out.println("This file will be overwritten at the next build");
				out.print("Last build time:");
				out.println(Calendar.getInstance()
						.getTime());
				out.print(" Target signature:");
				out.println(this.signature);
				out.println("*/");
				out.println("package " + this.getHiPackage() + ";");
				out.println("public class CommandInterfaceDB2SQL ");
				out.println("{");

				out.println("\tpublic static String sqlroutine(");
				boolean first = true;
				// Parameters whose names start with an underscore, such as _return, and output
				// parameters are not exposed as SQL arguments.
				for (ICommandParameter p : this.getParams())
				{
					if ((p.getName()
							.charAt(0) == '_')
							|| (p.isOutput()))
						continue;
					if (first)
						first = false;
					else
					{
						out.print("\t,");
					}
					out.print(p.getParameterClass()
							.getName());
					if (p.isArray())
						out.print("[]");
					out.print(' ');
					out.println(p.getName());
				}
				out.println(") throws java.sql.SQLException {");
				out.println("\tString[] out=new String[1];");
				out.println("\tString[] err=new String[1];");
				out.println("\tStringBuilder _cmd=new StringBuilder();");
				// The wrapper rebuilds a command line, the first alias followed by each argument
				// and a space, and hands it to the SQL interface method; non-blank error text
				// becomes an SQLException, otherwise the captured output is returned.
				out.print("\t_cmd.append(\"");
				out.print(this.getAliases()[0]);
				out.println(" \");");
				first = true;
				for (ICommandParameter p : this.getParams())
				{
					if ((p.getName()
							.charAt(0) == '_')
							|| (p.isOutput()))
						continue;
					out.print("\t_cmd.append(");
					out.print(p.getName());
					out.println(");");
					out.println("\t_cmd.append(' ');");
				}
				out.println(
						"\tcom.ibm.rlt.cli.RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(),out,err,\"no\");");
				out.println(
						"\tif((err[0]!=null) && (err[0].trim().length()>0)) {throw new java.sql.SQLException(err[0]);}");
				out.println("\treturn out[0];");
				out.println("\t}");
				out.println("}");
				out.flush();
				out.close();

				outFile = new File(outFolder, "CommandInterfaceDB2SQL_sqlroutine.sql");
				info("Generating file:", outFile);
				if (!outFile.exists())
				{
					outFile.delete();
				}
				out = new PrintStream(outFile);
				out.print("CREATE OR REPLACE ");
				if (ret != null)
				{
					out.println("FUNCTION ");
				}
				else
				{
					out.println("PROCEDURE ");
				}
				// The routine is named from a fixed prefix plus the first alias, and points at the
				// generated static sqlroutine method.
				out.print("rlt.j_rltc_");
				out.print(this.getAliases()[0]);
				out.println("(");
				first = true;
				for (ICommandParameter p : this.getParams())
				{
					if ((p.getName()
							.charAt(0) == '_')
							|| (p.isOutput()))
						continue;
					if (first)
					{
						first = false;
						out.print("\t");
					}
					else
					{
						out.print("\t,");
					}
					out.print(p.getName());
					out.print(' ');
					out.println(p.getSQLType(null));
				}
				out.println(")");
				if (ret != null)
				{
					out.println("returns VARCHAR(32600)");
				}
				out.println("LANGUAGE JAVA");
				out.println("NOT DETERMINISTIC");
				out.println("EXTERNAL ACTION");
				out.println("PARAMETER STYLE JAVA");
				out.print("EXTERNAL NAME 'RLT.RLT:");
				out.print(this.getHiPackage());
				out.print(".CommandInterfaceDB2SQL!sqlroutine");
				out.println("'");
				out.flush();
				out.close();
			}

			// Created only when absent, so values users have edited are kept; ID is a fresh random
			// UUID, and the commented keys list every property loadInfoByLanguage reads.
			outFile = new File(outFolder, "CommandInterface.en.properties");
			if (!outFile.exists())
			{
				info("Generating file:", outFile);
				out = new PrintStream(outFile);
				out.print("# Lang=EN Target signature:");
				out.println(this.signature);
				out.print("ID=");
				out.println(UUID.randomUUID());
				if (IsEmptyMethod.isEmpty(this.name))
				{
					out.println("#name=");
				}
				else
				{
					out.print("name=");
					out.println(this.name);
				}
				if (!IsEmptyMethod.isEmpty(this.defaultCommandAlias))
				{
					out.print("commandAliases=");
					out.println(this.defaultCommandAlias);
				}
				else
				{
					out.println("#commandAliases=");
				}
				out.println(
						"#assignedInterfaces=ANY[or a combination of CONSOLE, TEXT, WEB_CLIENT, WEB_SERVER, ECLIPSE, SWING]");
				out.println("#humanInterfaceContentType=uuid:<uuid>|<class-name-implementing-com.ibm.rlt.contentType.IContentType>");
				out.println("#isLongRunning=true/false");
				out.println("#description=");
				out.println("#doc=");
				out.println("#docRes=");
				out.println("#requireUserReview=yes/no");
				out.println("#validate=class:<class-name>|refscript:<script-validator>|js:<Js validator>|py:<python validator>");
				out.flush();
				out.close();
			}
		}
		catch (Exception e)
		{
			throw new InterfaceBuilderException(e);
		}
		finally
		{
			// Closes whichever stream was still open when an exception cut the writing short.
			if (out != null)
			{
				out.close();
				out = null;
			}
		}
	}

	/**
	 * Returns false when any parameter's class is IProcessUserInterface or a supertype of it, e.g.
	 * Object; otherwise true.
	 */
	boolean isDB2SQLRoutineCompatible()
	{
		for (ICommandParameter p : this.params)
		{
			if (p.getParameterClass()
					.isAssignableFrom(IProcessUserInterface.class))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * -1 until getReturnParameter finds a "_return" parameter.
	 */
	private volatile int		returnParamIndex	= -1;
	/**
	 * null means not yet computed; once set, the lookup is not repeated, even after setParams.
	 */
	private volatile Boolean	hasReturnParameter;

	/**
	 * On the first call, finds the first parameter named _return, ignoring case, and caches it
	 * with its index; later calls return the cached parameter or null.
	 */
	public ICommandParameter getReturnParameter()
	{
		if (this.hasReturnParameter == null)
		{
			this.hasReturnParameter = false;
			if (this.hasParams())
			{
				int index = 0;
				for (ICommandParameter p : this.getParams())
				{
					if ((p.getName() != null) && (p.getName()
							.equalsIgnoreCase("_return")))
					{
						this.hasReturnParameter	= true;
						this.returnParam		= p;
						this.returnParamIndex	= index;
						break;
					}
					index++;
				}
			}
		}
		if (this.hasReturnParameter.equals(false))
			return null;
		return returnParam;
	}

	/**
	 * Triggers the lookup while no index is cached, so it returns -1 for commands without a
	 * result, e.g. a void method.
	 */
	public int getReturnParameterIndex()
	{
		if (returnParamIndex < 0)
			this.getReturnParameter();
		return returnParamIndex;
	}

	@Override
	public boolean hasReturnValue()
	{
		if (this.getReturnParameter() != null)
			return true;
		return false;
	}

	/**
	 * True when at least one parameter is flagged as output; generated method code uses this to
	 * decide whether to return the result to the UI.
	 */
	public boolean hasOutput()
	{
		if (!hasParams())
			return false;
		for (ICommandParameter p : this.getParams())
			if (p.isOutput())
				return true;
		return false;
	}

	/**
	 * Maps each instance to its string value in the same order; generated code uses it for
	 * main(String[]) targets.
	 */
	public String[] getActualCommandParameters(IParameterInstance... params)
	{
		String[] args = new String[params.length];
		for (int i = 0; i < params.length; i++)
		{
			args[i] = params[i].getStringValue();
		}
		return args;
	}

	/**
	 * Builds one instance per parameter. Profile arguments replace the given ones position by
	 * position, but only within the length of args, which is changed in place. With a profile, its
	 * own parameter array is filled in place and returned; otherwise a fresh array with
	 * params.length slots is used.
	 */
	@Override
	public IParameterInstance[] getCommandParameterInstances(IProcessUserInterface ui,
			ICommandProfile profile, String... args) throws ApplicationHIException
	{
		if (!hasParams())
			return new CommandParameter.ParameterInstance[0];
		if (profile != null)
		{
			String[] pargs = profile.getCommandArguments();
			if (pargs != null)
			{
				for (int i = 0; i < pargs.length; i++)
				{
					if (i < args.length)
					{
						args[i] = pargs[i];
					}
				}
			}
		}
		ICommandParameter[] params = this.getParams();
		IParameterInstance[] pa = profile != null ? profile.getParameters()
				: new CommandParameter.ParameterInstance[params.length];
		for (int i = 0; i < pa.length; i++)
		{
			pa[i] = getParameterInstance(ui, i, pa[i], args);
		}
		return pa;
	}

	/**
	 * Resolves one position in this order of precedence: no parameter there gives null; no
	 * argument gives the profile value, or else the parameter's default parsed from text; a null
	 * argument gives the profile value if there is one; then a custom input parser; then a
	 * UI-typed parameter gets ui itself; otherwise the parameter parses the text. E.g. with three
	 * parameters and args {"a"}, index 2 yields the profile value or the default.
	 */
	@Override
	public IParameterInstance getParameterInstance(IProcessUserInterface ui, int idx,
			IParameterInstance profileValue, String... args) throws ApplicationHIException
	{
		// The argument is read only when idx is in range, so logging cannot throw.
		info("Creating parameter instance idx:", idx, " from value:", idx >= args.length
				? " idx overflow" : args[idx]);
		if (params == null)
			return null;
		if (idx >= params.length)
			return null; // this means there are more commands than necessary
		if (idx >= args.length)
		{ // this means there are fewer commands than necessary
			if (profileValue != null)
				return profileValue;
			return params[idx].getFromString(params[idx].getDefaultValue());
		}
		if ((args[idx] == null) && (profileValue != null))
			return profileValue;
		IParameterInputParser parser = params[idx].getInputParser();
		if (parser != null)
		{
			return parser.fromText(args[idx]);
		}
		if (!params[idx].isSimpleType()
				&& IProcessUserInterface.class.isAssignableFrom(params[idx].getParameterClass()))
		{
			IParameterInstance pi = params[idx].getParameterInstance(ui);
			pi.setValue(ui);
			return pi;
		}
		return params[idx].getFromString(args[idx]);
	}

	@Override
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String getDoc()
	{
		return doc;
	}

	public void setDoc(String doc)
	{
		this.doc = doc;
	}

	@Override
	public ICommandParameter[] getParams()
	{
		return this.params;
	}

	@Override
	public void setParams(ICommandParameter... params)
	{
		this.params = params;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public Object getTarget()
	{
		return target;
	}

	/**
	 * Also records class method info for Class or Method targets; any other target keeps the
	 * previous value.
	 */
	public void setTarget(Object target)
	{
		if (target instanceof Class<?>)
			methodClassInfo	= MethodClassBase.getClassOffMethodsForClass((Class<?>)target);
		else if (target instanceof Method)
			methodClassInfo	= MethodClassBase.getClassOffMethodsForClass(((Method)target).getDeclaringClass());
		this.target = target;
	}

	public String getSignature()
	{
		return signature;
	}

	public void setSignature(String signature) throws ApplicationHIException
	{
		this.signature = signature;

	}

	/**
	 * Resolves sig with the thread's context class loader and returns the first match; when
	 * nothing matches, ApplicationHIException is raised.
	 */
	public Object getJavaObjectFromSignature(String sig) throws ApplicationHIException
	{
		try
		{
			Object[] objs = FindJavaRoutinesMethod.findJavaRoutines(sig, Thread.currentThread()
					.getContextClassLoader());
			if (IsEmptyMethod.isEmpty(objs))
			{
				throw new ApplicationHIException("Uanble to find an object for signature:" + signature);
			}
			return objs[0];
		}
		catch (ClassCastException | ClassScanException e)
		{
			throw new ApplicationHIException(
					"Uanble to find an object for signature:" + signature, e);
		}
	}

	@Override
	public String[] getAliases()
	{
		return aliases;
	}

	public void setAliases(String... aliases)
	{
		this.aliases = aliases;
	}

	public boolean isRunnable()
	{
		return runnable;
	}

	public void setRunnable(boolean runnable)
	{
		this.runnable = runnable;
	}

	@Override
	public IAppHumanInterface getApp()
	{
		return app;
	}

	@Override
	public void setApp(IAppHumanInterface app)
	{
		this.app = app;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public boolean isRequireUserReview()
	{
		return requireUserReview;
	}

	public void setRequireUserReview(boolean requireUserReview)
	{
		this.requireUserReview = requireUserReview;
	}

	public Boolean getHasReturnParameter()
	{
		return hasReturnParameter;
	}

	/**
	 * Type names a parameter can take directly from text; primitive and boxed forms are both
	 * listed because int.class and Integer.class have different names.
	 */
	final static Set<String> DEFAULT_HI_TYPES = new HashSet<String>()
	{
		private static final long serialVersionUID = -5003641143548544569L;
		{
			add(String.class.getName());
			add(CharSequence.class.getName());
			add(File.class.getName());
			add(Path.class.getName());
			add(URL.class.getName());
			add(URI.class.getName());
			add(Integer.class.getName());
			add(int.class.getName());
			add(Short.class.getName());
			add(short.class.getName());
			add(Long.class.getName());
			add(long.class.getName());
			add(Float.class.getName());
			add(float.class.getName());
			add(Double.class.getName());
			add(double.class.getName());
			add(Boolean.class.getName());
			add(boolean.class.getName());
			add(Character.class.getName());
			add(char.class.getName());
		}
	};

	/**
	 * Accepts public static methods in which every parameter type is in DEFAULT_HI_TYPES or has a
	 * public constructor taking only such types; e.g. a class with a (String) constructor or a
	 * no-argument constructor qualifies.
	 */
	static boolean isViableHiCommand(Method m)
	{
		if (!IsPublicStaticMethod.isPublicStaticMethod(m))
			return false;
		for (Class<?> p : m.getParameterTypes())
			if (!DEFAULT_HI_TYPES.contains(p.getName()))
			{
				// a non-default type is accepted if it has a constructor taking only default types
				boolean accepted = false;
				for (Constructor<?> c : p.getConstructors())
				{
					// Starts as accepted, so a constructor with no parameters qualifies.
					accepted = true;
					for (Class<?> cp : c.getParameterTypes())
						if (!DEFAULT_HI_TYPES.contains(cp.getName()))
							accepted = false;
					if (accepted)
						break;
				}
				if (accepted)
					continue;
				return false;
			}
		return true;
	}

	public String toString()
	{
		return ToString.toStringNoError("command", this);
	}

	/**
	 * Wraps a scripted validator whose function receives the activity and returns an
	 * ICommandValidationReport.
	 */
	public static class ScriptedCommandValidator extends AppHumanInterface.ValidatorScriptedBase
			implements ICommandInterfaceValidator
	{
		private static final long	serialVersionUID	= -8877678720372690058L;

		public ScriptedCommandValidator(ScriptedBase script) throws ScriptException
		{
			super(script);
		}

		@Override
		public ICommandValidationReport accept(IActivity activity)
		{
			try
			{
				// A missing function or a script error yields null, which validate treats as no
				// findings; a result of another type throws ClassCastException.
				return (ICommandValidationReport)invokeFunction(activity);
			}
			catch (NoSuchMethodException | ScriptException e)
			{
				return null;
			}
		}
	}

	/**
	 * Unlike the field that validate reads, this getter creates the list, so callers can add to it
	 * directly.
	 */
	public List<ICommandInterfaceValidator> getValidators()
	{
		if (validators == null)
		{
			validators = new ArrayList<>();
		}
		return validators;
	}

	@Override()
	public boolean hasParams()
	{
		if ((params == null) || (params.length < 0))
			return false;
		return true;
	}

	/**
	 * With a result parameter at least two entries are needed, the result and one real argument;
	 * without one, any non-null array counts.
	 */
	@Override()
	public boolean hasParamsOnly()
	{
		if (this.hasReturnValue())
		{
			if ((params == null) || (params.length <= 1))
				return false;
		}
		else
		{
			if ((params == null) || (params.length < 0))
				return false;
		}
		return true;
	}

	/**
	 * Runs the base one-time initialization; generated executeCommand code calls it before
	 * invoking the target.
	 */
	public void initialize() throws ApplicationHIException
	{
		try
		{
			super.initOnce();
		}
		catch (ISerializable.InitException e)
		{
			throw new ApplicationHIException(e);
		}
	}

	/**
	 * Collects the findings for one activity; both lists stay null until their first item is
	 * added, so the getters may return null.
	 */
	public static class CommandValidationReport extends SerializableBase
			implements ICommandValidationReport
	{
		private static final long						serialVersionUID	= -4183060695690337854L;
		private IActivity								activity;
		private List<IParameterValidationReport>		parameterReports;
		private List<ICommandValidationError>			commandErrors;

		public CommandValidationReport(IActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public IActivity getActivity()
		{
			return this.activity;
		}

		@Override
		public List<IParameterValidationReport> getParameterValidationReports()
		{
			return this.parameterReports;
		}

		@Override
		public void addParameterReport(IParameterValidationReport report)
		{
			if (this.parameterReports == null)
				this.parameterReports = new ArrayList<>();
			this.parameterReports.add(report);
		}

		@Override
		public List<ICommandValidationError> getCommandValidationErrors()
		{
			return this.commandErrors;
		}

		@Override
		public void addError(ICommandValidationError error)
		{
			if (this.commandErrors == null)
				this.commandErrors = new ArrayList<>();
			this.commandErrors.add(error);
		}
	}

	/**
	 * Runs each parameter instance's own check, then every registered validator, merging all
	 * findings into one report. The report is created only on the first finding, so null means the
	 * activity passed every check.
	 */
	@Override
	public ICommandValidationReport validate(IActivity activity)
	{
		ICommandValidationReport report = null;
		ICommandValidationReport crep = null;
		IParameterValidationReport prep = null;
		for (IParameterInstance inst : activity.getParameters())
		{
			prep = inst.validate();
			if (prep != null)
			{
				if (report == null)
				{
					report = new CommandValidationReport(activity);
				}
				report.addParameterReport(prep);
			}
		}
		if (this.validators != null)
		{
			for (ICommandInterfaceValidator v : this.validators)
			{
				crep = v.accept(activity);
				if (crep != null)
				{
					if (report == null)
					{
						report = new CommandValidationReport(activity);
					}
					for (ICommandValidationError e : crep.getCommandValidationErrors())
						report.addError(e);
					for (IParameterValidationReport r : crep.getParameterValidationReports())
						report.addParameterReport(r);
				}
			}
		}
		return report;
	}

	public ICommandParameter getReturnParam()
	{
		return returnParam;
	}

	public int getReturnParamIndex()
	{
		return returnParamIndex;
	}

	/**
	 * Builds a fresh profile for one run; the alias comes from the UI's current command alias, so
	 * ui must not be null.
	 */
	@Override
	public IActivity createActivity(String name, IProcessUserInterface ui, IParameterInstance... args)
			throws ApplicationHIException
	{
		CommandProfileBase activity = new CommandProfileBase(this, name);
		activity.setUI(ui);
		activity.setParameters(args);
		activity.setCommand(this);
		activity.setCommandAlias(ui.getCurrentCommandAlias());
		return activity;
	}

	@Override
	public ICommandProfile createNewCommandProfile(String name) throws ApplicationHIException
	{
		return new CommandProfileBase(this, name);
	}

	/**
	 * Holds one activity: the command, the UI, parameter instances, raw arguments, timing, and the
	 * worker used by suspend, resume and cancel.
	 */
	public static class CommandProfileBase implements ICommandProfile
	{

		private long						startTimeMS, stopTimeMS;
		private ICommandInterface			command;
		private String						name;
		private String						commandAlias;
		private IProcessUserInterface		ui;
		private String[]					args;
		private IParameterInstance[]		paramInstances;
		private IWorker						worker;

		private File						commandCWD;
		/**
		 * Passed to the subprocess launcher for long-running commands; 0 unless set.
		 */
		private int debugPort										= 0;

		public CommandProfileBase(ICommandInterface command, String name) throws ApplicationHIException
		{
			this.command = command;
			this.name = name;
		}

		public CommandProfileBase(ICommandInterface command, String name, IParameterInstance... params)
		{
			this.name = name;
			this.paramInstances = params;
			this.command = command;
		}

		/**
		 * Parses only the first min(parameter count, values length) positions; the remaining slots
		 * stay null.
		 */
		public CommandProfileBase(ICommandInterface command, IProcessUserInterface ui, String name,
				String... values) throws ApplicationHIException
		{
			this.ui = ui;
			this.name = name;
			this.command = command;
			this.paramInstances = new IParameterInstance[command.getParams() == null ? 0 : command.getParams().length];
			int n = Math.min(paramInstances.length, values.length);
			for (int i = 0; i < n; i++)
			{
				paramInstances[i] = command.getParameterInstance(ui, i, null, values);
			}
		}

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public void setName(String name)
		{
			this.name = name;
		}

		@Override
		public ICommandInterface getCommand()
		{
			return command;
		}

		/**
		 * Before returning, injects the current UI into instances typed as IProcessUserInterface
		 * and this activity into those typed as IActivity, so they match the profile's current
		 * state; null slots are skipped.
		 */
		@Override
		public IParameterInstance[] getParameters()
		{
			if (this.paramInstances != null)
				for (IParameterInstance pi : this.paramInstances)
				{
					if (pi == null)
						continue;
					Class<?> pc = pi.getParameterClass();
					if (IProcessUserInterface.class.isAssignableFrom(pc))
					{
						pi.setValue(getUI());
					}
					else
					if (IActivity.class.isAssignableFrom(pi.getParameterClass()))
					{
						pi.setValue(this);
					}
				}
			return paramInstances;
		}

		@Override
		public IProcessUserInterface getUI()
		{
			return ui;
		}

		@Override
		public void setUI(IProcessUserInterface ui)
		{
			this.ui = ui;
		}

		@Override
		public void setCommand(ICommandInterface command)
		{
			this.command = command;
		}

		@Override
		public void setParameters(IParameterInstance... params)
		{
			this.paramInstances = params;
		}

		@Override
		public void userActivityUserReview()
		{
		}

		@Override
		public ICommandValidationReport validate()
		{
			return this.command.validate(this);
		}

		/**
		 * Long-running commands start a separate process instead of calling executeCommand;
		 * startTimeMS is taken first because it also names the working folder.
		 */
		@Override
		public void execute() throws Exception
		{
			this.startTimeMS = System.currentTimeMillis();
			ICommandInterface cmd = this.getCommand();
			if (this.isLongRunning())
			{
				// args[0] is the alias and each later slot holds name=value for one parameter,
				// e.g. {"copy", "src=a.txt", null}; UI-valued parameters and null values leave a
				// null slot, so positions still line up.
				String[] args = new String[this.paramInstances.length + 1];
				args[0] = this.getCommandAlias();
				for (int i = 1; i < args.length; i++)
					if (!(this.paramInstances[i - 1].getValue() instanceof IProcessUserInterface))
					{
						String v = this.paramInstances[i - 1].getStringValue();
						if (v != null)
							args[i] = this.paramInstances[i - 1].getName() + "=" + v;
					}
				// The working folder is the alias, an underscore and a unique timestamp marker,
				// resolved against the current directory.
				this.commandCWD = new File(
						this.getCommandAlias() + '_' + GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker(
								new Date(startTimeMS)))
										.getAbsoluteFile();
				RLTExecSubprocessCommandMethod
						.rltPrepreExecSubprocessCommand(commandCWD, null, true, true,
								this.debugPort, args)
						.start();
				PrintStream out = this.getUI()
						.getUserOutputStream();
				out.println("ATENTION! This command is executed in its own independent process");
				out.println("  Process Working Directory:" + this.commandCWD);
				out.println("  Please use the controls in that folder to control and monitor the command");
			}
			else
			{
				cmd.executeCommand(this);
			}
		}

		public int getDebugPort()
		{
			return debugPort;
		}

		public void setDebugPort(int debugPort)
		{
			this.debugPort = debugPort;
		}

		/**
		 * Closes the UI's application interface and records the stop time; cancel calls it after
		 * stopping the worker.
		 */
		@Override
		public void end()
		{
			this.getUI()
					.getApplicationInterface()
					.close();
			this.stopTimeMS = System.currentTimeMillis();
		}

		/**
		 * Has no effect without a worker.
		 */
		@Override
		public void suspend() throws Exception
		{
			if (worker != null)
			{
				worker.setSuspended(true);
			}
		}

		@Override
		public void resume() throws Exception
		{
			if (worker != null)
			{
				worker.setSuspended(false);
			}
		}

		@Override
		public void cancel() throws Exception
		{
			if (worker != null)
			{
				worker.stopProcessing();
			}
			this.end();
		}

		@Override
		public String[] getCommandArguments()
		{
			return args;
		}

		@Override
		public String getCommandAlias()
		{
			return this.commandAlias;
		}

		@Override
		public void setCommandAlias(String name)
		{
			this.commandAlias = name;
		}

		/**
		 * Keeps only the instances flagged as output, in order.
		 */
		@Override
		public IParameterInstance[] getOutputParameters()
		{
			List<IParameterInstance> pi = new ArrayList<>();
			for (IParameterInstance i : this.paramInstances)
				if (i.isOutput())
					pi.add(i);
			return pi.toArray(new IParameterInstance[pi.size()]);
		}

		@Override
		public void setCommandArguments(String... args)
		{
			this.args = args;
		}

		@Override
		public IWorker getWorker()
		{
			return worker;
		}

		@Override
		public void setWorker(IWorker worker)
		{
			this.worker = worker;
		}

		@Override
		public long getStartTimeMS()
		{
			return startTimeMS;
		}

		@Override
		public long getStopTimeMS()
		{
			return this.stopTimeMS;
		}

		/**
		 * Long-running only when the command is flagged, the UI is a command server and no
		 * parameter named simulate holds true; a simulate value must be a Boolean, or the cast
		 * fails.
		 */
		@Override
		public boolean isLongRunning()
		{
			if (!this.getCommand()
					.isLongRunning())
				return false;
			if (!this.getUI()
					.isCommandServer())
				return false;
			for (int i = 0; i < this.paramInstances.length; i++)
				if (this.paramInstances[i].getName()
						.equals("simulate"))
				{
					Object value = this.paramInstances[i].getValue();
					if ((value != null) && (((Boolean)value).booleanValue()))
						return false;
				}
			return true;
		}

		/**
		 * Returns the value of the first instance with exactly that name, or null when none
		 * matches or there are no instances.
		 */
		@Override
		public Object getParameterValue(String paramName)
		{
			if (paramInstances == null)
				return null;
			for (int i = 0; i < paramInstances.length; i++)
				if (paramInstances[i].getName()
						.equals(paramName))
				{
					return paramInstances[i].getValue();
				}
			return null;
		}

	}

	public String getExecProfileName()
	{
		return execProfileName;
	}

	public void setExecProfileName(String execProfileName)
	{
		this.execProfileName = execProfileName;
	}

	/**
	 * The UUID from the method's UIAttr annotation, or null when none was given.
	 */
	@Override
	public UUID getUID()
	{
		return uiAttrUUID;
	}

	public void setUID(UUID uiAttrUUID)
	{
		this.uiAttrUUID = uiAttrUUID;
	}

	@Override
	public boolean isLongRunning()
	{
		return longRunning;
	}

	public void setLongRunning(boolean longRunning)
	{
		this.longRunning = longRunning;
	}

	/**
	 * Does nothing here; generated subclasses override it with the call to the target.
	 */
	@Override
	public void executeCommand(IActivity activity) throws Exception
	{
	}

	@Override
	public Set<HUMAN_INTERFACE_TYPES> getAssignedInterfaces()
	{
		return this.assignedInterfaces;
	}

	/**
	 * Creates the set on first use and ignores duplicates; valueOf throws IllegalArgumentException
	 * for names that are not constants, which loadInfoByLanguage logs.
	 */
	public void addAssignedInterface(String name)
	{
		if (assignedInterfaces == null)
			assignedInterfaces = new HashSet<>();
		assignedInterfaces.add(HUMAN_INTERFACE_TYPES.valueOf(name));
	}

	@Override
	public IContentType getHumanInterfaceContentType()
	{
		return this.humanInterfaceContentType;
	}

	@Override
	public void setHumanInterfaceContentType(IContentType humanInterfaceContentType)
	{
		this.humanInterfaceContentType = humanInterfaceContentType;
	}

	public List<Object> getMethodClassInfo()
	{
		return methodClassInfo;
	}

}
