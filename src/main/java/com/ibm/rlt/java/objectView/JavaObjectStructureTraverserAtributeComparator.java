package com.ibm.rlt.java.objectView;

import java.util.HashSet;
import java.util.Set;

public class JavaObjectStructureTraverserAtributeComparator implements IJavaObjectStructureTraverserAtributeComparator
{

	/**
	 * Shared instance; setDescending on it changes the order for every user.
	 */
	static final IJavaObjectStructureTraverserAtributeComparator INSTANCE = new JavaObjectStructureTraverserAtributeComparator();

	/**
	 * Returned by reference from getExpertise, so a change to it affects all instances.
	 */
	static final Set<String> EXPERTISE = new HashSet<String>()
	{

		/** long serialVersionUID = -163605317397534640L */
		private static final long	serialVersionUID	= -163605317397534640L;

		{
			add(String.class.getName());
			add(Comparable.class.getName());
		}
	};

	private boolean	descending;

	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(final IJavaObjectView o1, final IJavaObjectView o2)
	{
		// Compares by view name only, so a null name throws NullPointerException. Descending swaps
		// the operands instead of negating the result.
		return descending ? o2.getName().compareTo(o1.getName()) : o1.getName().compareTo(o2.getName());
	}

	/**
	 * Returns the descending.
	 * 
	 * @return the descending
	 */
	public boolean isDescending()
	{
		return descending;
	}

	/**
	 * Set the descending.
	 * 
	 * @param descending the descending to set
	 */
	public void setDescending(final boolean descending)
	{
		this.descending = descending;
	}

	/**
	 * Returns the expertise.
	 * 
	 * @return the expertise
	 */
	@Override
	public Set<String> getExpertise()
	{
		return EXPERTISE;
	}

}
