package com.ibm.rlt.java.objectView;

import java.util.Set;

/**
 * Decides which attribute views a walk keeps; getExpertise returns the names of the classes this
 * filter handles.
 */
public interface IJavaObjectStructureTraverserFilter
{

	/**
	 * Return <code>true</code> if the field represented by the passed attributeView SHOULD BE ACCEPTED, return <code>false</code> if the field represented
	 * by the passed attributeView SHOULD BE REJECTED.
	 * 
	 * @param attributeView the java object view of a field/class attribute
	 * @return <code>true</code> if the field represented by the passed attributeView SHOULD BE ACCEPTED, <code>false</code> if the field represented by the
	 *         passed attributeView SHOULD BE REJECTED
	 */
	boolean accept(IJavaObjectView attributeView);

	Set<String> getExpertise();

}
