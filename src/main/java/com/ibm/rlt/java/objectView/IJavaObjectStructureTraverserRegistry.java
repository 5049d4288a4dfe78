package com.ibm.rlt.java.objectView;

import com.ibm.rlt.java.ISerializable;

import java.util.Stack;

/**
 * Holds traversers, attribute filters and comparators, and looks them up by object or class;
 * walkObjectStructure starts a walk.
 */
public interface IJavaObjectStructureTraverserRegistry extends ISerializable // $codepro.audit.disable largeClass
{

	Iterable<IJavaObjectStructureTraverser> getTraversers();

	void addTraversers(IJavaObjectStructureTraverser... ts);

	Iterable<IJavaObjectStructureTraverserFilter> getFilters();

	void addAttrFilters(IJavaObjectStructureTraverserFilter... fs);

	Iterable<IJavaObjectStructureTraverserAtributeComparator> getAttrComparators();

	void addAttrComparators(IJavaObjectStructureTraverserAtributeComparator... cs);

	Iterable<String> getPrimitives();

	boolean isPrimitive(String is);

	/**
	 * The map entry traverser walks whatever this returns without a null check, so it must return
	 * a traverser for every object, null included.
	 */
	IJavaObjectStructureTraverser getObjectTraverserForObject(Object o);

	IJavaObjectStructureTraverser getObjectTraversersForClass(Class<?> cls);

	IJavaObjectStructureTraverserFilter getAttrFilterForObject(Object o);

	IJavaObjectStructureTraverserFilter getAttrFilterForClass(Class<?> cls);

	IJavaObjectStructureTraverserAtributeComparator getAttrComparatorForObject(Object o);

	IJavaObjectStructureTraverserAtributeComparator getAttrComparatorForClass(Class<?> cls);

	IJavaObjectStructureTraverserRegistry getBaseRegistry();

	void setBaseRegistry(IJavaObjectStructureTraverserRegistry registry);

	/**
	 * Walk the object structure using the proper {@link IJavaObjectStructureTraverser} for the type of object passed.
	 * 
	 * @param o the object being viewed
	 * @param name the simple name of the object
	 * @param x a listener for the object structure
	 * @param objStack a stack used during recursive navigation of an object, it can be <code>null</code> and you should make subsequent calls using the same
	 *        stack to guard against cyclic links in object structure. If <code>null</code> then it will instantiate an {@link Stack}
	 */
	void walkObjectStructure(Object o, String name, IJavaObjectStructureTraverserListener x, Stack<Object> objStack);
}
