/*
 * Filter interface with two adapters that convert between a filter and a Comparable. An accepted
 * item compares as 0 and a rejected one as 1, and FilterProxy accepts exactly the items whose
 * compareTo result is 0.
 */
package com.ibm.rlt.java;

public interface IFilter<T>
	{
	public boolean
			accept	( T item );

	static class ComparableProxy<T> implements Comparable<T>
		{
		private IFilter<T>
			filter;

		public ComparableProxy(
				IFilter<T> filter
			)
			{
			this.filter =
					filter;
			}

		public int
			compareTo(T o)
			{
			return
					filter.accept(o) ? 0 : 1;
			}
		}

	static class FilterProxy<T> implements IFilter<T>
		{
		private Comparable<T>
			comparable;

		public FilterProxy(
				Comparable<T> c
			)
			{
			this.comparable =
					c;
			}

		public boolean
			accept(T o)
			{
			if	( comparable.compareTo(o) == 0 )
				{
				return
						true;
				}

			return
				false;
			}
		}
	}
