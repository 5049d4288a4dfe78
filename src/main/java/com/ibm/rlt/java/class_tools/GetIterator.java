/*
 * Adapts arrays, maps, iterators and iterables to Iterable, so callers can loop over any of them
 * the same way. getIterator picks the adapter by runtime type, and isIterable tests the same four
 * cases. Maps are walked as entries sorted by key, arrays are read by reflection so primitive
 * arrays work too, and a bare Iterator is wrapped without copying.
 */
package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NoSuchElementException;

@ClassOfMethods
public class GetIterator implements IClassOfMethods
{

	/**
	 * A simple static class to allow iteration over a Map
	 */
	public static class MapIterator implements Iterator<Map.Entry<?, ?>>, Iterable<Map.Entry<?, ?>>
	{

		private List<Entry<?, ?>> entries;
		private Iterator<Entry<?, ?>> entryIterator;

		public MapIterator(Map<?, ?> map)
		{
			// Entries are copied into a list and sorted once here, so later changes to the map are
			// not seen.
			entries = new ArrayList<Entry<?, ?>>(map.entrySet());
			Collections.sort(entries, new Comparator<Map.Entry<?, ?>>()
			{
				@Override
				@SuppressWarnings({ "rawtypes", "unchecked" })
				public int compare(Entry<?, ?> o1, Entry<?, ?> o2)
				{
					// Comparable keys use their natural order, with the second key passed to the
					// first key's compareTo. Other keys fall back to hash code order, and keys
					// with equal hash codes keep their map order because the sort is stable.
					if (o1.equals(o2)) return 0;
					Object k1 = o1.getKey();
					Object k2 = o2.getKey();

					if (k1 instanceof Comparable<?>) { return ((Comparable)k1).compareTo((Comparable)k2); }

					return Integer.compare(k1.hashCode(), k2.hashCode());
				}
			});
			entryIterator = entries.iterator();
		}

		@Override
		public Iterator<Map.Entry<?, ?>> iterator()
		{
			// Returns itself, so the entries can be walked only once; a second for-each loop sees
			// nothing.
			return this;
		}

		@Override
		public boolean hasNext()
		{
			return entryIterator.hasNext();
		}

		@Override
		public Entry<?, ?> next()
		{
			return entryIterator.next();
		}

		@Override
		public void remove()
		{
		}

	}

	/**
	 * Tells whether an iterable can be created out of the object
	 * 
	 * @param obj
	 */
	public static boolean isIterable(Object obj)
	{
		// obj must be non-null. The four accepted cases match those handled by getIterator.
		if (obj.getClass().isArray()) return true;

		if (obj instanceof Map<?, ?>) return true;
		if (obj instanceof Iterator<?>) return true;

		if (obj instanceof Iterable<?>) return true;

		return false;
	}

	/**
	 * Allows creation of an iterable out of any object
	 * 
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public static Iterable<?> getIterator(Object obj)
	{
		if (obj.getClass().isArray()) return new ArrayIterator<Object>(obj);

		if (obj instanceof Map<?, ?>) return new MapIterator((Map<?, ?>)obj);

		if (obj instanceof Iterator<?>) return new IteratorWrapper<Object>((Iterator<Object>)obj);

		if (obj instanceof Iterable<?>) { return (Iterable<?>)obj; }
		// Any other type gives null, which isIterable reports in advance.
		return null;
	}

	/**
	 * A Generic iterator on an array of objects
	 */
	public static class ArrayIterator<V> implements Iterator<V>, Iterable<V>
	{
		private Object	array;
		int				pos	= 0;

		public ArrayIterator(Object values)
		{
			this.array = values;
			this.pos = 0;
		}

		public boolean hasNext()
		{
			if (array == null)
			{
				return false;
			}
			// The length is read reflectively on each call. This lets primitive arrays work, with
			// their elements coming back boxed from Array.get.
			if (pos < Array.getLength(array))
				return true;
			else
				return false;
		}

		@SuppressWarnings("unchecked")
		public V next()
		{
			if (!hasNext())
				throw new NoSuchElementException();
			V value = (V)Array.get(array, pos);

			pos++;
			return value;
		}

		public void remove()
		{
			Array.set(array, pos, null);
		}

		public Iterator<V> iterator()
		{
			return this;
		}
	}

	/**
	 * An iterable class wrapping any iterator
	 */
	public static class IteratorWrapper<V> implements Iterable<V>
	{
		private Iterator<V>	itr;

		@SuppressWarnings("unchecked")
		public IteratorWrapper(Iterator<?> itr)
		{
			this.itr = (Iterator<V>)itr;
		}

		public Iterator<V> iterator()
		{
			// Hands out the same wrapped iterator every time, so the Iterable can be looped over
			// only once.
			return itr;
		}

	}

}
