package com.ibm.rlt.java.objectView;

import java.util.Set;
import java.util.Stack;

/**
 * Interface for traversing a java object structure, produce a stream of {@link IJavaObjectView} objects for one or more elements of a java object.
 * <p/>
 * Each instance of this interface is associated with traversing one object, potentially it's collection elements (if the object is a collection or map) and
 * it collection elements collection elements if are also collections, etc.
 * 
 */
public interface IJavaObjectStructureTraverser
{

	/**
	 * Return the names of the classes this traverser handles.
	 * 
	 * @return the names of the classes this traverser handles
	 */
	Set<String> getExpertise();

	/**
	 * Add class names to the ones this traverser handles.
	 * 
	 * @param names the class names to add
	 */
	void addExpertise(String... names);

	/**
	 * Return the {@link IJavaObjectStructureTraverserRegistry} managing this object structure traverser.
	 * 
	 * @return the {@link IJavaObjectStructureTraverserRegistry} managing this object structure traverser
	 */
	IJavaObjectStructureTraverserRegistry getRegistry();

	/**
	 * Set the {@link IJavaObjectStructureTraverserRegistry} managing this object structure traverser.
	 * 
	 * @param registry the {@link IJavaObjectStructureTraverserRegistry} managing this object structure traverser
	 */
	void setRegistry(IJavaObjectStructureTraverserRegistry registry);

	/**
	 * Walk the object view and it's attributes and collections entries if applicable
	 * 
	 * @param view the java object view
	 * @param x an {@link IJavaObjectStructureTraverserListener}
	 * @param objStack a stack used during recursive navigation of an object, it can be <code>null</code> and you should make subsequent calls using the same
	 *        stack to guard against cyclic links in object structure. If <code>null</code> then it will instantiate an {@link Stack}
	 */
	void walkObject(IJavaObjectView view, IJavaObjectStructureTraverserListener x, Stack<Object> objStack);

}
