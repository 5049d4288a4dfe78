/*
 * Pairs a target class with a Java object structure traverser; view factories expose these entries
 * as their expertise.
 */
package com.ibm.rlt.javaTextView.model;

import com.ibm.rlt.java.objectView.IJavaObjectStructureTraverser;

public interface IToStringViewFactoryExpertise {
	public Class<?> getTargetClass();
	public void setTargetClass(Class<?> targetClass);
	
	public IJavaObjectStructureTraverser getJavaObjectTraverser();
	public void setJavaObjectTraverser(IJavaObjectStructureTraverser traverser);
}
