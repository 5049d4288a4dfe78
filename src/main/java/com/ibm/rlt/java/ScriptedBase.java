/*
 * Pairs a javax.script engine with a script text and evaluates the script into the engine as soon
 * as it is set, so that its functions and globals can be called later. The engine is looked up by
 * language name in a shared ScriptEngineManager and cached; changing the language drops the cache,
 * so the next getEngine call looks it up again. Constructors accept script text, a File or a URL;
 * the source is read, and when no language is given it is guessed from a "#python" prefix or a
 * .js/.py suffix. MethodDelegate binds a function name to an instance and forwards calls to it.
 */
package com.ibm.rlt.java;

import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.string.ReadStreamToString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.script.Bindings;
import javax.script.Invocable;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class ScriptedBase extends SerializableBase
	{
	private static final long
			serialVersionUID = -819558211735351983L;

	/**
	 * Created on the first getEngine call; it is reset to null whenever the language changes.
	 */
	private ScriptEngine
			engine;

	private String
			language = "JavaScript";

	private URL
			scriptSource;

	private String
			script;

	/**
	 * Shared by all instances; engine lookups synchronize on it.
	 */
	final static ScriptEngineManager
			SCRIPT_ENG_MGR
 			= 	
				new ScriptEngineManager();

	/**
	 * Leaves engine and script unset; no script runs until setScript is called.
	 */
	public ScriptedBase() 
		{
		}

	public ScriptedBase
				(
		                String
		                				language
									)
		throws	ScriptException
		{
		setLanguage(language);
		}

	public ScriptedBase(
			String
					language,
			String
					script
			)
		throws	ScriptException
		{
		if	( script == null )
			{
			throw
					new ScriptException(
							"The script body must be provided!"
						);
			}

		// With no language given, text starting with "#python" selects "python" and anything else
		// selects "JavaScript".
		setLanguage(
				language == null
				?
						(
							script.startsWith("#python")
							?
							"python"
							:
							"JavaScript"
						)
				:
						language
			);
        
        // Evaluates the text at once, so a syntax error or an unknown language fails the
        // constructor.
        setScript(script);
		}

	public ScriptedBase(
								String
									language,
								File
									script
							)
									throws
								ScriptException
        {
		// The File is turned into a URL and handled by the URL constructor.
		this(language, ParseURLMethod.parseURL(script));
        }

	public ScriptedBase(
								String
									language,
								URL
									script
							)
									throws
								ScriptException
		{
		if	( script == null )
			{
			throw
					new ScriptException(
							"The script body must be provided!"
						);
			}
	
		if	( language != null )
			{
			setLanguage(language);
			}
        this.scriptSource 
        	= script;
        
        // The suffix is checked only when no language was passed; for example ".../run.py" selects
        // python. Any other suffix keeps the current language, which defaults to JavaScript.
        if(
        		language == null
        	)
			{
        	String 
				s = script.toString();
			if ( s.endsWith(".js") )
				{
				setLanguage("JavaScript");
				}   
			else if ( s.endsWith(".py") )
				{
				setLanguage("python");
				}
			}
     
        String
	        code;
        
        try
			{
			InputStream
				sis = null;
			
			// Non-file protocols are opened with URL.openStream; file URLs are read from their
			// path through a FileInputStream.
			if	(
									( script.getProtocol() != null )
								&&	
									( ! script.getProtocol().equalsIgnoreCase("file") )
							)
									{
									sis = 
		                   
									script.openStream()
		                    ;
									}
									else
										{
											sis = new FileInputStream(new File(script
													.getPath()));
										}
		       
		        code = ReadStreamToString.readStreamToString(sis);
		        sis.close();
	
	        }
			catch(
					IOException
							e
					)
					{
					// Read errors are rethrown as ScriptException so that all constructors throw
					// one exception type.
					throw 
						new ScriptException(e);
					}
	
		setScript(code);
		}

	public ScriptEngine 
				getEngine()
		{
		// The engine is looked up on first use while holding the lock on the shared manager.
		if	( engine == null )
			{
			synchronized(SCRIPT_ENG_MGR)
				{
				engine = SCRIPT_ENG_MGR.getEngineByName(language);
				}
			}    

		return
				engine;
		}

	public void setEngine(ScriptEngine engine) 
		{
        this.engine = engine;
		}

	public String 
				getScript() 
		{
        return 
        		script;
		}

	public boolean
			hasGlobalSymbol(
					String
							name
				)
		{
		// ScriptEngine.get reads the engine-scope bindings, so a global holding null counts as
		// absent.
		if	( getEngine().get(name) != null )
			{
			return
					true;
			}
		
		return
			false;
		}

	public String getLanguage() 
		{
        return language;
		}


	public void setLanguage(String language) 
		{
        // The engine is dropped only when the language really changes, with null handled on either
        // side.
        if	( language == null ? this.language != null : ! language.equals(this.language) )
        	{
        	this.engine = null;
        	}
        this.language = language;
		}


	public void 
				setScript(
                		String 
                				script
                	)
                				throws
                			ScriptException
		{
        setScript(script,null);
		}
    
    public void 
    			setScript(
                		String 	script, 
                		String 	lang
                	)
                				throws 
                			ScriptException
        {
        // The text is stored before evaluation, so getScript returns it even if eval then throws.
        this.script = script;
        
        if(
	        	lang != null
	        )
	        {
	        setLanguage(lang);
	        }
        
        ScriptEngine 
        	e = getEngine();
        
        // getEngineByName returns null for a language with no installed engine, which is reported
        // as a ScriptException.
        if(
        			e == null
        	)
	        {
			throw
					new ScriptException(
							"Unknown language:"
							+
							language
						);
	        }
        
        e.eval(script);
		}


    public Object evalExpression(
    		String 	expr, 
    		Object ... 	nv)
                    	throws 
                		ScriptException
    	{	
        ScriptContext
        	c = getEngine().getContext();
     
        Bindings
        	bindings = c.getBindings(ScriptContext.ENGINE_SCOPE);
        
        // nv holds alternating name/value pairs
        for(int
        	i = 0; i < nv.length; i+=2)
	        {
	        // Names that are not Strings are bound under their toString value. An odd-length nv
	        // makes nv[i + 1] go out of range. Bindings stay in the engine scope after the call,
	        // so later evaluations still see them; for example, evalExpression("a+b", "a", 1, "b",
	        // 2) yields 3 in JavaScript.
	        bindings.put
	        		(
	        				nv[i] 
	        				instanceof 
	        					String
	        					?
	        					(String)nv[i]
	        					:
	        					nv[i].toString()
	        					, 
	        				nv[i + 1]
	        		);
	        }
           
        return
        		getEngine().eval(expr,c);
    	}


 	public URL getScriptSource() 
 		{
        return scriptSource;
		}

    
	public Object invokeFunction(
	                             String 
	                             		name,
	                             Object ... 	params
	                            ) 
		throws 
			NoSuchMethodException, 
			ScriptException
		{
	    if(name 
	    		== 
	    			null)
	    			{
	        		throw 
	        				new NoSuchMethodException("No method name provided!");
	        		}
	    
	    // The engine must implement Invocable; if it does not, the cast throws ClassCastException.
	    return
	    	((Invocable)getEngine()).invokeFunction(name, params);
		}
	
	/**
	 * The name comes before the receiver here, the reverse of Invocable.invokeMethod, and the
	 * call's result is discarded.
	 */
	public void invokeMethod(
	                             String 
	                             		name,
	                             Object
	                             		obj,
	                             Object ... 	params
	                            ) 
		throws 
			NoSuchMethodException	, 
			ScriptException
		{

	    ((Invocable)getEngine()).invokeMethod(obj, name, params);
		}	

	/**
	 * Holds a ScriptedBase and a function name; each call logs and then forwards to the script,
	 * with the ByName variants using the name they are given instead of the stored one.
	 */
	public static class MethodDelegate extends SerializableBase
		{
		private static final long
					serialVersionUID
						= -1610199029439470277L;

		private ScriptedBase
					script;
		private String
					name;
	
		public MethodDelegate(
				ScriptedBase script,
				String name)
			{
			this.script = script;
			this.name = name;
			}
		
		public Object
				invokeFunction(
						Object ... params
					)
					throws 
						NoSuchMethodException,
						ScriptException
			{
			LogMethod.info("Calling script function:",getName());
			
			return
					script.invokeFunction(
								this.name,
								params
							);
			}

		public void
				invokeMethod(
						Object obj,
						Object ... params
					)
					throws 
						NoSuchMethodException,
						ScriptException
			{
			LogMethod.info("Calling script method:",getName());
			
			script.invokeMethod(
								this.name,
								obj,
								params
							);
			}

		public Object
				invokeFunctionByName(
						String fname,
						Object ... params
					)
					throws 
						NoSuchMethodException,
						ScriptException
			{
			LogMethod.info("Calling script function:",fname);
			
			return
					script.invokeFunction(
								fname,
								params
							);
			}

		public void
				invokeMethodByName(
						String mname,
						Object obj,
						Object ... params
					)
					throws 
						NoSuchMethodException,
						ScriptException
			{
			LogMethod.info("Calling script method:",getName());
			
			script.invokeMethod(
								mname,
								obj,
								params
							);
			}
	
		public ScriptedBase getScript()	{
	        return script;
			}
	
		public void setScript(ScriptedBase script) {
	        this.script = script;
			}
	
		public String getName()	{
	        return name;
			}
	
		public void setName(String name) {
	        this.name = name;
			}
		}
	}
