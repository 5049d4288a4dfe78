/*
 * Walks an object graph depth-first and reports it to a listener. walkObject checks the shared
 * path stack for cycles, fires a start event, visits the object's non-volatile fields and then the
 * elements of a map, collection or array, and fires the end event. Each child gets a view one
 * level deeper with the current view as parent. The registry picks the child's traverser, so
 * recursion passes between this class and whatever traverser it returns.
 */
package com.ibm.rlt.java.objectView;

import com.ibm.rlt.java.getters.GetAllClassFieldsMethod;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class JavaObjectStructureTraverserDefault extends JavaObjectStructureTraverserBase
{

	/** long serialVersionUID = -7217555826899539440L */
	private static final long								serialVersionUID			= -7217555826899539440L;

	/**
	 * Singleton whose registry starts unset; setRegistry must be called before walking, because
	 * walkObject reads the registry for every object.
	 */
	public static final IJavaObjectStructureTraverser	INSTANCE					= new JavaObjectStructureTraverserDefault();

	static final String								COLLECTION_ELEMENT_NAME		= "element";

	static final String								MAP_ENTRY_NAME				= "entry";

	public JavaObjectStructureTraverserDefault()
	{
		super();
		addExpertise(Object.class.getName());
	}

	/**
	 * @see com.ibm.rlt.java.objectView.IJavaObjectStructureTraverser#walkObject(com.ibm.rlt.java
	 *      .objectView.IJavaObjectView,
	 *      com.ibm.rlt.java.objectView.IJavaObjectStructureTraverserListener, java.util.Stack)
	 */
	@Override
	public void walkObject(final IJavaObjectView view, final IJavaObjectStructureTraverserListener x, Stack<Object> objStack)
	{
		// A null stack starts a new walk; recursive calls pass the same stack so the cycle check
		// sees the whole path.
		if (objStack == null)
			objStack = new Stack<Object>();
		// Stack.contains uses equals, so an object equal to one already on the path is skipped as
		// well; a skipped object gets no start or end event.
		if (objStack.contains(view.getObject()))
			return;/* guard against cycle */

		try
		{
			Object o = view.getObject();
			// Pushed inside the try, so the outer finally pops it even when a listener or child
			// walk throws.
			objStack.add(o);

			// The object must be non-null, since its class selects the filter and comparator; a
			// null filter means every child is walked, and a null comparator means fields keep
			// their collected order.
			Class<?> ocls = o.getClass();
			IJavaObjectStructureTraverserFilter filter = getRegistry().getAttrFilterForClass(ocls);
			IJavaObjectStructureTraverserAtributeComparator acomp = getRegistry().getAttrComparatorForClass(ocls);

			try
			{
				view.setTraverser(this);
				view.setStart(true);
				view.setEnd(false);

				x.startStructuredView(view);

				walkObjectAttributes(view, x, filter, acomp, objStack);
				walkObjectCollectionElements(view, x, filter, acomp, objStack);
			}
			finally
			{
				view.setStart(false);
				view.setEnd(true);

				// Runs in finally, so every start event gets a matching end event.
				x.endStructuredView(view);
			}
		}
		finally
		{
			objStack.pop();
		}
	}

	/**
	 * Fields come from the object's own class first, then each superclass. A value is read
	 * directly; if that throws, as it does for a private field, the public getter is tried and the
	 * getter flag records it. A field that fails both ways is skipped with no event.
	 */
	public void walkObjectAttributes(final IJavaObjectView view, final IJavaObjectStructureTraverserListener x, final IJavaObjectStructureTraverserFilter filter,
			final IJavaObjectStructureTraverserAtributeComparator acomp, Stack<Object> objStack)
	{
		JavaObjectView v = new JavaObjectView();
		Object obj = view.getObject();
		IJavaObjectStructureTraverserRegistry reg = getRegistry();
		v.setParent(view);
		v.setLevel(view.getLevel() + 1);

		/* walk fields */
		List<Field> fields = GetAllClassFieldsMethod.getAllClassNonVolatileFields(obj.getClass());
		List<IJavaObjectView> views = new ArrayList<IJavaObjectView>();

		// With no comparator, one view is reused and each accepted field is walked at once; the
		// filter sees the view after its name, value and traverser are set.
		if (acomp == null)
			for (Field field : fields)
			{
				v.clear();
				v.setName(field.getName());

				Object value;
				boolean getter;
				try
				{
					value = field.get(obj);
					getter = false;
				}
				catch (Throwable x2)
				{
					try
					{
						value = getFieldValue(obj, field);
						getter = true;
					}
					catch (Throwable ex)
					{
						continue;
					}
				}
				v.setObject(value);
				v.setGetter(getter);
				// The registry receives the runtime value, not the field's declared type.
				v.setTraverser(reg.getObjectTraverserForObject(v.getObject()));

				boolean processAttribute = true;
				if (filter != null && !filter.accept(v))
					processAttribute = false;

				if (processAttribute)
					v.getTraverser().walkObject(v, x, objStack);
			}
		else
		{
			// With a comparator, each field needs its own view, because every view must survive
			// until the sort; walking starts only after all fields are read and filtered.
			for (Field field : fields)
			{
				Object value;
				boolean getter;
				try
				{
					value = field.get(obj);
					getter = false;
				}
				catch (Throwable x2)
				{
					try
					{
						value = getFieldValue(obj, field);
						getter = true;
					}
					catch (Throwable ex)
					{
						continue;
					}
				}

				v = new JavaObjectView(field.getName(), value);
				v.setParent(view);
				v.setLevel(view.getLevel() + 1);
				v.setGetter(getter);
				v.setTraverser(reg.getObjectTraverserForObject(v.getObject()));

				boolean processAttribute = true;
				if (filter != null && !filter.accept(v))
					processAttribute = false;

				if (processAttribute)
					views.add(v);
			}
			// For example, the name comparator turns fields b, a into a, b, or keeps b, a when
			// descending.
			Collections.sort(views, acomp == null ? JavaObjectStructureTraverserAtributeComparator.INSTANCE : acomp);

			for (IJavaObjectView cv : views)
				cv.getTraverser().walkObject(cv, x, objStack);
		}
	}

	public void walkObjectCollectionElements(final IJavaObjectView view, final IJavaObjectStructureTraverserListener x, final IJavaObjectStructureTraverserFilter filter,
			final IJavaObjectStructureTraverserAtributeComparator acomp, Stack<Object> objStack)
	{
		Object o = view.getObject();

		// Map is tested before Collection, so a type implementing both is walked only as a map.
		// Arrays go through reflection, so Array.get boxes each primitive element.
		if (o instanceof Map<?, ?>)
			walkObjectMapEntries(view, x, filter, acomp, objStack);
		else if (o instanceof Collection<?>)
			walkObjectCollectionEntries(view, x, filter, acomp, objStack);
		else if (o.getClass().isArray())
			walkObjectArrayEntries(view, x, filter, acomp, objStack);
	}

	public void walkObjectMapEntries(final IJavaObjectView view, final IJavaObjectStructureTraverserListener x, final IJavaObjectStructureTraverserFilter filter,
			final IJavaObjectStructureTraverserAtributeComparator acomp, Stack<Object> objStack)
	{
		// One view named entry is reused for every entry and handed to the map-entry traverser;
		// acomp is not applied, so entries follow the map's iteration order.
		Map<?, ?> o = (Map<?, ?>) view.getObject();

		JavaObjectView v = new JavaObjectView();
		v.setParent(view);
		v.setLevel(view.getLevel() + 1);
		v.setName(MAP_ENTRY_NAME);

		IJavaObjectStructureTraverser f = getMapEntryTraverser();
		for (final Map.Entry<?, ?> c : o.entrySet())
			walkObjectMapEntry(v, c, x, filter, f, objStack);
	}

	public void walkObjectMapEntry(final IJavaObjectView v, Object e, final IJavaObjectStructureTraverserListener x, final IJavaObjectStructureTraverserFilter filter,
			final IJavaObjectStructureTraverser f, Stack<Object> objStack)
	{
		/* traverse */
		v.setObject(e);
		boolean processAttribute = true;
		if (filter != null && filter != null)
		{
			if (!filter.accept(v))
				processAttribute = false;
		}
		if (processAttribute)
			f.walkObject(v, x, objStack);
	}

	public IJavaObjectStructureTraverser getMapEntryTraverser()
	{
		return JavaObjectStructureTraverserMapEntry.INSTANCE;
	}

	public void walkObjectCollectionEntries(final IJavaObjectView view, final IJavaObjectStructureTraverserListener x, final IJavaObjectStructureTraverserFilter filter,
			final IJavaObjectStructureTraverserAtributeComparator acomp, Stack<Object> objStack)
	{
		Collection<?> o = (Collection<?>) view.getObject();

		JavaObjectView v = new JavaObjectView();
		v.setParent(view);
		v.setLevel(view.getLevel() + 1);
		v.setName(COLLECTION_ELEMENT_NAME);
		v.setCollectionElement(true);

		// walkObjectCollectionEntry assigns only its own parameter, so f is null on every call and
		// the traverser is looked up again for each element.
		IJavaObjectStructureTraverser f = null;
		for (final Object c : o)
			walkObjectCollectionEntry(v, c, x, filter, f, objStack);
	}

	public void walkObjectCollectionEntry(final IJavaObjectView v, Object e, final IJavaObjectStructureTraverserListener x, final IJavaObjectStructureTraverserFilter filter,
			IJavaObjectStructureTraverser f, Stack<Object> objStack)
	{
		if (f == null)
		{
			f = getRegistry().getObjectTraverserForObject(e);
			v.setTraverser(f);
		}

		v.setObject(e);
		boolean processAttribute = true;
		if (filter != null && filter != null)
		{
			if (!filter.accept(v))
				processAttribute = false;
		}
		if (processAttribute)
			f.walkObject(v, x, objStack);
	}

	public void walkObjectArrayEntries(final IJavaObjectView view, final IJavaObjectStructureTraverserListener x, final IJavaObjectStructureTraverserFilter filter,
			final IJavaObjectStructureTraverserAtributeComparator acomp, Stack<Object> objStack)
	{
		Object o = view.getObject();

		IJavaObjectStructureTraverser f = null;
		JavaObjectView v = new JavaObjectView();
		v.setParent(view);
		v.setLevel(view.getLevel() + 1);
		v.setName(COLLECTION_ELEMENT_NAME);
		v.setCollectionElement(true);

		int n = Array.getLength(o);
		for (int i = 0; i < n; i++)
		{
			Object e = Array.get(o, i);
			walkObjectCollectionEntry(v, e, x, filter, f, objStack);
		}
	}

	/**
	 * Given an object, try to get the value of the field via its getter.
	 * 
	 * @param obj the object which should supply the name property
	 * @param fld the field to obtain the value of
	 * @return the value returned by the field's getter
	 * @throws Exception if the getter cannot be found or invoked
	 */
	public Object getFieldValue(final Object obj, final Field fld) throws Exception
	{
		String mn = fieldToGetter(fld);

		Object value = null;

		// getMethod finds only public methods, inherited ones included; lookup or invocation
		// failures propagate to walkObjectAttributes, which then skips the field.
		Method m = obj.getClass().getMethod(mn);
		value = m.invoke(obj);

		return value;
	}

	protected String fieldToGetter(final Field fld)
	{
		String name = fld.getName();
		String prefix = "get";
		// A boolean field active maps to isActive; a String field name maps to getName.
		if (fld.getType() == Boolean.class || fld.getType() == boolean.class)
			prefix = "is";
		return prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	protected String getterToField(final String name)
	{
		// Drops three leading characters and lowercases the fourth: getName gives name. The input
		// needs at least four characters.
		return Character.toLowerCase(name.charAt(3)) + name.substring(4);
	}

}
