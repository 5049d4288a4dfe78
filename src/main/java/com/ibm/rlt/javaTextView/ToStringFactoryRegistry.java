package com.ibm.rlt.javaTextView;

import com.ibm.rlt.contentType.ContentFileTextType;
import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.identifiable.IdentifiableBase;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.objectView.IJavaObjectStructureTraverserRegistry;
import com.ibm.rlt.java.objectView.JavaObjectStructureTraverserRegistry;
import com.ibm.rlt.javaTextView.model.IToStringFactoryRegistry;
import com.ibm.rlt.javaTextView.model.IToStringViewFactory;
import com.ibm.rlt.javaTextView.model.IToStringViewFactoryExpertise;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A registry in order to select implementation capable of printing referent object to a stream in registered content formats. Furthermore
 * it provides a convenient method to print the object to a stream using the
 * text format ({@link IContentType}) produced by any of the IToStringViewFactory ( {@link IToStringViewFactory} ) registered and 
 * in charge of the object ( that match the {@link IToStringViewFactoryExpertise} for the Java class of the object )
 */
public class ToStringFactoryRegistry extends IdentifiableBase implements IToStringFactoryRegistry ,ISerializable{
	
	private static final long serialVersionUID = 7478179628976553656L;
	private static ToStringFactoryRegistry INSTANCE;
	private IToStringFactoryRegistry baseRegistry;
	private IJavaObjectStructureTraverserRegistry javaObjectViewRegistry = JavaObjectStructureTraverserRegistry.getDefaultInstance();
	private Set<IToStringViewFactory> factories = new HashSet<IToStringViewFactory>();
	/**
	 * Map of content types to class names that map to factories
	 */
	private volatile Map<IContentType,Map<String,IToStringViewFactory>> dregistry = new HashMap<IContentType, Map<String,IToStringViewFactory>>();
	
	
	/**
	 * Default constructor
	 */
	public ToStringFactoryRegistry(){
		// The base factory is only stored here; lookups see it after init indexes it.
		this.addFactories(ToStringFactoryBase.INSTANCE);
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringFactoryRegistry#getContentType()
	 */
	public IContentType getContentType() {
		return ContentFileTextType.INSTANCE;
	}


	/* (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringFactoryRegistry#getFactory(java.lang.Class, java.lang.Class, com.ibm.rlt.javaTextView.model.IContentType)
	 */
	public IToStringViewFactory getFactory(Class<?> forClass, Class<?> asClass,IContentType contentType) {
		// The declared class asClass is tried before the runtime class, and the base registry is
		// tried last.
		Map<String,IToStringViewFactory> creg = this.dregistry.get(contentType);
		if (creg!=null){
			IToStringViewFactory f = this.getFactoryForClass(asClass, creg);
			if (f!=null) return f;
			f = this.getFactoryForClass(forClass, creg);
			if (f!=null) return f;
		}
		if (this.baseRegistry!=null){
			return this.baseRegistry.getFactory(forClass,asClass, contentType);
		}
		return null;
	}

	/**
	 * Factories are matched by class name: first the class itself, then its whole superclass
	 * chain, then its interfaces. For an ArrayList with factories for both Object and List, Object
	 * wins because the superclass chain reaches it first.
	 */
	protected IToStringViewFactory getFactoryForClass(Class<?> cls, Map<String, IToStringViewFactory> creg) {
		if (creg==null || cls==null ) return null;
		IToStringViewFactory fct = creg.get(cls.getName());
		if (fct!=null) return fct;
		fct = getFactoryForClass(cls.getSuperclass(),creg);
		if (fct!=null) return fct;
		Class<?>[] clss = cls.getInterfaces();
		for (int i=0;i<clss.length;i++){
			fct = getFactoryForClass(clss[i],creg);
			if (fct!=null) return fct;			
		}
		return null;
	}




	/**
	 * Adds a String view factory <code>{@link IToStringViewFactory}</code> to be managed internally
	 * @param factories The factories to be managed.
	 */
	public void addFactories(IToStringViewFactory ... factories) {
		// Duplicates by equals are dropped. New factories are not found until init or
		// setJavaObjectViewRegistry reindexes.
		for (int i=0;i<factories.length;i++)
			this.factories.add(factories[i]);
	}

	/**
	 * Rebuilds the content type index and binds each factory to this registry.
	 * @throws InitException
	 */
	private void indexFactories() throws InitException {
		// The index is rebuilt from scratch on each call, so it always reflects the current
		// factory set.
		this.dregistry.clear();
		for(IToStringViewFactory factory : this.factories){
			Map<String,IToStringViewFactory> creg = this.dregistry.get(factory.getContentType());
			if (creg==null){
				creg= new HashMap<String, IToStringViewFactory>();
				this.dregistry.put(factory.getContentType(), creg);
			}
			for (IToStringViewFactoryExpertise expertise : factory.getExpertise()){
				// Each expertise gets its traverser from the current object view registry, which
				// is why changing that registry reindexes.
				expertise.setJavaObjectTraverser(this.getJavaObjectViewRegistry().getObjectTraversersForClass(expertise.getTargetClass()));
				// If two factories claim the same class name for one content type, the one
				// iterated later wins, and HashSet order decides which that is.
				creg.put(expertise.getTargetClass().getName(),factory); 
				factory.setRegistry(this);
				if (factory instanceof ISerializable){
					((ISerializable)(factory)).init();
				}
			}
		}
	}

	public void init() throws InitException {
		// Every factory gets initOnce before any factory is bound and indexed.
		for (IToStringViewFactory f:this.factories) f.initOnce();
		indexFactories();
	}
	public IJavaObjectStructureTraverserRegistry getJavaObjectViewRegistry() {
		return javaObjectViewRegistry;
	}
	public void setJavaObjectViewRegistry(IJavaObjectStructureTraverserRegistry registry) throws InitException {
		this.javaObjectViewRegistry = registry;
		this.indexFactories();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringFactoryRegistry#getFactories()
	 */
	public Iterable<IToStringViewFactory> getFactories() {
		// Without a base registry the live internal set is returned; otherwise a merged copy is
		// returned.
		if (this.baseRegistry==null) return factories;
		HashSet<IToStringViewFactory> s = new HashSet<IToStringViewFactory>();
		s.addAll(this.factories);
		for (IToStringViewFactory f: this.baseRegistry.getFactories()){
			s.add(f);
		}
		return s;
	}
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringFactoryRegistry#getBaseRegistry()
	 */
	public IToStringFactoryRegistry getBaseRegistry() {
		return this.baseRegistry;
	}
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringFactoryRegistry#setBaseRegistry(com.ibm.rlt.javaTextView.model.IToStringFactoryRegistry)
	 */
	public void setBaseRegistry(IToStringFactoryRegistry reg) {
		this.baseRegistry=reg;
	}
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringFactoryRegistry#toString(java.lang.Object, com.ibm.rlt.javaTextView.model.IContentType)
	 */
	public String toString(Object obj,IContentType ctype) throws IOException{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bout);
		this.writeStringView(null, obj, null, out, ctype);
		out.flush();
		return bout.toString();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringFactoryRegistry#writeStringView(java.lang.String, java.lang.Object, java.lang.Class, java.io.PrintStream, com.ibm.rlt.javaTextView.model.IContentType)
	 */
	public void writeStringView(String name,Object obj,Class<?> as_class,PrintStream out,IContentType ctype ) throws IOException{
		// obj must not be null and a factory must exist for its class and content type, or this
		// throws NullPointerException.
		IToStringViewFactory svf = this.getFactory(obj.getClass(),as_class, ctype);
		svf.writeStringView(name, obj, as_class, out);
	}
	
	
	/**
	 * Gets the shared registry, creating and initializing it on first use.
	 * @return the shared registry
	 * @throws InitException
	 */
	public static ToStringFactoryRegistry getInstance() throws InitException{
		synchronized (ToStringFactoryRegistry.class) {
			if (INSTANCE == null){
				INSTANCE = new ToStringFactoryRegistry();
				INSTANCE.init();
			}
			return INSTANCE;
		}
	}
	
}
