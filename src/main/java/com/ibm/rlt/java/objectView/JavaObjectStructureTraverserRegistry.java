package com.ibm.rlt.java.objectView;

import com.ibm.rlt.identifiable.IdentifiableBase;
import com.ibm.rlt.java.ISerializable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * This class represents the default {@link IJavaObjectStructureTraverserRegistry registry} of object view
 * factories for Java object. It defines what to do for several Java native types (primitive types, list,
 * maps, etc...).
 * 
 * 
 */
public class JavaObjectStructureTraverserRegistry extends IdentifiableBase implements IJavaObjectStructureTraverserRegistry {
	private static final long serialVersionUID = -6658054745823545282L;

	/**
	 * the shared default registry, created lazily
	 */
	private static JavaObjectStructureTraverserRegistry DEFAULT_REGISTRY;

	/**
	 * Optional fallback registry. Lookups try it after the exact class here and before the
	 * superclass and interface walk. isPrimitive and getTraversers include it, while getFilters,
	 * getAttrComparators and getPrimitives return only local entries.
	 */
	private IJavaObjectStructureTraverserRegistry baseRegistry;

	public JavaObjectStructureTraverserRegistry() {
		// Field initializers run before this body, so defaultTraverser and the index maps already
		// exist here.
		defaultTraverser.setRegistry(this);

		// These are shared static INSTANCE objects, so every registry constructed calls
		// setRegistry on them again and they point at the most recently built one.
		addTraverser(JavaObjectStructureTraverserOfPrimitiveObject.INSTANCE);
		addTraverser(JavaObjectStructureTraverserDefault.INSTANCE);
		addTraverser(JavaObjectStructureTraverserMapEntry.INSTANCE);

	}

	/**
	 * 
	 * @return the shared default registry, created on first call
	 */

	public static JavaObjectStructureTraverserRegistry getDefaultInstance() {
		// Creation happens under the class lock so concurrent first callers share one registry.
		synchronized (JavaObjectStructureTraverserRegistry.class) {
			if (DEFAULT_REGISTRY == null) {
				DEFAULT_REGISTRY = new JavaObjectStructureTraverserRegistry();
			}
		}
		return DEFAULT_REGISTRY;
	}

	private IJavaObjectStructureTraverser defaultTraverser = new JavaObjectStructureTraverserDefault();

	/**
	 * The index of the factory by full class name
	 */
	private volatile Map<String, IJavaObjectStructureTraverser> primitiveRegistry = new HashMap<String, IJavaObjectStructureTraverser>();
	/**
	 * The index of the factory by traversed class name
	 */
	private volatile Map<String, IJavaObjectStructureTraverser> traverserIndex = new HashMap<String, IJavaObjectStructureTraverser>();
	private volatile Map<String, IJavaObjectStructureTraverserFilter> filterIndex = new HashMap<String, IJavaObjectStructureTraverserFilter>();
	private volatile Map<String, IJavaObjectStructureTraverserAtributeComparator> comparatorlIndex = new HashMap<String, IJavaObjectStructureTraverserAtributeComparator>();

	/**
	 * Get the factories registered in the registry
	 * 
	 * @return
	 */
	public Iterable<IJavaObjectStructureTraverser> getTraversers() {
		// Without a base registry this is a live view of the index values; with one, a new set
		// merging both, listing each traverser once.
		if (baseRegistry == null)
			return traverserIndex.values();
		else {
			Set<IJavaObjectStructureTraverser> t = new HashSet<IJavaObjectStructureTraverser>(traverserIndex.values());
			for (IJavaObjectStructureTraverser iObjectTraverser : baseRegistry.getTraversers()) {
				t.add(iObjectTraverser);
			}
			return t;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void addTraversers(IJavaObjectStructureTraverser... factories) {

		for (int i = 0; i < factories.length; i++)
			addTraverser(factories[i]);
	}

	/**
	 * add a factory to the registry
	 * 
	 * @param f
	 */
	public void addTraverser(IJavaObjectStructureTraverser f) {
		// A traverser registered for an already indexed class replaces the earlier one.
		indexFactory(f);
		f.setRegistry(this);
	}

	/**
	 * Index a factory for the classes it specifies in it's expertise set {@link IJavaObjectStructureTraverser#getExpertise()}
	 * 
	 * @param f
	 */
	void indexFactory(IJavaObjectStructureTraverser f) {
		// Expertise entries are stored verbatim as keys, so they must match getClassIdentifier, by
		// default Class.getName() forms such as java.lang.String or [I. A null or empty set throws
		// Error.
		Set<String> expertise = f.getExpertise();
		if (expertise != null && expertise.size() != 0) {

			for (String c : expertise) {
				traverserIndex.put(c, f);

				// index the factory in the primitive index too is applicable
				if (f instanceof IJavaObjectStructureTraverserOfPrimitiveObject)
					primitiveRegistry.put(c, f);
			}
		} else
			throw new Error("A object view factory must expose at least one class"); //$NON-NLS-1$
	}

	/**
	 * Return the factory to use to traverse the given object. By default the {@link JavaObjectStructureTraverserOfNullObject}
	 * factory is returned if the object is {@code null}
	 * 
	 * @see #getObjectTraversersForClass(Class)
	 * @param o
	 * @return the object factory to use
	 */
	public IJavaObjectStructureTraverser getObjectTraverserForObject(Object o) {
		// Only this lookup accepts null; the filter and comparator variants call obj.getClass()
		// and need a non-null object.
		if (o == null)
			return JavaObjectStructureTraverserOfNullObject.INSTANCE;
		else
			return getObjectTraversersForClass(o.getClass());
	}

    public IJavaObjectStructureTraverserFilter getAttrFilterForObject(Object obj) {
        return getAttrFilterForClass(obj.getClass());
    }

    public IJavaObjectStructureTraverserAtributeComparator getAttrComparatorForObject(Object obj) {
        return getAttrComparatorForClass(obj.getClass());
    }

	/**
	 * Load the class identifier
	 * 
	 * @param clazz
	 * @return
	 */
	protected String getClassIdentifier(Class<?> clazz) {
		// Subclasses may change the key scheme; all lookups use it, but indexFactory and the add
		// methods store expertise strings unchanged.
		return clazz.getName();
	}

	/**
	 * Find the most suitable traverser for a class. First the factory exposing the class in it's
	 * expertise set is used, then the factory exposing the superclass of the class is used, then the
	 * factory exposing one of the interfaces of the class is used, then the factory exposing the object
	 * superclass is used.
	 * 
	 * @param clazz
	 * @return
	 */
	public IJavaObjectStructureTraverser getObjectTraversersForClass(Class<?> clazz) {

		// Order: exact class here, then the base registry, then the superclass chain without
		// Object, then interfaces in declaration order, then the local Object entry. A result
		// identical to an Object traverser counts as no match, so a specific traverser found
		// higher up always beats the generic one.
		IJavaObjectStructureTraverser i = traverserIndex.get(getClassIdentifier(clazz));
		if (i != null)

			return i;
		// did not find the factory
		// the class should then exist in the base
		// registry
		else if (baseRegistry != null) {
			i = baseRegistry.getObjectTraversersForClass(clazz);
			// The base registry falls back to its own Object traverser; that result is rejected
			// here so the local superclass and interface search still runs.
			if (i != null && i != baseRegistry.getObjectTraversersForClass(Object.class))
				return i;

		}
		IJavaObjectStructureTraverser objectTraverser = traverserIndex.get(getClassIdentifier(Object.class));
		// look in the superclass
		if (clazz.getSuperclass() != null && !clazz.getSuperclass().getName().equals(Object.class.getName())) {

			// Recursing on the superclass repeats the base-registry check at every level of the
			// hierarchy.
			i = getObjectTraversersForClass(clazz.getSuperclass());
			if (i != null && i != objectTraverser)
				return i;

		}
		// look in the interfaces
		Class<?>[] is = clazz.getInterfaces();
		// Interfaces and primitive types have no superclass and go straight to this search; the
		// first interface with a match wins.
		if (is != null) {
			for (int j = 0; j < is.length; j++) {
				i = getObjectTraversersForClass(is[j]);
				if (i != null && i != objectTraverser)
					return i;

			}
		}

		return objectTraverser;
	}

	public IJavaObjectStructureTraverserFilter getAttrFilterForClass(Class<?> clazz) {

		// Same order as for traversers, but only null means no match, so an Object-level filter
		// from the base registry ends the search at once. Returns null when nothing, not even
		// Object, is registered.
		IJavaObjectStructureTraverserFilter i = filterIndex.get(getClassIdentifier(clazz));
		if (i != null)
			return i;
		// did not find the factory
		// the class should then exist in the base
		// registry
		else if (baseRegistry != null) {
			i = baseRegistry.getAttrFilterForClass(clazz);
			if (i != null)
				return i;

		}
		// look in the superclass
		if (clazz.getSuperclass() != null && !clazz.getSuperclass().getName().equals(Object.class.getName())) {

			i = getAttrFilterForClass(clazz.getSuperclass());
			if (i != null)
				return i;

		}
		// look in the interfaces
		Class<?>[] is = clazz.getInterfaces();
		if (is != null) {
			for (int j = 0; j < is.length; j++) {
				i = getAttrFilterForClass(is[j]);
				if (i != null)
					return i;

			}
		}

		return filterIndex.get(getClassIdentifier(Object.class));
	}

	public IJavaObjectStructureTraverserAtributeComparator getAttrComparatorForClass(Class<?> clazz) {

		IJavaObjectStructureTraverserAtributeComparator i = comparatorlIndex.get(getClassIdentifier(clazz));
		if (i != null)
			return i;
		// did not find the factory
		// the class should then exist in the base
		// registry
		else if (baseRegistry != null) {
			i = baseRegistry.getAttrComparatorForClass(clazz);
			if (i != null)
				return i;

		}
		// look in the superclass
		if (clazz.getSuperclass() != null && !clazz.getSuperclass().getName().equals(Object.class.getName())) {

			i = getAttrComparatorForClass(clazz.getSuperclass());
			if (i != null)
				return i;

		}
		// look in the interfaces
		Class<?>[] is = clazz.getInterfaces();
		if (is != null) {
			for (int j = 0; j < is.length; j++) {
				i = getAttrComparatorForClass(is[j]);
				if (i != null)
					return i;

			}
		}

		return comparatorlIndex.get(getClassIdentifier(Object.class));
	}

	public void init() throws ISerializable.InitException {
	}

	/**
	 * Determines if the class is a java primitive
	 * 
	 * @param clazz
	 *            - the fully qualified name of the class
	 * @return <code>true</code> if the class is a java primitive
	 */
	public boolean isPrimitive(String clazz) {
		// clazz is a class name, matched against the expertise keys of primitive traversers here
		// and in the base registry.
		if (primitiveRegistry.containsKey(clazz))
			return true;
		if (baseRegistry != null && baseRegistry.isPrimitive(clazz))
			return true;

		return false;

	}

	public IJavaObjectStructureTraverserRegistry getBaseRegistry() {
		return baseRegistry;
	}

	public void setBaseRegistry(IJavaObjectStructureTraverserRegistry reg) {
		this.baseRegistry = reg;
	}

    public Iterable<IJavaObjectStructureTraverserFilter> getFilters() {
        return filterIndex.values();
    }

    /**
     * Unlike addTraverser there is no check for empty expertise and no registry back-link; an
     * empty set registers nothing. A later filter replaces an earlier one for the same key.
     */
    public void addAttrFilters(IJavaObjectStructureTraverserFilter... filters) {
        for (int i = 0; i < filters.length; i++) {
            for (String clazz : filters[i].getExpertise()) {
                filterIndex.put(clazz, filters[i]);
            }
        }
    }

    public Iterable<IJavaObjectStructureTraverserAtributeComparator> getAttrComparators() {
        return comparatorlIndex.values();
    }
	
    public void addAttrComparators(IJavaObjectStructureTraverserAtributeComparator... comparators) {
        for (int i = 0; i < comparators.length; i++) {
            for (String clazz : comparators[i].getExpertise()) {
                comparatorlIndex.put(clazz, comparators[i]);
            }
        }
    }
	
    public Iterable<String> getPrimitives() {
        return primitiveRegistry.keySet();
    }
    
    /**
     * A null obj goes to the null-object traverser, so null is accepted here.
     */
    public void walkObjectStructure(Object obj, String pName, IJavaObjectStructureTraverserListener yielder, Stack<Object> objStack) {
        
        IJavaObjectStructureTraverser t = this.getObjectTraverserForObject(obj);
        
        t.walkObject(new JavaObjectView(pName, obj), yielder, objStack);
    }
}
