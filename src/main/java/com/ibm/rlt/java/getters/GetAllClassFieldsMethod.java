package com.ibm.rlt.java.getters;

import com.ibm.rlt.classMethod.IClassOfMethods;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is a java source file comment for the {@link GetAllClassFieldsMethod#getAllClassFields(Object)} static method.
 * 
 */
public class GetAllClassFieldsMethod implements IClassOfMethods
{

	/**
	 * Return all fields of an object.
	 * 
	 * @param o the object to extract field from
	 * @return set of fields of an object, this is as a list not a set as multiple cannot be differentiated
	 */
	public static List<Field> getAllClassFields(final Object o)
	{
		// Throws NullPointerException for a null object; fields come from the runtime class, not
		// from the declared type of the reference.
		return getAllClassFields(o.getClass());
	}

	/**
	 * Return all fields of an object.
	 * 
	 * @param cls the class to extract fields from
	 * @return set of fields of an object, this is as a list not a set as multiple cannot be differentiated
	 */
	public static List<Field> getAllClassFields(Class<?> cls)
	{
		List<Field> flds = new ArrayList<Field>();
		// Walks from cls up to Object, so subclass fields come before each superclass's. A field
		// that hides a superclass field of the same name appears once per declaring class, hence a
		// list. A null cls throws NullPointerException.
		do
		{
			addDeclaredClassFields(cls, flds);

			cls = cls.getSuperclass();
		}
		while (cls != null);

		return flds;
	}

	/**
	 * Add all fields of an object.
	 * 
	 * @param cls the class to extract field from
	 * @param flds a container of fields
	 */
	public static void addDeclaredClassFields(final Class<?> cls, final List<Field> flds)
	{
		// getDeclaredFields includes private, static and synthetic fields but not inherited ones.
		Field[] fa = cls.getDeclaredFields();
		for (int i = 0; i < fa.length; i++)
			flds.add(fa[i]);
	}

	/**
	 * Return all non-volatile fields of an object.
	 * 
	 * @param cls the class to extract fields from
	 * @return set of fields of an object, this is as a list not a set as multiple cannot be differentiated
	 */
	public static List<Field> getAllClassNonVolatileFields(Class<?> cls)
	{
		List<Field> flds = new ArrayList<Field>();
		do
		{
			addDeclaredClassNonVolatileFields(cls, flds);

			cls = cls.getSuperclass();
		}
		while (cls != null);

		return flds;
	}

	/**
	 * Add all non-volatile fields of an object.
	 * 
	 * @param cls the class to extract field from
	 * @param flds a container of fields
	 */
	public static void addDeclaredClassNonVolatileFields(final Class<?> cls, final List<Field> flds)
	{
		Field[] fa = cls.getDeclaredFields();
		// Only the volatile modifier is filtered; transient and static fields are still added.
		for (int i = 0; i < fa.length; i++)
			if (!Modifier.isVolatile(fa[i].getModifiers()))
				flds.add(fa[i]);
	}

}
