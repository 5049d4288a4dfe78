/*
 * An XMLReader that turns a URI into SAX events by choosing a parser method from the URI's content
 * type, rather than parsing XML itself. Each constructor runs init, which registers the built-in
 * parser classes under their CONTENT_TYPE ids. Any supplied properties are then fed through
 * processProperty, which can register further parser methods, a content-type method and lists of
 * discriminator methods. parse finds the content type and walks up its base types until a
 * registered method is found. It invokes that method statically with the URI and this reader, and
 * uses binary handling when none matches. Features and properties are kept in maps;
 * copyFeaturesAndProperties passes them to another XMLReader, leaving out this reader's own xmlfs
 * settings.
 */
package com.ibm.rlt.xmlfs;

import com.ibm.rlt.contentType.ContentBinaryType;
import com.ibm.rlt.contentType.ContentType;
import com.ibm.rlt.contentType.ContentTypeRegistry;
import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.contentType.IContentTypeRegistry;
import com.ibm.rlt.identifiable.UUIdentifier;
import com.ibm.rlt.java.class_tools.ClassScanException;
import com.ibm.rlt.java.class_tools.FindJavaRoutinesMethod;
import com.ibm.rlt.java.class_tools.LoadClassMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.vxml.VXMLAbstractReader;
import com.ibm.rlt.xmlfs.contentTypeDescriminator.XMLFSgetURIContentTypeMethod;
import com.ibm.rlt.xmlfs.fileParserMethod.XMLFSBinaryFileParserMethod;
import com.ibm.rlt.xmlfs.fileParserMethod.XMLFSFolderParserMethod;
import com.ibm.rlt.xmlfs.fileParserMethod.XMLFSTgzFileParserMethod;
import com.ibm.rlt.xmlfs.fileParserMethod.XMLFSXMLFileParserMethod;
import com.ibm.rlt.xmlfs.fileParserMethod.XMLFSZipFileParserMethod;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public class XMLFSReader extends VXMLAbstractReader {

	
	/**
	 * Properties whose names start with this prefix configure this reader itself and are skipped
	 * by copyFeaturesAndProperties.
	 */
	final static public String XMLFS_PREFIX_NAME ="xmlfs.property."; 
	
	/**
	 * Property Name for a method dynamically loaded, that will be used to determine the content type.
	 * This method is invoked statically with the <code>URI</code> and this reader as arguments,
	 * and must return a <code>ContentType</code>.
	 * 
	 * it is a fully formed method signature: <code>package.Class Method ( argument list)</code> (replace spaces by dots)
	 * 
	 * @see com.ibm.rlt.contentType
	 */
	
	final static public String XMLFS_CTYPE_METHOD_NAME = XMLFS_PREFIX_NAME+"ctype.method";
	
	/**
	 * Property Name for a logger;
	 */
	final static public String XMLFS_READER_LOGGER_NAME = XMLFS_PREFIX_NAME+"logger";
	
	
	
	
	/**
	 * The value is a semicolon-separated list of method signatures; processProperty replaces it in
	 * the properties map with the List of Methods it could resolve.
	 */
	final static public String XMLFS_CTYPE_METHOD_DESCRIMINATORS_NAME = XMLFS_CTYPE_METHOD_NAME+".descriminators";
	
	
	/**
	 * Any property name beginning with this prefix registers its value, a signature String or a
	 * Method, as the parser for the content type given by the CONTENT_TYPE field of the method's
	 * declaring class.
	 */
	final static public String XMLFS_PARSER_METHOD_PREFIX = XMLFS_PREFIX_NAME+"parser.method.";
	/**
	 * Property Name for XMLFSReader specific classloader: the named class must extend <code>ClassLoader</code>
	 */
	final static public String XMLFS_PARSER_CLASSLOADER_NAME = XMLFS_PREFIX_NAME+"parser.classloader";
	
	
	

	
	
	/**
	 * Property Name for the SAX reader class.
	 */
	final static public String XMLFS_SAX_READER_CLASS_NAME = XMLFS_PREFIX_NAME+"parser.sax";
		
	
	/**
	 * Set in init to the thread context class loader, or to an instance of the configured class,
	 * and returned by getContextClassLoader.
	 */
	private ClassLoader cl;

	/**
	 * Parser methods keyed by content type id, each invoked statically with (String uri, XMLReader
	 * reader); a later registration for the same id replaces the earlier one.
	 */
	private Map<UUIdentifier ,Method> objectParsers = new HashMap< UUIdentifier ,Method> ();
	
	/**
	 * Set from the ctype.method property; while null, XMLFSgetURIContentTypeMethod decides the
	 * content type.
	 */
	private Method methodGetUriContentType;
	
	private ContentHandler contentHandler;
	private DTDHandler DTDHandler;
	private EntityResolver entityResolver;
	private ErrorHandler errorHandler;
	private DeclHandler declHandler;
	private LexicalHandler lexicalHandler;
	
	/**
	 * Both maps stay null until first written, and the getters treat null as empty.
	 */
	private Map<String, Object> properties;
	private Map<String, Boolean> features;
	
	private IContentTypeRegistry contentTypeRegistry = new ContentTypeRegistry();
	
	public XMLFSReader() throws SAXException
	{
		super();
			
		init();

	}
	
	
	/**
	 * init runs before the handlers are set, so a handler that is also a lexical or declaration
	 * handler is recorded after the initial property pass.
	 */
	public XMLFSReader(DefaultHandler handler) throws SAXException
	{
		super();
			
		init();
		
		setHandlers(handler);
		
	}
	
	/**
	 * The map is copied before init so that init can replay each entry through processProperty; a
	 * null map leaves properties unset.
	 */
	public XMLFSReader(Map<String, Object> properties) throws SAXException
	{
		super();
		
		if (properties != null)
			this.properties = new HashMap<String, Object>(properties);
			
		init();

	}
	

	/**
	 * Features are applied after init; setFeature only stores them.
	 */
	public XMLFSReader(Map<String, Object> properties,Map<String, Boolean> features) throws SAXException
	{
		this(properties);
				
		if (features != null)
			for (String key : features.keySet())
				setFeature(key,features.get(key));

	}
	
	/**
	 * The one DefaultHandler fills all four handler roles; if it also implements LexicalHandler or
	 * DeclHandler, setContentHandler records it in those roles too.
	 */
	@Override
	public void setHandlers(DefaultHandler handler)
	{
		this.setContentHandler(handler);
		this.setDTDHandler(handler);
		this.setEntityResolver(handler);
		this.setErrorHandler(handler);
	}
	
	
	

	
	public void init() throws SAXException
	{
		cl = Thread.currentThread().getContextClassLoader();
		
	
		// The built-in parsers are registered first, so parser.method properties handled below
		// replace them for the same content type id.
		loadParserFormClassMethod (XMLFSFolderParserMethod.class ,XMLFSBinaryFileParserMethod.class,XMLFSXMLFileParserMethod.class,XMLFSZipFileParserMethod.class,XMLFSTgzFileParserMethod.class);

		if (properties != null)
		{
			if (properties.containsKey(XMLFS_PARSER_CLASSLOADER_NAME))
			{
				try 
				{
					// The configured class name is loaded with the current loader and built
					// through its no-argument constructor; on any failure the error is logged and
					// the context loader stays in use.
					cl = (ClassLoader) LoadClassMethod.loadClassMethod((String)properties.get(XMLFS_PARSER_CLASSLOADER_NAME), cl).newInstance();
				}
				catch(Exception e)
				{
					LogMethod.severe(e);
				}
			}
			
			
	
			/*
			 * let processProperty handle every property already set
			 */
			for (String name : properties.keySet())
				processProperty(name,properties.get(name));

		}
	}
	
	
	/**
	 * load parser from class methods
	 */
	protected void loadParserFormClassMethod(Class<?> ... cls)
	{
		// A class is registered only when it has both a public static CONTENT_TYPE field and a
		// public method named after the class with a decapitalized name taking (String,
		// XMLReader), such as xMLFSBinaryFileParserMethod on XMLFSBinaryFileParserMethod;
		// otherwise it is skipped.
		for (int i = 0 ; i < cls.length ; i++)
		{
			UUIdentifier id = getParserMethodContentType(cls[i]);
			
			if (id == null) continue;
			
			Method m = getParserMethod(cls[i]);
			
			if (m == null) continue;
			
			objectParsers.put(id, m);
		}
	}
	
	/**
	 * A parser method's content type comes from the CONTENT_TYPE field of the class that declares
	 * it; a null method gives null.
	 */
	private UUIdentifier getParserMethodContentType( Method m)
	{
		if (m == null) return null;
		
		return getParserMethodContentType(m.getDeclaringClass());
	}
	
	private UUIdentifier getParserMethodContentType( Class<?> cls)
	{
		try { 
			Field f = cls.getField("CONTENT_TYPE");
			if (f == null) return null;
			// get(null) reads the field as a static; any lookup or cast failure is logged and
			// gives null.
			return (UUIdentifier) f.get(null);
		}
		catch (Throwable e)
		{
			LogMethod.severe("No CLASS_UID Field found for class:",cls,e);
			return null;
		}
	}
	

	
	@Override
	protected void processProperty(String name, Object v) throws SAXNotSupportedException
	{
		// Lexical and declaration handlers must implement the matching SAX extension interface,
		// otherwise the property is refused with SAXNotSupportedException.
		if (name.equals("http://xml.org/sax/properties/lexical-handler"))
		{
			if (v instanceof LexicalHandler)
				lexicalHandler = (LexicalHandler) v;
			else throw new SAXNotSupportedException("Class does not implement:org.xml.sax.ext.LexicalHandler for property:http://xml.org/sax/properties/lexical-handler");

		}
		else
		if (name.equals("http://xml.org/sax/properties/declaration-handler"))
		{
			if (v instanceof DeclHandler)
				declHandler = (DeclHandler) v;
			else throw new SAXNotSupportedException("Class does not implement:org.xml.sax.ext.DeclHandler for property:http://xml.org/sax/properties/declaration-handler");

		}
		else
		if (name.startsWith(XMLFS_PARSER_METHOD_PREFIX))
		{
			Method m ;
			
			// A String value is resolved as a method signature, and one that cannot be found
			// raises SAXNotSupportedException; values that are neither String nor Method are only
			// logged and ignored.
			if (v instanceof String)
				try
				{
					m = FindJavaRoutinesMethod.findJavaMethod((String)v , null);
				}
				catch (ClassScanException e)
				{
					throw new SAXNotSupportedException("Unable to find method:"+v);
				}
			else
			if (v instanceof Method)
				m = (Method) v;		
			else
			{
				LogMethod.warning("Ignoring XMLReader property, expecting Method class:",name);
				return;
			}

			// The parser is filed under the CONTENT_TYPE of its declaring class, or under the
			// binary content type when that class has none.
			UUIdentifier cuuid = getParserMethodContentType(m);
			if (cuuid == null)
			{
				LogMethod.warning("Content type class not specified for method (assumming binary):",v);
				cuuid = (UUIdentifier) ContentBinaryType.CLASS_UID.getValue();
			}
			
			objectParsers.put(cuuid, m);
		}
		else
		if (name.equals(XMLFS_CTYPE_METHOD_NAME))
		{
			try
			{
				// The value must be a String signature; if the lookup throws, the field keeps
				// whatever method it held before.
				methodGetUriContentType = FindJavaRoutinesMethod.findJavaMethod((String)v , null);
			}
			catch (ClassScanException e)
			{
				throw new SAXNotSupportedException("Unable to find method:"+v);
			}

		}
		else
		if (name.equals(XMLFS_CTYPE_METHOD_DESCRIMINATORS_NAME))
		{
			// Signatures that fail to resolve are logged and left out, so the stored list holds
			// only the methods found; for example, "a;b" with b unknown stores a one-element list.
			String[] signatures = ((String)v).split(";"); 
			
			if ( signatures.length > 0)
			{
				List<Method> l = new ArrayList<Method>();
				
				for (int i = 0 ; i < signatures.length ; i++)
					try
					{
						Method m = FindJavaRoutinesMethod.findJavaMethod(signatures[i], null);
						if (m == null)
							throw new Exception("No method found for signature:"+signatures[i]);
					
						 l.add(m);
					}
					catch (Exception e)
					{
						LogMethod.severe(e);
					}
						// The String value is overwritten with the List, so this entry no longer
						// holds the signature text once it has been processed.
						properties.put(XMLFS_CTYPE_METHOD_DESCRIMINATORS_NAME,l);
			}
		}
			
	}
	
		
	
	private Method getParserMethod(Class<?> cls,String methodName)
	{
		try {
			// Only a public method taking exactly (String, XMLReader) matches; if there is none,
			// the failure is logged and null is returned.
			return cls.getMethod(methodName, String.class ,XMLReader.class);
		}
		catch (Exception e)
		{
			LogMethod.severe(e);
			return null;
		}		

	}
	private Method getParserMethod(Class<?> cls)
	{
		return getParserMethod(cls,StringMethods.decapitalize(cls.getSimpleName()));
	}

	private Method getURIParserMethod(String uri) throws URISyntaxException, IOException, IllegalAccessException, InstantiationException, ClassNotFoundException
	{
		UUIdentifier uid= null;
		

		IContentType ctype = getURIContentType(uri);
		
		// A null content type starts the search from the binary type.
		if (ctype == null)
			uid = (UUIdentifier) ContentBinaryType.CLASS_UID.getValue();
		else
			uid = (UUIdentifier) ctype.getId().getValue();
	
		Method m =null;
		
		/* walk up the content type bases until a parser is registered */
		while (m == null)
		{
			m = objectParsers.get(uid);
			if (m != null)return m;
			
			
			// Only the first base of each type is followed, so the walk moves along one chain
			// toward more general types; a null base id ends it, and null is returned.
			uid = (UUIdentifier) contentTypeRegistry.getType(uid).getBases()[0].getValue();
			if (uid == null) break;
		}
		
		return m;
	}
	
	
	/**
	 * determine uri content type.
	 */
	private IContentType getURIContentType(String uri_str) throws URISyntaxException, IOException, IllegalAccessException, InstantiationException, ClassNotFoundException		
	{
		// A malformed URI string throws URISyntaxException before any content-type method runs.
		URI uri = new URI(uri_str);
		
		if (methodGetUriContentType ==null)
			return XMLFSgetURIContentTypeMethod.xMLFSgetURIContentTypeMethod(uri, this);
		try 
		{
			// Errors from the configured method are logged and give null, which getURIParserMethod
			// treats as binary content.
			return (ContentType) methodGetUriContentType.invoke(null,uri,this);
		}
		catch(Exception e)
		{
			LogMethod.severe(e);
			return null;
		}
	}
	
	void handleURIAsBinaryContent(String uri) throws SAXException
	{		
		XMLFSBinaryFileParserMethod.xMLFSBinaryFileParserMethod(uri, this);
	}
	
	@Override
	public void parse(String uri) throws IOException, SAXException
	{
		try 
		{
			// When no parser matches even after walking the base types, the URI goes to the binary
			// parser.
			Method m = getURIParserMethod(uri);
			if (m == null)
				handleURIAsBinaryContent(uri);
			else
				m.invoke(null, uri , this);
		}
		catch (Exception e)
		{
			// Every exception is logged. IO and SAX exceptions are rethrown unchanged, and any
			// other is wrapped in a SAXException, including an InvocationTargetException that
			// carries the parser method's own error.
			LogMethod.severe(e);
			if (e instanceof IOException)
				throw (IOException) e;
			if (e instanceof SAXException)
				throw (SAXException) e;
			throw new SAXException(e);
		}
		

	}
	
	@Override
	public void parse(InputSource isrc) throws IOException, SAXException
	{
		// An InputSource with a system id is treated as a URI and dispatched by content type;
		// without one, its content is parsed directly as XML.
		String sysid = isrc.getSystemId();
		if (sysid != null)
			parse(sysid);
		else
			XMLFSXMLFileParserMethod.xMLFSXMLFileParserMethod(isrc, this);
	}
	
	

	
	
	@Override
	public void copyFeaturesAndProperties(XMLReader target)
	{
		// A feature the target rejects is logged, and the remaining features are still copied.
		if (features != null)
			for (String name : features.keySet())
				try
				{
					target.setFeature(name,features.get(name));
				}
				catch (Exception e)
				{
					LogMethod.severe(e);
				}
		
		if (properties != null)
			for (String name : properties.keySet())
			{
				// Properties under the xmlfs prefix are this reader's own configuration and are
				// not passed on.
				if (name.startsWith(XMLFS_PREFIX_NAME))
					continue;
				try
				{
					target.setProperty(name,properties.get(name));
				}
				catch (SAXNotRecognizedException x)
				{
					// A target that does not recognise a property only produces a warning, and
					// copying continues.
					LogMethod.warning("Unable to set property:",name," for reader class:",target.getClass().getName());
				}	
				catch (Exception e)
				{
					LogMethod.severe(e);
				}
				
			}

	}
	
	public  ClassLoader getContextClassLoader()
	{
		if (cl != null) return cl;
		
		/* fall back to the class loader of this class */
		
		
		
		return this.getClass().getClassLoader();
		
	}

	

	@Override
	public ContentHandler getContentHandler() 
	{
		return contentHandler;
	}

	@Override
	public DTDHandler getDTDHandler() 
	{
		return DTDHandler;
	}

	@Override
	public EntityResolver getEntityResolver() 
	{
		return entityResolver;
	}

	@Override
	public ErrorHandler getErrorHandler() 
	{
		return errorHandler;
	}

	@Override
	public boolean getFeature(String name) throws SAXNotRecognizedException,SAXNotSupportedException 
	{
		
		// A feature that was never set reads as false instead of raising
		// SAXNotRecognizedException.
		if (features != null && features.containsKey(name))
			return features.get(name);
		
		return false;
	}

	@Override
	public Object getProperty(String name) throws SAXNotRecognizedException,SAXNotSupportedException 
	{
		// Unknown names give null; a discriminator entry comes back as a List of Methods once it
		// has been processed.
		if ( properties != null)
			return properties.get(name);
		
		return null;
	}

	@Override
	public void setContentHandler(ContentHandler contentHandler)
	{
		 this.contentHandler = contentHandler;
		 // A content handler that also implements LexicalHandler or DeclHandler is stored under
		 // the matching SAX property too, so copyFeaturesAndProperties hands it to target readers.
		 if (contentHandler instanceof LexicalHandler)
		 {
			 lexicalHandler = (LexicalHandler) contentHandler;
			 
			 if (properties == null )
				 properties = new HashMap<String, Object>();
			 
			 properties.put("http://xml.org/sax/properties/lexical-handler",contentHandler);
		 }
			
		 if (contentHandler instanceof DeclHandler)
		 {
			 declHandler = (DeclHandler) contentHandler;
			 
			 if (properties == null )
				 properties = new HashMap<String, Object>();
			 
			 properties.put("http://xml.org/sax/properties/declaration-handler",contentHandler);
		 }
	}

	@Override
	public void setDTDHandler(DTDHandler dtdHandler)
	{
		this.DTDHandler = dtdHandler;

	}

	@Override
	public void setEntityResolver(EntityResolver entityResolver)
	{
		this.entityResolver = entityResolver;
	}

	@Override
	public void setErrorHandler(ErrorHandler errorHandler)
	{
		this.errorHandler = errorHandler;
	}

	@Override
	public void setFeature(String name, boolean value)
			throws SAXNotRecognizedException, SAXNotSupportedException 
	{
		if (features == null)
			features = new HashMap<String,Boolean>();
		
		// Features are only stored here: getFeature reads them back and copyFeaturesAndProperties
		// passes them on.
		features.put(name, value);
	}

	@Override
	public void setProperty(String name, Object value)
			throws SAXNotRecognizedException, SAXNotSupportedException 
	{
		
		if (properties== null)
		{
			properties = new HashMap<String, Object>();
		}
		
		// The value is stored first and then processed; a processing error is logged and rethrown
		// as SAXNotRecognizedException with the same message.
		properties.put(name,value);
		
		try {
			processProperty(name,value);
		}
		catch (SAXException e)
		{
			LogMethod.warning(e);
			throw new SAXNotRecognizedException(e.getMessage());
		}
		
	}


	@Override
	public void setProperties(Map<String, ? extends Object> props)
	{
		// A failing property is logged and skipped, so one bad entry does not stop the others from
		// being set.
		if (props != null)
			for (String key : props.keySet())
				try {
						setProperty(key, props.get(key));
					}
					catch (SAXException e)
					{
						LogMethod.severe(e);
					}
	}

	

	
}
