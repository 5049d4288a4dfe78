/*
 * Shared state for traversers: a mutable set of class names the traverser claims and a reference
 * to the registry that manages it. Subclasses supply walkObject; the default traverser reads the
 * registry to pick filters, comparators and child traversers.
 */
package com.ibm.rlt.java.objectView;

import com.ibm.rlt.identifiable.IdentifiableBase;
import com.ibm.rlt.java.ISerializable;

import java.util.HashSet;
import java.util.Set;

public abstract class JavaObjectStructureTraverserBase extends IdentifiableBase implements IJavaObjectStructureTraverser, ISerializable
{

	/** long serialVersionUID */
	private static final long									serialVersionUID	= 4409387817805119502L;

	private Set<String>													expertise					= new HashSet<String>();

	private IJavaObjectStructureTraverserRegistry	registry;


	/**
	 * Returns the expertise.
	 * 
	 * @return the expertise
	 */
	@Override
	public Set<String> getExpertise()
	{
		return expertise;
	}

	/**
	 * Set the expertise.
	 * 
	 * @param expertise the expertise to set
	 */
	public void setExpertise(final Set<String> expertise)
	{
		// Stores the reference, not a copy, so later addExpertise calls change the passed set,
		// which may be shared with other owners.
		this.expertise = expertise;
	}

	/**
	 * @see com.ibm.rlt.java.objectView.IJavaObjectStructureTraverser#addExpertise(java.lang.String[])
	 */
	@Override
	public void addExpertise(final String... names)
	{
		for (int i = 0; i < names.length; i++)
			expertise.add(names[i]);
	}

	@Override
	public IJavaObjectStructureTraverserRegistry getRegistry()
	{
		return registry;
	}

	@Override
	public void setRegistry(IJavaObjectStructureTraverserRegistry registry)
	{
		this.registry = registry;
	}

	/**
	 * Does no initialisation work; subclasses may override it.
	 */
	@Override
	public void init() throws InitException
	{
	}

}
