package com.ibm.rlt.javaTextView;

import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.java.objectView.IJavaObjectStructureTraverser;
import com.ibm.rlt.javaTextView.model.IToStringViewFactoryExpertise;

/**
 * Default expertise of a toString factory: the Java class it handles and the traverser used to walk it
 */
public class ToStringViewFactoryExpertise extends SerializableBase implements IToStringViewFactoryExpertise{
	
	private static final long serialVersionUID = -4496906812138366150L;
	private Class<?> targetClass;
	private IJavaObjectStructureTraverser javaObjectTraverser;
	
	/**
	 * Default class constructor
	 */
	public ToStringViewFactoryExpertise() {
	}

	/**
	 * Default class constructor with the target expertise Java class
	 * @param targetClass
	 */
	public ToStringViewFactoryExpertise(Class<?> targetClass) {
		// The registry indexes this expertise's factory under the name of this class.
		this.targetClass=targetClass;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringViewFactoryExpertise#getTargetClass()
	 */
	public Class<?> getTargetClass() {
		return this.targetClass;
	}
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringViewFactoryExpertise#setTargetClass(java.lang.Class)
	 */
	public void setTargetClass(Class<?> targetClass) {
		this.targetClass=targetClass;
	}
	/*
	 * Two expertises are equal when their target classes have the same name
	 */
	public boolean equals(Object obj) {
		// Equality uses class names only, so same-named classes from different class loaders
		// compare equal. The target class must be set before comparing.
		if (obj instanceof IToStringViewFactoryExpertise) 
			return this.targetClass.getName().equals(((IToStringViewFactoryExpertise)obj).getTargetClass().getName());
		return false;
	}
	public void init() throws ISerializable.InitException {
	}

	public IJavaObjectStructureTraverser getJavaObjectTraverser() {
		return javaObjectTraverser;
	}

	public void setJavaObjectTraverser(IJavaObjectStructureTraverser fact) {
		// ToStringFactoryRegistry sets this when it indexes the owning factory.
		this.javaObjectTraverser=fact;
	}
}
