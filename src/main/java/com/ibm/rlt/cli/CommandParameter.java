/*
 * Models one parameter of a command: it picks a parser from a Java type, reads per-language
 * metadata and validation rules from properties, turns text into typed values, and writes Java
 * source and a properties template for a generated parameter class. The static getInstance factory
 * chooses a concrete subclass, then sets name, output flag, array dimensions and package. Parsing
 * always runs getFromString, then getParameterObjectValueFromString, then getElementFromString,
 * then the subclass's getSimpleElementFromString. ParameterInstance pairs one value with a shared
 * model and delegates nearly all metadata to it, so model state is shared by every instance built
 * from it. Its validate method runs the validators that loadInfoByLanguage or addValidator
 * registered.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.cli.IAppHumanInterface.*;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.contentType.ContentTypeRegistry;
import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.identifiable.UUIdentifier;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.ScriptedBase;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.java.class_tools.IsStaticMethod;
import com.ibm.rlt.java.class_tools.LoadClassMethod;
import com.ibm.rlt.javaTextView.ToString;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetIntMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.string.GetResourceAsStringMethod;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.ParseTimestampMethod;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Base for every parameter model; a concrete subclass only has to turn one text element into an
 * object in getSimpleElementFromString, while array splitting, null and default handling, metadata
 * and code generation live here.
 */
public abstract class CommandParameter extends HIComponentBase implements IAppHumanInterface.ICommandParameter 
{
	/**
	 * Fixed so that serialized parameter models stay readable while this class's fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = -1830356399818758516L;
	
	/**
	 * Text marker meaning "no value": isNullValue treats it like null, getStringValue falls back
	 * to it when there is neither a value nor a default, and the generated properties template
	 * writes it as the default for non-primitive types.
	 */
	public static final String NULL_PARAM_VALUE = "__NULL__";
	/**
	 * Placeholder allowed inside a configured arrayElementSeparator; loadInfoByLanguage replaces
	 * it with the platform line separator so a properties file can ask for line-separated array
	 * elements.
	 */
	public static final String EOL_PARAM_VALUE = "__EOL__";

	
	/**
	 * Identifier of the model; every ParameterInstance reports this same id through getUID.
	 */
	private UUID id;

	@Override
	public UUID getUID() {
		return id;
	}

	public void setUID(UUID uid) {
		this.id = uid;
	}

	/**
	 * Filled by loadInfoByLanguage from the textContentType property; entries are appended on each
	 * load rather than replacing the list.
	 */
	private List<IContentType> textContentType = new ArrayList<IContentType>();

	
	
	/**
	 * Holds one concrete value for a parameter model; only value, stringValue and validation
	 * belong to the instance, and every setter below writes through to the shared model, so it
	 * changes the parameter for all instances of it.
	 */
	public static class ParameterInstance implements IAppHumanInterface.IParameterInstance
	{
		@Override
		public String toString() {
			return "ParamInst:"+getName()+" obj_id:"+super.toString()+" value="+value;
		}
		public void setStringValue(String stringValue) {
			this.stringValue = stringValue;
		}

		/**
		 * Cached text form: getFromString sets it to the raw input, otherwise getStringValue
		 * computes it lazily on first use; setValue leaves it untouched.
		 */
		private String stringValue;
		
		private Object value;

		private ICommandParameter parameterModel;
		
		public ParameterInstance(ICommandParameter pm)
		{
			this.parameterModel = pm;
		}
		@Override
		public UUID getUID() 
		{
			return parameterModel.getUID();
		}
		/**
		 * Leaves stringValue null so that getStringValue derives the text from the value when it
		 * is first asked for.
		 */
		public ParameterInstance(ICommandParameter pm, Object value)
		{
			this.parameterModel = pm;
			this.value = value;
		}
		
		@Override
		public String getLabel()
		{
			// Falls back to the model's name when no label is configured, the same rule as
			// CommandParameter.getLabel.
			return parameterModel.getLabel() == null ? parameterModel.getName() :parameterModel.getLabel();
		}

		@Override
		public boolean isOutput() 
		{
			return parameterModel.isOutput();
		}

		@Override
		public boolean isSimpleType() 
		{
			return parameterModel.isSimpleType();
		}
		
		@Override
		public boolean isArray() 
		{
			return parameterModel.isArray();
		}

		@Override
		public String getArrayElementSeparator() 
		{
			return parameterModel.getArrayElementSeparator();
		}

		@Override
		public Object getValue() 
		{
			return value;
		}

		@Override
		public void setValue(Object value) 
		{
			this.value = value;
		}
		@Override
		public String getName() 
		{
			return parameterModel.getName();
		}
		@Override
		public void setName(String n) 
		{
			parameterModel.setName(n);
		}
		@Override
		public String getDefaultValue() 
		{
			return parameterModel.getDefaultValue();
		}
		@Override
		public String getDescription() 
		{
			return parameterModel.getDescription();
		}
		@Override
		public String getDoc() 
		{
			return parameterModel.getDoc();
		}
		@Override
		public boolean isSetter()
		{
			return parameterModel.isSetter();
		}
		@Override
		public IParameterInstance getFromString(String value)
			throws ApplicationHIException 
		{
			return parameterModel.getFromString(value);
		}
		@Override
		public String getHiImplementationClassName() 
		{
			return parameterModel.getHiImplementationClassName();
		}
		@Override
		public boolean loadInfoByLanguage(IProcessUserInterface ui, String lang)
			throws ApplicationHIException 
		{
			return parameterModel.loadInfoByLanguage(ui, lang);
		}
		@Override
		public void generateSpecifficInterfaceImplementationJavaClass(File destFolder) 
			throws InterfaceBuilderException 
		{
			parameterModel.generateSpecifficInterfaceImplementationJavaClass(destFolder);
		}
		@Override
		public void addValidator(ICommandParameterValidator v) 
		{
			parameterModel.addValidator(v);
		}
		@Override
		public boolean between(IBoundary boundary) 
		{
			// Range check on this instance's current value; see the static between for how the
			// ends and ordering are handled.
			return CommandParameter.between(getValue(), boundary);
		}
		@Override
		public IParameterValidationReport validate() 
		{
			// The report stays null while validators accept and is created on the first non-null
			// feature report, so a null return means every registered validator passed, or none is
			// registered.
			IParameterValidationReport report = null;
			if(parameterModel.getValidators() != null)
			{ // Run validator
				LogMethod.info("Start parameter validation:",this.getName());
				for(ICommandParameterValidator v : parameterModel.getValidators())
				{
					// A validator returns null to accept the instance; any non-null report it
					// returns is merged into the combined report.
					IParameterValidationReport featureReport = v.accept(this);
					if(featureReport != null)
					{
						if(report == null)
							report = new ParameterValidationReport(this);
						
						report.addReport(featureReport);
					}
				}
			}
			
			if(report != null)
			{
				// Checked first so the report text is only built when info logging is enabled.
				if(LogMethod.isInfoLoggable())
				{
					LogMethod.info("Validation error for:",this.getName());
				
					LogMethod.info("Error report:",ToString.toStringNoError("error_report", report));
				}
			}
			else
				LogMethod.info("Valid parameter:",this.getName(),"value=",stringValue);
				
			
			return report;
		}
		@Override
		public Map<String, String> getEnv() 
		{
			return parameterModel.getEnv();
		}
		@Override
		public String getEnvKeyPrefix() {
			return parameterModel.getEnvKeyPrefix();
		}
		@Override
		public Class<?> getParameterClass() 
		{
			return parameterModel.getParameterClass();
		}
		@Override
		public boolean isRequireUserReview() 
		{
			return parameterModel.isRequireUserReview();
		}
		@Override
		public Object getParameterObjectValueFromString(String value) throws ApplicationHIException 
		{
			return parameterModel.getParameterObjectValueFromString(value);
		}
		
		@Override
		public String getStringValue() 
		{
			// Computed once and cached: any non-null stringValue, including the raw text stored by
			// getFromString, is returned without recomputation.
			if(stringValue == null)
			{
				if(this.value != null)
				{
					// A model-level output convertor takes precedence; if it throws, the warning
					// is logged and the built-in conversions below are tried instead.
					IParameterOutputConvertor oc = this.getOutputConvertor();
					try
					{
					
						if(oc != null)
						{
							try {
								this.stringValue = oc.toText(this);
								return stringValue;
							}
							catch (Exception ex) {
								LogMethod.warning(ex);
							}
						}
						// Built-in order: a String value is used as is, simple types use toString,
						// arrays go to the join helper with the array element separator, and other
						// objects are rendered by ToString under the label.
						if(this.value instanceof String)
							this.stringValue = (String)value;
						else
						if(this.isSimpleType())
							this.stringValue = this.value.toString();
						else
						{
							// The cast needs an array of references; a primitive array fails the
							// cast, and that exception is caught below.
							if(this.isArray())
								this.stringValue = JoinArrayToStringMethod.joinObjectArrayToString(getArrayElementSeparator(), (Object[]) this.value);
							else
								this.stringValue = this.value == null ? null : ToString.toString(this.getLabel(), this.value);
						}
					}
					catch (Exception ex) {
						LogMethod.warning(ex);
						// The fallback text is returned without being cached, so the next call
						// tries the conversion again.
						return value.toString();
					}
				}
				else
				{
					// With no value the configured default text is used, and when there is no
					// default either the NULL_PARAM_VALUE marker, so a null value never yields a
					// null string on this path.
					this.stringValue = this.getDefaultValue();
					if(this.stringValue == null)
						this.stringValue = NULL_PARAM_VALUE;
				}
			}
			return stringValue;
		}

		@Override
		public IParameterInputParser getInputParser() 
		{
			return parameterModel.getInputParser();
		}
		@Override
		public void setInputParser(IParameterInputParser parser) 
		{
			parameterModel.setInputParser(parser);
		}

		@Override
		public IParameterOutputConvertor getOutputConvertor() 
		{
			return parameterModel.getOutputConvertor();
		}

		@Override
		public void setOutputConvertor(IParameterOutputConvertor convertor) 
		{
			parameterModel.setOutputConvertor(convertor);
		}
		@Override
		public void setOutput(boolean value) 
		{
			parameterModel.setOutput(value);
		}
		@Override
		public void setSetter(boolean value) 
		{
			parameterModel.setSetter(value);		
		}
		@Override
		public void setCommandHiPackage(String hiPackage) 
		{
			parameterModel.setCommandHiPackage(hiPackage);
		}
		
		@Override
		public IParameterInstance getParameterInstance(Object value)
			throws ApplicationHIException {
			return parameterModel.getParameterInstance(value);
		}
		
		@Override
		public Object[] getTypedArray(int length) 
		{
			return parameterModel.getTypedArray(length);
		}
		@Override
		public List<IContentType> getTextContentType() 
		{
			return parameterModel.getTextContentType();
		}
		@Override
		public void setTextContentType(List<IContentType> ctype) 
		{
			parameterModel.setTextContentType(ctype);
		}
		
		@Override
		public ParameterValidationReport getNewValidationReportInstance() {
			return new ParameterValidationReport(this);
		}
		@Override
		public int getOrdinal() {
			return parameterModel.getOrdinal();
		}
		@Override
		public String getSQLType(String dbType) {
			return parameterModel.getSQLType(dbType);
		}
		
		@Override
		public ICommandInterface getCommand()
		{
			return parameterModel.getCommand();
		}
		@Override
		public void setCommand(ICommandInterface command)
		{
			parameterModel.setCommand(command);
		}
		@Override
		public String getHiPackage()
		{
			return parameterModel.getHiPackage();
		}
		@Override
		public void setHiPackage(String hiPackage)
		{
			parameterModel.setHiPackage(hiPackage);
		}

		@Override
		public List<ICommandParameterValidator> getValidators() 
		{
			return parameterModel.getValidators();
		}

		@Override
		public void setParameterClass(Class<?> cls) 
		{
			parameterModel.setParameterClass(cls);
		}
		

		@Override
		public String getSqlType() 
		{
			return parameterModel.getSqlType();
		}
		@Override
		public void setSqlType(String sqlType) 
		{
			parameterModel.setSqlType(sqlType);
		}
		@Override
		public int getMaxLineLength() 
		{
			return parameterModel.getMaxLineLength();
		}
		@Override
		public void setMaxLineLength(int maxLineLength) 
		{
			parameterModel.setMaxLineLength(maxLineLength);
		}
		@Override
		public int getMaxRows() {
			return parameterModel.getMaxRows();
		}
		@Override
		public void setMaxRows(int maxRows) {
			parameterModel.setMaxRows(maxRows);
		}
		@Override
		public String getHtmlInputType() 
		{
			return parameterModel.getHtmlInputType();
		}
		@Override
		public void setHtmlInputType(String htmlInputType) 
		{
			parameterModel.setHtmlInputType(htmlInputType);
		}
		@Override
		public String getHtmlInputCode() {
			return parameterModel.getHtmlInputCode();
		}
		@Override
		public void setHtmlInputCode(String htmlInputCode) {
			parameterModel.setHtmlInputCode(htmlInputCode);
		}
	}

	@Override
	public IParameterInputParser getInputParser() 
	{
		return inputParser;
		
	}

	@Override
	public void setInputParser(IParameterInputParser parser) 
	{
		this.inputParser = parser;
		
	}
	@Override
	public IParameterOutputConvertor getOutputConvertor() 
	{
		return outputConvertor;
	}

	@Override
	public void setOutputConvertor(IParameterOutputConvertor outputConvertor) 
	{
		this.outputConvertor = outputConvertor;
	}

	
	
	/**
	 * -1 is the starting value of both limits and is kept unless the maxLineLength or maxRows
	 * property supplies another number.
	 */
	private int maxLineLength  = -1;
	private int maxRows  = -1;
	/**
	 * Comma by default; parseArrayValue also restores a comma if this is ever set to null.
	 */
	private  String arrayElementSeparator  = ",";

	private String defaultValue;
	private String label;		
	private String description;		
	private String doc;		
	/**
	 * Filled from the textFormat property; only TimestampParameter reads it, for input text
	 * without '('.
	 */
	private  String defaultTimestampFormat;		
	
	  
	/**
	 * The volatile fields make a reference written by one thread visible to others; they do not
	 * make compound updates atomic.
	 */
	private volatile String language;
	private volatile ICommandInterface command;
	
	/**
	 * Null until the first addValidator call, and getValidators returns that null, which
	 * ParameterInstance.validate checks before looping.
	 */
	private volatile List<ICommandParameterValidator> validators;
	
	private volatile IParameterInputParser inputParser;
	private volatile IParameterOutputConvertor outputConvertor;
	
	private String name;
	private int ordinal;
	
	
	/**
	 * No-argument constructor; subclass no-argument constructors and generated subclasses use it,
	 * then set command, name and ordinal through setters.
	 */
	public CommandParameter()
	{
		super();
	}
	/**
	 * Name stays null here; getInstance, loadInfoByLanguage or code generation fill it in later.
	 */
	public CommandParameter(ICommandInterface cmd, int ordinal) 
	{
		this.ordinal = ordinal;
		this.command = cmd;
	}
	

	@Override
	public void addValidator(ICommandParameterValidator v) 
	{
		// Lazily creates the list, so a parameter with no validators keeps a null list instead of
		// an empty one.
		if(validators == null)
			validators = new ArrayList<ICommandParameterValidator>();
		
		validators.add(v);
	}
	/**
	 * Shorthand for an input parameter, that is getInstance with out set to false.
	 */
	public static ICommandParameter getInstance
	(
		ICommandInterface cmd,
		Class<?> ptype,
		int ordinal,
		String name
	) 
	throws NoParameterParserFoundError
	{
		return getInstance(cmd, ptype, ordinal, name,false);
	}
	/**
	 * Factory that maps a Java type to a parameter model; for example int[] has component type
	 * int, gets an IntegerParameter, and is then marked as an array with one dimension.
	 */
	public static ICommandParameter getInstance
	(
		ICommandInterface cmd, 
		Class<?> ptype,
		int ordinal,
		String name,
		boolean out
	) 
	throws NoParameterParserFoundError
	{
		CommandParameter p = null;
		// Only one array level is stripped, so the component type of a multi-dimensional array is
		// itself an array type.
		Class<?> type = ptype;
		if(ptype.isArray())
			type = ptype.getComponentType();
		
		// Each test is X.class.isAssignableFrom(type), so a type matches when it is X or a subtype
		// of X; java.sql.Timestamp is a subtype of java.util.Date, which is why Timestamp is
		// tested before Date.
		if(String.class.isAssignableFrom(type) || CharSequence.class.isAssignableFrom(type))
			p = new StringParameter(cmd,ordinal);
		else if(Double.class.isAssignableFrom(type) || double.class.isAssignableFrom(type))
			p = new DoubleParameter(cmd,ordinal);
		else if(Float.class.isAssignableFrom(type) || float.class.isAssignableFrom(type))
			p = new FloatParameter(cmd,ordinal);
		else if(Long.class.isAssignableFrom(type) || long.class.isAssignableFrom(type))
			p = new LongParameter(cmd,ordinal);
		else if(Integer.class.isAssignableFrom(type) || int.class.isAssignableFrom(type))
			p = new IntegerParameter(cmd,ordinal);
		else if(Short.class.isAssignableFrom(type) || short.class.isAssignableFrom(type))
			p = new ShortParameter(cmd,ordinal);
		else if(Boolean.class.isAssignableFrom(type) || boolean.class.isAssignableFrom(type))
			p = new BooleanParameter(cmd,ordinal);
		else if(Character.class.isAssignableFrom(type) || char.class.isAssignableFrom(type))
			p = new CharacterParameter(cmd,ordinal);
		else if(File.class.isAssignableFrom(type))
			p = new FileParameter(cmd,ordinal);
		else if(Path.class.isAssignableFrom(type))
			p = new PathParameter(cmd,ordinal);
		else if(URL.class.isAssignableFrom(type))
			p = new URLParameter(cmd,ordinal);
		else if(UUID.class.isAssignableFrom(type))
			p = new UUIDParameter(cmd,ordinal);
		else if(Timestamp.class.isAssignableFrom(type))
			p = new TimestampParameter(cmd,ordinal);
		else if(Date.class.isAssignableFrom(type))
			p = new DateParameter(cmd,ordinal);
		else if(URI.class.isAssignableFrom(type))
				p = new URIParameter(cmd,ordinal);
		
		else if(IUserInterfaceComponent.class.isAssignableFrom(type))
			p = new RLTUIComponent(cmd, ordinal, type);
		
			
		else if(!out)
		{
			// Other input types need a public static valueOf(String) or a public constructor
			// taking one String; output parameters skip this search entirely.
			List<Constructor<?>> cl = new ArrayList<Constructor<?>>();
			List<Method> ml = findValueOfMethods(type);
			
			for(Constructor<?> c : type.getConstructors())
			{
				if(c.getParameterCount() == 1)
				{
					Class<?> pt = c.getParameterTypes()[0];
					// Since String is final, only a parameter declared exactly as String
					// qualifies, and String[] constructors are excluded by the array test.
					if((!pt.isArray()) && String.class.isAssignableFrom(pt))
						cl.add(c);
				}
			}
			
			// A single valueOf wins even when there are constructors; otherwise a single
			// constructor wins even when there are several valueOf methods. For example 2 methods
			// and 1 constructor picks the constructor, 2 and 0 throws, and 0 and 0 leaves p null.
			if(ml.size() == 1)
				p = new MethodParameter(cmd, ordinal, ml.get(0));
			else if(cl.size() == 1)			
				p = new ConstructorParameter(cmd, ordinal, cl.get(0));
			else if(ml.size() > 1 || cl.size() > 1)
				throw new NoParameterParserFoundError
				(
					"More than one method and/or constructor signature found for parameter index:"+ordinal+" name:"+cmd.getName()+" param type:"+ptype+
					(ml.size() > 1 ? " method signatures:"+ml :"")+
					(cl.size() > 1 ? " constructor signatures:"+cl :"")			
				);
		}

		// No parser found: inputs fail, while outputs of any unlisted type fall back to
		// GenericOutputParameter, which never parses text.
		if(p == null)
		{
			if(!out)
				throw new NoParameterParserFoundError
				(
					"Unable to find a parser from String for parameter ordinal:"+ordinal+" name:"+cmd.getName()+" param type:"+ptype
				);
			else
				p = new GenericOutputParameter(cmd,name,ordinal, type);
		}
		// Set after construction because the subclass constructors take no name.
		p.setName(name);
		p.setOutput(out);
		if(ptype.isArray())
		{
			p.setArray(true);
			// The JVM name of an array type starts with one '[' per dimension, for example "[[I"
			// for int[][] gives 2.
			String s = ptype.getName();
			int nd = 0;
			while(s.charAt(nd) == '[')
				nd++;
			
			p.setNumDimenssions(nd);
		}
		// Must run after setName, because setCommandHiPackage appends the name, or param_NNN when
		// there is none, to the command's package.
		p.setCommandHiPackage(cmd.getHiPackage());
		return p;
	}

	/** @return the static valueOf(String) methods of type that return a type */
	static List<Method> findValueOfMethods(Class<?> type)
	{
		List<Method> ml = new ArrayList<Method>();
		// getMethods lists only public methods, inherited ones included, so a non-public valueOf
		// is never found.
		for(Method m : type.getMethods())
		{
			if(IsStaticMethod.isStatic(m) && type.isAssignableFrom(m.getReturnType()))
				if(m.getParameterTypes().length == 1  && m.getName().equals("valueOf") && String.class.isAssignableFrom(m.getParameterTypes()[0]))
					ml.add(m);
		}
		return ml;
	}
	
	@Override
	public String getEnvKeyPrefix() 
	{
		// For example a command prefix "app.cmd." and name "file" give "app.cmd.file."; without a
		// command the prefix is just "file.".
		return (getCommand() == null ? "" : getCommand().getEnvKeyPrefix()) + getName() + ".";
	}

	@Override
	public Map<String, String> getEnv() 
	{
		// Without a command the application-wide environment is used instead of the command's app
		// environment.
		return getCommand() == null ? AppHumanInterface.getAppEnv() : getCommand().getApp().getEnv();
	}
	
	@Override
	public boolean loadInfoByLanguage(IProcessUserInterface ui, String lang) 
		throws ApplicationHIException 
	{
		// Properties for the language come from the inherited getExecutionEnv; a missing key
		// leaves the current field value in place.
		Properties p = getExecutionEnv(lang);
		// A name already set by the factory is kept; otherwise it comes from the name property or
		// becomes "param_" plus the ordinal, for example "param_2", unpadded unlike
		// setCommandHiPackage's "param_002".
		if(name == null)
		{
			String s = null;
			if(p.containsKey("name"))
				s = p.getProperty("name");
			else
				s = "param_"+this.ordinal;
			
				
			if(!IsEmptyMethod.isEmpty(s))
				name = s;
		}
		
		// An empty label is stored as null so getLabel falls back to the name.
		if(p.containsKey("label"))
		{
			label = p.getProperty("label");
			if(IsEmptyMethod.isEmpty(label))
				label = null;
		}
		// Each getter receives the current field value as its fallback argument, so an earlier
		// setting survives when the key is absent.
		this.sqlType = GetStringMethod.getString("sqlType", p, this.sqlType);
		this.htmlInputType = GetStringMethod.getString("htmlInputType", p, this.htmlInputType);
		this.htmlInputCode = GetStringMethod.getString("htmlInputCode", p, this.htmlInputCode);
		this.maxLineLength = GetIntMethod.getInt("maxLineLength", p, this.maxLineLength);
		this.maxRows = GetIntMethod.getInt("maxRows", p, this.maxRows);	
		this.output = GetBooleanMethod.getBoolean("output", p, this.output);
		
		if(p.containsKey("textContentType"))
		{
			String ctt = p.getProperty("textContentType");
			// Comma-separated list: entries starting with "uuid:" are looked up in the
			// content-type registry, others are loaded as class names and created through their
			// no-argument constructor; a failing entry is logged and skipped without stopping the
			// rest.
			for(String ct : ctt.split(","))
			{
				try
				{
					if(ct.startsWith("uuid:"))
						textContentType.add(ContentTypeRegistry.getContentTypeRegistryInstance().getType(new UUIdentifier(ct.substring("uuid:".length()))));
					else
						textContentType.add((IContentType) LoadClassMethod.loadClassMethod(ct).newInstance());
				}
				catch(Exception e)
				{
					LogMethod.warning(e);
				}
			}
		}
		
		if(p.containsKey("arrayElementSeparator"))
		{			
			// For example a separator of ";" followed by the EOL marker becomes ";" followed by
			// the system line separator.
			arrayElementSeparator = p.getProperty("arrayElementSeparator");
			if(arrayElementSeparator != null)
				arrayElementSeparator =  arrayElementSeparator.replace(EOL_PARAM_VALUE, System.lineSeparator());
		}

		// Without a default value, every parameter except one named exactly "_return" gets the
		// not-null validator; getName() must be non-null at this point, which fails when the name
		// property is present but empty.
		if(p.containsKey("defaultValue"))
				defaultValue = p.getProperty("defaultValue");
		else if(!this.getName().equals("_return"))
			addValidator(NotNullParameterValidator.INSTANCE);
		

		if(p.containsKey("textFormat"))
				defaultTimestampFormat = p.getProperty("textFormat");

		if(p.containsKey("description"))
			description = p.getProperty("description");
		
		
		// An inline doc wins over docRes; a resource that fails to load is only logged and doc
		// keeps its old value.
		if(p.containsKey("doc"))
			doc = p.getProperty("doc");
		else if(p.containsKey("docRes")) 
		{
			try 
			{
				doc = GetResourceAsStringMethod.getResourceAsString(p.getProperty("docRes"), this);
			}
			catch (IOException e) {
				LogMethod.warning("Unable to load HI helpURL from resource:",this.getClass().getPackage().getName(),".",p.getProperty("docRes"), " Error:",e.getMessage());
			}
		}
		
		try
		{
			// Each configured rule adds one validator; any exception in this loop is wrapped in
			// ApplicationHIException, and validators added before the failure stay registered.
			for(String v : CommandInterface.getValueSetFromKey("validate", p))
			{
				// For file parameters only "exists" and "not_exists" or "missing" are recognized,
				// and every other rule form is ignored.
				if( this instanceof FileParameter)
				{
					if(v.equalsIgnoreCase("exists"))
						addValidator(FileMissingParameterValidator.getInstance());
					else if(v.equalsIgnoreCase("not_exists") || v.equalsIgnoreCase("missing"))
						addValidator(FileExistsParameterValidator.getInstance());
				}
				else if(v.equalsIgnoreCase("not null"))
					addValidator(NotNullParameterValidator.getInstance());

				else if(v.startsWith("class:"))
				{
					// The class must have a usable no-argument constructor and implement
					// ICommandParameterValidator, otherwise the cast or creation throws and the
					// exception is wrapped below.
					String s = v.substring("class:".length());
					Class<?> cls = LoadClassMethod.loadClassMethod(s, this);
					addValidator((ICommandParameterValidator) cls.newInstance());
				}
				else if(v.startsWith("refscript:"))
				{
					// The script is referenced by URL and its language is left null, unlike the
					// js: and py: forms below.
					String s = v.substring("refscript:".length());
					ScriptedBase sb= new ScriptedBase(null, ParseURLMethod.parseURL(s));
					ScriptedParameterValidator vdt = new ScriptedParameterValidator(sb);
					s = GetResourceAsStringMethod.getResourceAsString(s, this);
					addValidator(vdt);
				}
				else if(v.startsWith("js:"))
				{
					String s = v.substring("js:".length());
					// Same as refscript but with the script language fixed to JavaScript; py:
					// below fixes it to python.
					ScriptedBase sb= new ScriptedBase("JavaScript", ParseURLMethod.parseURL(s));
					ScriptedParameterValidator vdt = new ScriptedParameterValidator(sb);
					addValidator(vdt);
				}
				else if(v.startsWith("py:"))
				{
					String s = v.substring("py:".length());
					ScriptedBase sb= new ScriptedBase("python", ParseURLMethod.parseURL(s));
					ScriptedParameterValidator vdt = new ScriptedParameterValidator(sb);
					addValidator(vdt);
				}
				else if(v.startsWith("set:"))
				{
					// Each member is parsed with this parameter's own getFromString, so the set
					// holds typed values; for an IntegerParameter "set:1,2,3" yields the Integers
					// 1, 2 and 3.
					String s = v.substring("set:".length());
					String sa[] = s.split(",");
					Object vls[] = new Object[sa.length];
					for(int i=0; i < sa.length; i++)
					{
						vls[i] =  this.getFromString(sa[i]).getValue();
					}
					addValidator(new SetParameterValidator(vls));
				}
				else if(v.startsWith("intervals:"))
				{
					// Comma-separated ranges written low...high with both ends inclusive, for
					// example "intervals:1...5,10...20" gives two boundaries; a range without
					// "..." throws on b[1] and is wrapped.
					String s = v.substring("intervals:".length());
					String sa[] = s.split(",");
					IBoundary vls[] = new IBoundary[sa.length];
					for(int i=0; i < sa.length; i++)
					{
						String b[] = sa[i].split("\\.\\.\\.");
						
						vls[i] =  new Boundary
						(
							this.getFromString(b[0]).getValue(),
							true,
							this.getFromString(b[1]).getValue(),
							true
						);
					}
					addValidator(new DomainParameterValidator(vls));
				}
				else if(v.startsWith("regex:"))
				{
					// Compiled with no flags, so matching is case-sensitive.
					String s = v.substring("regex:".length());
					addValidator(new RegexpParameterValidator(Pattern.compile(s, 0)));
				}
			}
			
			return true;
		}
		catch (Exception x) 
		{
			throw new ApplicationHIException(x);
		}
	
	}

	@Override
	public String getHiImplementationClassName() 
	{
		// For example a package "a.b.file" gives the class name "a.b.file.CommandParameter".
		return getHiPackage()+".CommandParameter";
	}

	@Override
	public void generateSpecifficInterfaceImplementationJavaClass(File destFolder)
		throws InterfaceBuilderException 
	{
		
		// Package dots become directory separators under destFolder, and any existing source file
		// is deleted and rewritten.
		File outFile = new File(destFolder,getHiImplementationClassName().replace('.', File.separatorChar)+".java");
		if(outFile.exists())
			outFile.delete();
		if(!outFile.getParentFile().exists())
			outFile.getParentFile().mkdirs();
		
		// The name is defaulted here as "param_" plus the unpadded ordinal, after the package was
		// already derived by setCommandHiPackage.
		if(name == null)
			name = "param_"+ordinal;
		
		// Here "_return" is compared ignoring case, while loadInfoByLanguage compares it exactly.
		if(name.equalsIgnoreCase("_return"))
			setOutput(true);
		PrintStream out = null;
		try
		{
			LogMethod.info("Generating file:",outFile);
			out = new PrintStream(outFile);
			// Writes a header comment with a marker, the build time and the ordinal ahead of the
			// generated class.
			out.print("/*[ecada34a-4a3c-491e-8757-486bf741119f]GENERATED!");
			out.println("This file will be overwritten at the next build, ");
			out.print("Last build time:");
			out.println(Calendar.getInstance().getTime());
			out.print(" Parameter ordinal:");
			out.println(ordinal);
			out.println("*/");
			out.println("package "+getHiPackage()+";");
			out.println("import com.ibm.rlt.cli.IAppHumanInterface;");
			out.println("import com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException;");
			out.print("public class CommandParameter extends ");
			// The generated class extends this object's runtime class; '$' becomes '.' so a nested
			// class such as CommandParameter$StringParameter gets a valid source name.
			out.println(this.getClass().getName().replace('$', '.'));
			out.println("{");
			out.println("private static final long serialVersionUID = -1L;");
			out.println("\tpublic CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws ApplicationHIException {");
			out.println("\t\tsetCommand(cmd);");
			out.print("\t\tsetName(\"");
			out.print(this.name);
			out.println("\");");
			out.print("\t\tsetOrdinal(");
			out.print(this.ordinal);
			out.println(");");
			// Generated code re-resolves the constructor by reflection, taking String or String[]
			// to match the original parameter type.
			if(this instanceof ConstructorParameter)
			{
				Constructor<?> ctr = ((ConstructorParameter)this).getConstructor();
				Class<?> pt = ctr.getParameterTypes()[0];
				
				out.print("\t\ttry {setConstructor(");
				out.print(ctr.getDeclaringClass().getName());
				out.print(".class.getConstructor(String");
				out.print(pt.isArray() ? "[]" : "");
				out.println(
						".class));} "+
						"catch (NoSuchMethodException | SecurityException e) {" +
						"throw new ApplicationHIException(e);}"
						);
			}
			// The flag values held now are written as literal setter calls, so the generated class
			// reproduces this model's state.
			out.print("\t\tsetArray(");
			out.print(this.array);
			out.println(");");

			out.print("\t\tsetOutput(");
			out.print(this.output ? "true" : "false");
			out.println(");");

			out.print("\t\tsetSimpleType(");
			out.print(this.simpleType ? "true" : "false");
			out.println(");");

			out.print("\t\tsetSetter(");
			out.print(this.setter ? "true" : "false");
			out.println(");");

			out.print("\t\tsetNumDimenssions(");
			out.print(this.numDimenssions);
			out.println(");");

			if(getParameterClass() != null)
			{
				out.print("\t\tsetParameterClass(");
				out.print(getParameterClass().getName().replace('$', '.'));
				out.println(".class);");
			}
			// initialize runs last so that every setter above has applied before initOnce.
			out.println("\t\tinitialize();");

			out.println("\t}");
			out.println("}");
			out.flush();
			// The Java source stream is closed before out is reused for the properties file; the
			// finally block closes whichever stream is current.
			out.close();

			// The properties template is written only when absent, so an edited file survives
			// later builds; each new template gets a random ID.
			outFile = new File(destFolder,getHiImplementationClassName().replace('.', File.separatorChar)+".en.properties");
			if(!outFile.exists())
			{
				LogMethod.info("Generating file:",outFile);
				out = new PrintStream(outFile);
				out.print("# Lang=EN Parameter ordinal:");
				out.println(ordinal);
				out.print("ID=");
				out.println(UUID.randomUUID());				
				if(name == null)
					out.println("#name=");			
				else
				{
					out.print("name=");
					out.println(name);
				}
				out.println("#label=");
				// The default depends on the parameter class's simple name ignoring case: Boolean
				// matches "boolean" and writes "no", Double matches "double", but Integer does not
				// match "int" and Character does not match "char", so they get NULL_PARAM_VALUE.
				if(getParameterClass().getSimpleName().equalsIgnoreCase("boolean"))
					out.println("defaultValue=no");
				else if(getParameterClass().getSimpleName().equalsIgnoreCase("int"))
					out.println("defaultValue=0");
				else if(getParameterClass().getSimpleName().equalsIgnoreCase("double"))
					out.println("defaultValue=0.0");
				else if(getParameterClass().getSimpleName().equalsIgnoreCase("float"))
					out.println("defaultValue=0.0");
				else if(getParameterClass().getSimpleName().equalsIgnoreCase("short"))
					out.println("defaultValue=0");
				else if(getParameterClass().getSimpleName().equalsIgnoreCase("byte"))
					out.println("defaultValue=0");
				else if(getParameterClass().getSimpleName().equalsIgnoreCase("char"))
					out.println("defaultValue=_");
				else 
					out.println("defaultValue="+CommandParameter.NULL_PARAM_VALUE);
				
				// Commented-out keys list the optional settings loadInfoByLanguage understands.
				out.println("#contentTextType=uuid:<uuid>|<class-name-implementing-com.ibm.rlt.contentType.IContentType>");
				out.println("#@see: com.ibm.rlt.cli.CommandParameter.loadInfoByLanguage(IProcessUserInterface ui, String lang)");
				out.println("#validate=set:a,b,..|interval:...;class:<class-name>|refscript:<script-validator>|js:<Js validator>|py:<python validator>");
				out.println("#arrayElementSeparator=");
				out.println("#description=");
				out.println("#doc=");
				out.println("#docRes=");
				out.println("#sqlType=");
				out.println("#htmlInputType=");
				out.println("#htmlInputCode=");
				out.println("#maxLineLength=");
				out.println("#maxRows=");
				out.println("#textFormat=");
				
				out.flush();
				out.close();

			}
		}
		catch(Exception e)
		{
			// Any failure while writing either file is wrapped in InterfaceBuilderException.
			throw new InterfaceBuilderException(e);
		}
		finally
		{
			if(out != null)
				out.close();
		}
		
	
		
	}


	public CommandParameter(ICommandInterface cmd, int ordinal, String name) 
	{
		this.command = cmd;
		this.ordinal = ordinal;
		this.name  = name;
	}
	public CommandParameter(ICommandInterface cmd, String hiPackage, int ordinal, String name) 
	{
		this(cmd,ordinal,name);
		// The name is appended to the given package, for example "a.b" and "file" give "a.b.file".
		setHiPackage(hiPackage+'.'+name);
	}	

	@Override
	public String getLabel()
	{
		if(this.label == null)
			return this.name;
		
		return label;
	}
	public void setLabel(String label) 
	{
		this.label = label;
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
	public String getDoc() 
	{
		return doc;
	}

	public void setDoc(String doc) 
	{
		this.doc = doc;
	}
	@Override
	public String getDefaultValue() 
	{
		return defaultValue;
	}


	public void setDefaultValue(String defaultValue) 
	{
		this.defaultValue = defaultValue;
	}
	
	@Override
	public int getOrdinal()
	{
		return ordinal;
	}

	public void setOrdinal(int ordinal)
	{
		this.ordinal = ordinal;
	}
	
	public int getNumDimenssions() 
	{
		return numDimenssions;
	}

	public void setNumDimenssions(int numDimenssions) 
	{
		this.numDimenssions = numDimenssions;
	}

	
	@Override
	public ICommandInterface getCommand()
	{
		return command;
	}
	
	@Override
	public void setCommand(ICommandInterface command)
	{
		this.command = command;
	}
	
	
	
	@Override
	public void setCommandHiPackage(String hiPackage)
	{
		setHiPackage(hiPackage);
		
		// Without a name the ordinal is zero-padded to three digits, so 7 becomes "param_007"; a
		// number with three or more digits, like 1234, is used unchanged.
		if(this.name ==  null)
		{
			String s = ordinal+"";
			while (s.length() < 3)
				   s = "0" + s;
			setHiPackage(getHiPackage()+".param_"+s);
		}
		else
			setHiPackage(getHiPackage()+"."+name);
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

	public boolean isArray() 
	{
		return array;
	}

	public void setArray(boolean array) 
	{
		this.array = array;
	}

	@Override
	public String getArrayElementSeparator() 
	{
		return arrayElementSeparator;
	}

	public void setArrayElementSeparator(String arrayElementSeparator) 
	{
		this.arrayElementSeparator = arrayElementSeparator;
	}

	/**
	 * Splits by the separator as a regular expression, so "a,b,c" gives three elements, a trailing
	 * empty element is dropped ("a,b," gives two), and "" gives one empty element.
	 */
	public String[] parseArrayValue(String value)
	{
		if(isNullValue(value))
			return null;
		
		// Restores the comma default in the field itself, not just for this call.
		if(arrayElementSeparator == null)
			arrayElementSeparator = ",";
		
		return value.split(arrayElementSeparator);
	}
	
	private boolean array;
	private boolean output;
	private boolean simpleType;
	private int numDimenssions;

	public boolean isOutput() 
	{
		return output;
	}

	public void setOutput(boolean output) 
	{
		this.output = output;
	}
	public String getLanguage() 
	{
		return language;
	}

	public void setLanguage(String language) 
	{
		this.language = language;
	}

	@Override
	public boolean isSimpleType() 
	{
		return simpleType;
	}

	public void setSimpleType(boolean simpleType) 
	{
		this.simpleType = simpleType;
	}
	
	
	
	/**
	 * Only null and the NULL_PARAM_VALUE marker count as null; an empty string does not.
	 */
	public boolean isNullValue(String value) 
	{
		if(value == null)
			return true;
		
		if(CommandParameter.NULL_PARAM_VALUE.equals(value))
			return true;
		
		return false;
	}

	private boolean setter;

	@Override
	public boolean isSetter()
	{
		return setter;
	}

	@Override
	public void setSetter(boolean setter)
	{
		this.setter = setter;
	}


	
	@Override
	public List<ICommandParameterValidator> getValidators() 
	{
		return validators;
	}

	
	private String sqlType;
	private String htmlInputType;
	private String htmlInputCode;
	
	@Override
	public String getSqlType() 
	{
		return sqlType;
	}

	@Override
	public void setSqlType(String sqlType) 
	{
		this.sqlType = sqlType;
	}

	@Override
	public int getMaxLineLength() 
	{
		return maxLineLength;
	}

	@Override
	public void setMaxLineLength(int maxLineLength) 
	{
		this.maxLineLength = maxLineLength;
	}

	@Override
	public int getMaxRows() 
	{
		return maxRows;
	}

	@Override
	public void setMaxRows(int maxRows) 
	{
		this.maxRows = maxRows;
	}

	@Override
	public String getHtmlInputType() 
	{
		return htmlInputType;
	}

	@Override
	public void setHtmlInputType(String htmlInputType) 
	{
		this.htmlInputType = htmlInputType;
	}

	@Override
	public String getHtmlInputCode() 
	{
		return htmlInputCode;
	}

	@Override
	public void setHtmlInputCode(String htmlInputCode) 
	{
		this.htmlInputCode = htmlInputCode;
	}

	@Override
	public void init() throws ISerializable.InitException 
	{	
	}
	
	/**
	 * Runs the base class's one-time initialization, which calls init, and turns its InitException
	 * into ApplicationHIException; generated constructors call this last.
	 */
	public void initialize()
		throws ApplicationHIException
	{
		try {
			super.initOnce();
		} 
		catch (ISerializable.InitException e) 
		{
			throw new ApplicationHIException(e);
		}
	
	}

	@Override
	public ParameterInstance getFromString(String value) 
		throws ApplicationHIException
	{
		// The raw text is kept as stringValue even when it is null or the null marker, so
		// getStringValue returns the input rather than the default.
		ParameterInstance p = getParameterInstance();
		p.setStringValue(value);
		p.setValue(getParameterObjectValueFromString(value));
		return p;
	}

	@Override
	public Object getParameterObjectValueFromString(String value) 
		throws ApplicationHIException
	{
		// A null or marker input is replaced by the default text, and when that is also null or
		// the marker the result is null.
		if(isNullValue(value))
		{
			value = getDefaultValue();
			if(isNullValue(value))
				return null;
		}
		
		// A parameter named "_return", ignoring case, never parses input and always yields null.
		if(this.getName() != null && this.getName().equalsIgnoreCase("_return"))
			return null;
		
		// For an IntegerParameter array, "1,,3" splits into three parts, the empty middle becomes
		// null, and the result is the Integer array 1, null, 3.
		if(isArray())
		{
			String a[] = parseArrayValue(value);
			if(a == null)
				return null;
			
			Object oa[] = getTypedArray(a.length);
			for(int i=0; i <  oa.length; i++)			
			{
				Object o = getElementFromString(a[i]);
				oa[i] = o;
			}
			return oa;
		}
		else
		{
			return getElementFromString(value);
		}
	}

	@Override
	public Object[] getTypedArray(int length) 
	{
		// Creates an array of the parameter class, and the cast requires that class to be a
		// reference type.
		return (Object[]) Array.newInstance(getParameterClass(),length);				
	}

	/**
	 * Per-type hook that converts one element of text; arrays call it once per element.
	 */
	public abstract Object getSimpleElementFromString(String value) throws ApplicationHIException;
	/**
	 * Default element conversion; subclasses may override it to add handling around the simple
	 * conversion.
	 */
	public Object getElementFromString(String value) throws ApplicationHIException
	{
		return getSimpleElementFromString(value);
	}
	
	//Use to inject a pre-instanced RLT-UI component
	public static class RLTUIComponent extends CommandParameter
	{

		private static final long serialVersionUID = -6776039563003437890L;
		
		public RLTUIComponent()
		{
			super(null, 0);
			this.setSimpleType(false);
		}
		
		public RLTUIComponent(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(false);
		}

		public RLTUIComponent(ICommandInterface cmd, int ordinal, Class<?> componentType)
		{
			super(cmd, ordinal);
			this.setSimpleType(false);
			setParameterClass(componentType);
		}

		public RLTUIComponent(ICommandInterface cmd, int ordinal, String name)
		{
			this(cmd,ordinal);
			setName(name);
		}

		/**
		 * Returns the text unchanged, since the component itself is supplied as an object and not
		 * parsed.
		 */
		@Override
		public Object getSimpleElementFromString(String value) throws ApplicationHIException 
		{
			return value;
		}

		@Override
		public boolean between(IBoundary boundary) 
		{
			// Range checks are not supported for UI components and always throw.
			throw new ParameterConversionError("Method not supported!");
		}
	}
	@Override
	public boolean between(IBoundary boundary) 
	{
		// A plain model holds no value, so the check passes unless a subclass also implements
		// IParameterInstance.
		if(!(this instanceof IParameterInstance))
			return true;
		return between(((IParameterInstance)this).getValue(), boundary);
	}

	/**
	 * Inclusive ends are matched with equals first; otherwise the three values are sorted by
	 * natural order and the value is in range when the low and high objects end up first and last.
	 * For example low 1, high 5 and value 3 sort as 1,3,5 and pass, while value 7 sorts as 1,5,7
	 * and fails.
	 */
	static boolean between(Object value, IBoundary boundary) 
	{
		// sort the three objects
		Object min_v = boundary.getLowValue();
		Object max_v = boundary.getHighValue();
		if(boundary.isIncludeLowValue() && value.equals(min_v))
			return true;
		
		if(boundary.isIncludeHighValue() && value.equals(max_v))
			return true;
		
		Object a[] = new Object[]{min_v, value, max_v};
		// All three values must be non-null and mutually Comparable, otherwise sorting throws.
		Arrays.sort(a);
		if(a[0] == min_v && a[2] == max_v)
			return true;
		
		return false;
	}

	/**
	 * Text parameter; the element text is returned unchanged.
	 */
	public static class StringParameter extends CommandParameter
	{
		private static final long serialVersionUID = 4624493152899516519L;

		public StringParameter()
		{
			super(null, 0);
			
			this.setSimpleType(true);
			this.setParameterClass(String.class);
		}
		
		public StringParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(String.class);
		}
		
		public StringParameter(ICommandInterface cmd, int ordinal, String name)
		{
			this(cmd,ordinal);
			setName(name);
		}

		@Override
		public Object getSimpleElementFromString(String value) 
		throws ApplicationHIException 
		{
			return value;
		}
		
	}

	public static class IntegerParameter extends CommandParameter
	{
		private static final long serialVersionUID = 4908715972324283767L;
		/**
		 * The no-argument form runs the base no-argument constructor, leaving the command null and
		 * ordinal 0 until setters fill them.
		 */
		public IntegerParameter()
		{
			this.setSimpleType(true);
			this.setParameterClass(Integer.class);
		}
		public IntegerParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(Integer.class);
		}

		@Override
		public Object getSimpleElementFromString(String value) 
		{
			// Empty text gives null; anything else goes to Integer.parseInt, which does not trim,
			// so " 5" throws NumberFormatException.
			if(IsEmptyMethod.isEmpty(value))
				return null;
			else
				return Integer.parseInt(value);
		}

	}
	
	public static class LongParameter extends CommandParameter
	{
		private static final long serialVersionUID = 1910690272998104171L;
		public LongParameter()
		{
			this.setSimpleType(true);
			this.setParameterClass(Long.class);
		}
		public LongParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(Long.class);
		}

		@Override
		public Object getSimpleElementFromString(String value) 
		{
			
			// Same rule as IntegerParameter: empty gives null, other text must be a valid long.
			if(IsEmptyMethod.isEmpty(value))
				return null;
			else
				return Long.parseLong(value);
		}

	}

	public static class ShortParameter extends CommandParameter
	{
		private static final long serialVersionUID = 150836931862250311L;
		public ShortParameter()
		{
			this.setSimpleType(true);
			this.setParameterClass(Short.class);
		}
		public ShortParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(Short.class);
		}

		@Override
		public Object getSimpleElementFromString(String value) 
		{
			
			// Text outside the short range, such as "40000", makes parseShort throw
			// NumberFormatException.
			if(IsEmptyMethod.isEmpty(value))
				return null;
			else
				return Short.parseShort(value);
		}

	}

	public static class FloatParameter extends CommandParameter
	{
		private static final long serialVersionUID = 5653624971808469710L;
		public FloatParameter()
		{
			this.setSimpleType(true);
			this.setParameterClass(Float.class);
		}
		public FloatParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(Float.class);
		}
		


		@Override
		public Object getSimpleElementFromString(String value) 
		{
			
			// Float.parseFloat trims surrounding whitespace itself, unlike the integer parsers
			// above.
			if(IsEmptyMethod.isEmpty(value))
				return null;
			else
				return Float.parseFloat(value);
		}

	}
	
	public static class DoubleParameter extends CommandParameter
	{
		private static final long serialVersionUID = 6406274738953953947L;
		
		public DoubleParameter()
		{
			this.setSimpleType(true);
			this.setParameterClass(Double.class);
		}
		
		public DoubleParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(Double.class);
		}


		@Override
		public Object getSimpleElementFromString(String value) 
		{
			
			if(IsEmptyMethod.isEmpty(value))
				return null;
			else
				return Double.parseDouble(value);
		}

	}

	
	public static class FileParameter extends CommandParameter
	{

		private static final long serialVersionUID = 1318128256817773550L;

		public FileParameter()
		{
			this.setSimpleType(true);
			this.setParameterClass(java.io.File.class);
		}
		
		public FileParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(java.io.File.class);
		}


		@Override
		public Object getSimpleElementFromString(String value) 
		{
			
			// The path text is trimmed before building the File, while PathParameter below does
			// not trim.
			if(IsEmptyMethod.isEmpty(value))
				return null;
			else
				return new File(value.trim());
		}

	}

	public static class PathParameter extends CommandParameter
	{

		private static final long serialVersionUID = 1501868557000275827L;

		public PathParameter()
		{
			this.setSimpleType(true);
			this.setParameterClass(java.nio.file.Path.class);
		}
		
		public PathParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(java.nio.file.Path.class);
		}


		@Override
		public Object getSimpleElementFromString(String value) 
		{
			
			if(IsEmptyMethod.isEmpty(value))
				return null;
			else
				return new File(value).toPath();
		}

	}

	
	public static class URLParameter extends CommandParameter
	{

		private static final long serialVersionUID = -7815519933205331188L;

		public URLParameter()
		{
			this.setSimpleType(true);
			this.setParameterClass(URL.class);
		}
		
		public URLParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(URL.class);
		}
		
		@Override
		public Object getElementFromString(String value)
			throws ApplicationHIException 
		{
			return getSimpleElementFromString(value);
		}

		
		
		@Override
		public Object getSimpleElementFromString(String value) 
			throws ApplicationHIException 
		{
			// Unlike the numeric parsers there is no empty check here; the text goes straight to
			// ParseURLMethod.
			return ParseURLMethod.parseURL(value);
		}

	}

	
	public static class TimestampParameter extends CommandParameter
	{

		private static final long serialVersionUID = -7815519933205331188L;

		public TimestampParameter()
		{
			this.setSimpleType(true);
			this.setParameterClass(Timestamp.class);
		}
		
		public TimestampParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(Timestamp.class);
		}
		
		@Override
		public Object getElementFromString(String value)
			throws ApplicationHIException 
		{
			return getSimpleElementFromString(value);
		}

		
		
		@Override
		public Object getSimpleElementFromString(String value) 
			throws ApplicationHIException 
		{
			try 
			{
				// Text without '(' is parsed with the configured textFormat when one is set;
				// otherwise, or when '(' is present, ParseTimestampMethod reads it.
				if(value.indexOf('(') < 0)
				{
					String fmt = this.getDefaultTimestampFormat();
					if(fmt != null)
					{
						// A new SimpleDateFormat is built per call, so no formatter instance is
						// shared between threads.
						SimpleDateFormat f = new SimpleDateFormat(fmt);
						return new Timestamp(f.parse(value).getTime());
					}
				}
				return new Timestamp(ParseTimestampMethod.parseTimestamp(value));
			} 
			catch (ParseException e) 
			{
				throw new ApplicationHIException(e);
			}
		}

	}

	public static class DateParameter extends CommandParameter
	{

		private static final long serialVersionUID = -7815519933205331188L;

		public DateParameter()
		{
			this.setSimpleType(true);
			this.setParameterClass(java.util.Date.class);
		}
		
		public DateParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(java.util.Date.class);
		}
		@Override
		public Object getElementFromString(String value)
			throws ApplicationHIException 
		{
			return getSimpleElementFromString(value);
		}

		
		@Override
		public Object getSimpleElementFromString(String value) 
			throws ApplicationHIException 
		{
			try 
			{
				// Unlike TimestampParameter, the textFormat setting is not consulted here.
				return new Date(ParseTimestampMethod.parseTimestamp(value));
			} 
			catch (ParseException e) 
			{
				throw new ApplicationHIException(e);
			}
		}

	}
	/**
	 * Fallback model for output parameters whose type has no parser; it holds the type but turns
	 * every text into null.
	 */
	public static class GenericOutputParameter extends CommandParameter
	{

		private static final long serialVersionUID = -7815519933205331188L;

		public GenericOutputParameter()
		{
			this.setSimpleType(true);
			this.setParameterClass(Object.class);
		}
		
		public GenericOutputParameter(ICommandInterface cmd, String name, int ordinal, Class<?> paramType)
		{
			super(cmd, ordinal);
			setName(name);
			setOutput(true);
			this.setSimpleType(true);
			this.setParameterClass(paramType);
		}
		
		@Override
		public Object getElementFromString(String value)
			throws ApplicationHIException 
		{
			return null;
		}

		
		@Override
		public Object getSimpleElementFromString(String value) 
			throws ApplicationHIException 
		{
			return null;
		}

	}
	
	
	public static class URIParameter extends CommandParameter 
	{
		private static final long serialVersionUID = -8908577430826548856L;

		public URIParameter() 
		{
			this.setSimpleType(true);
			this.setParameterClass(URI.class);
		}
		public URIParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(URI.class);
		}

		@Override
		public Object getSimpleElementFromString(String value)
				throws ApplicationHIException {
			try 
			{
				URL url = ParseURLMethod.parseURL(value);
				// The text is parsed as a URL first and then converted, so a null URL gives null
				// and an invalid URI syntax is wrapped.
				return url == null ? null : url.toURI();
			} 
			catch (URISyntaxException e) 
			{				
				throw new ApplicationHIException(e);
			}
		}
	}
	public static class UUIDParameter extends CommandParameter 
	{
		private static final long serialVersionUID = -8908577430826548856L;

		public UUIDParameter() 
		{
			this.setSimpleType(true);
			this.setParameterClass(UUID.class);
		}
		
		public UUIDParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(UUID.class);
		}

		@Override
		public Object getSimpleElementFromString(String value)
			throws ApplicationHIException
		{
			if(value == null)
				return null;
			
			// Malformed text makes UUID.fromString throw IllegalArgumentException, which is not
			// wrapped.
			return UUID.fromString(value);
		}
	}
		
	
	public static class CharacterParameter extends CommandParameter
	{
		private static final long serialVersionUID = 5773264906772179044L;

		public CharacterParameter()
		{
			this.setSimpleType(true);
			this.setParameterClass(Character.class);
		}
		
		public CharacterParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(java.lang.Character.class);
		}


		@Override
		public Object getSimpleElementFromString(String value) 
				throws ApplicationHIException
		{
			// Only the first character is used, so "abc" gives 'a', and empty text throws
			// StringIndexOutOfBoundsException.
			return new Character(value.charAt(0));
		}

	}
	public static class BooleanParameter extends CommandParameter
	{
		private static final long serialVersionUID = -4776007013399414841L;

		public BooleanParameter()
		{
			this.setSimpleType(true);
			this.setParameterClass(Boolean.class);
		}
		public BooleanParameter(ICommandInterface cmd, int ordinal)
		{
			super(cmd, ordinal);
			this.setSimpleType(true);
			this.setParameterClass(Boolean.class);
		}

		@Override
		public Object getSimpleElementFromString(String value) 
		{
			
			if(IsEmptyMethod.isEmpty(value))
				return null;
			else
			{
				// Compared in lower case: "YES", "True" and "1" give true, and any other non-empty
				// text such as "no" or "2" gives false.
				value = value.toLowerCase();
				if(value.equals("yes"))
					return true;
				if(value.equals("true"))
					return true;
				
				if(value.equals("1"))
					return true;
				
				return false;
			}
		}

	}

	public static class ConstructorParameter extends CommandParameter
	{

		private static final long serialVersionUID = -7245123209257571906L;
		private Constructor<?> constructor;
		/**
		 * Used by generated subclasses, which call setConstructor right after.
		 */
		public ConstructorParameter()
		{
		}
		
		public ConstructorParameter(ICommandInterface cmd, int ordinal, Constructor<?> c)
		{
			super(cmd, ordinal);
			setConstructor(c);
		}
		
		public Constructor<?> getConstructor() {
			return constructor;
		}

		public void setConstructor(Constructor<?> constructor) 
		{
			this.constructor = constructor;			
			// The parameter class is taken from the constructor's declaring class, so typed arrays
			// use that type.
			setParameterClass(constructor.getDeclaringClass());
		}
		
		@Override
		public Object getSimpleElementFromString(String value) 
		{
			try
			{
				if(value == null)
					return null;
				// The one-element String array is cast to Object so newInstance treats it as one
				// argument rather than as its varargs array.
				if(constructor.getParameterTypes()[0].isArray())
					return constructor.newInstance((Object) new String[] {value});
				else
					return constructor.newInstance(value);
					
			} 
			catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) 
			{
				// Reflection failures, including exceptions thrown by the constructor, are wrapped
				// in ParameterConversionError.
				throw new ParameterConversionError(e);
			}
		}

	}
	
	public static class MethodParameter extends CommandParameter
	{
		private static final long serialVersionUID = -8499695332916458731L;
		private Method method;

		/**
		 * Leaves method null; it is resolved on first use from the parameter class.
		 */
		public MethodParameter()
		{
		}
		
		public MethodParameter(ICommandInterface cmd, int ordinal, Method m)
		{
			super(cmd, ordinal);
			this.method = m;
			setParameterClass(m.getReturnType());
		}
		
		@Override
		public Object getSimpleElementFromString(String value) 
		{
			try
			{
				// Lazy lookup takes the first valueOf(String) found; a class with none makes
				// get(0) throw IndexOutOfBoundsException.
				if(method == null)
					method = findValueOfMethods(getParameterClass()).get(0);
				// valueOf is static, so it is invoked with a null target and the text as its only
				// argument.
				return method.invoke((Object) null, value);
			} 
			catch (IllegalAccessException e) 
			{
				throw new ParameterConversionError(e);
			} 
			catch (IllegalArgumentException e) 
			{
				throw new ParameterConversionError(e);
			} 
			catch (InvocationTargetException e) 
			{
				throw new ParameterConversionError(e);
			}
		}

	}
	
	@Override
	public ParameterInstance getParameterInstance(Object value) 
	{
		// Each call builds a new instance that shares this model.
		return new ParameterInstance(this, value);
	}
	
	public ParameterInstance getParameterInstance() 
	{
		return new ParameterInstance(this);
	}
	
	/**
	 * Stored and exposed only; nothing in this class reads it.
	 */
	private boolean requireUserReview;
	
	@Override
	public boolean isRequireUserReview() 
	{
		return requireUserReview;
	}
	

	public void setRequireUserReview(boolean requireUserReview) 
	{
		this.requireUserReview = requireUserReview;
	}
	
	
	/** the parameter  class */
	private Class<?> parameterClass;

	@Override
	public Class<?> getParameterClass() 
	{
		return parameterClass;
	}

	@Override
	public List<IContentType> getTextContentType() 
	{
		return textContentType;
	}

	@Override
	public void setTextContentType(List<IContentType> textContentType) 
	{
		this.textContentType = textContentType;
	}
	@Override
	public String toString()
	{
		return "Parameter:"+getName()+" obj_id:"+super.toString();
	}
	/**
	 * A range with separate inclusive flags for each end, used by intervals validation and
	 * between.
	 */
	public static class Boundary extends SerializableBase implements IAppHumanInterface.IBoundary
	{
		
		private static final long serialVersionUID = -3240383776758228894L;
		private Object lowValue;
		private Object highValue;
		private boolean includeLowValue;
		private boolean includeHighValue;
		
		
		public Boundary() 
		{
			super();
		}

		public Boundary(Object lowValue, boolean includeLowValue, Object highValue, boolean includeHighValue) 
		{
			super();
			this.lowValue = lowValue;
			this.includeLowValue = includeLowValue;
			this.highValue = highValue;
			this.includeHighValue = includeHighValue;
		}
		@Override
		public Object getLowValue() 
		{
			return lowValue;
		}
		
		@Override
		public boolean isIncludeLowValue()
		{
			return includeLowValue;
		}
		@Override
		public Object getHighValue()
		{
			return highValue;
		}
		@Override
		public boolean isIncludeHighValue()
		{
			return includeHighValue;
		}
		
		@Override
		public String toString()
		{
			// A null end is rendered as an empty string.
			return "Boundary"+(includeLowValue ? "(": "[")+(lowValue == null ? "" : lowValue)+','+(highValue == null ? "" : highValue)+(includeHighValue ? ")" : "]");
		}

	}
	
	/**
	 * Writes the same field as setSqlType.
	 */
	public void setSQLType(String type)
	{
		this.sqlType = type;
	}
	
	@Override
	public String getSQLType(String dbType)
	{
		// An explicit sqlType is returned for any dbType; otherwise every database gets
		// VARCHAR(32000).
		if(sqlType != null)
			return sqlType;
		
		return "VARCHAR(32000)";
	}
	@Override
	public void setParameterClass(Class<?> cls) 
	{
		parameterClass = cls;
	}
	public String getDefaultTimestampFormat() 
	{
		return defaultTimestampFormat;
	}

	public void setDefaultTimestampFormat(String defaultTimestampFormat) 
	{
		this.defaultTimestampFormat = defaultTimestampFormat;
	}

}
