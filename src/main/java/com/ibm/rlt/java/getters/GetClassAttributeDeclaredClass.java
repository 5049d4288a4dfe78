package com.ibm.rlt.java.getters;

import com.ibm.rlt.classMethod.IClassOfMethods;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * This class is a java source file comment for the {@link GetClassAttributeDeclaredClass#getClassAttribute(String, Class)} static method.
 * 
 */
public class GetClassAttributeDeclaredClass implements IClassOfMethods
{

	/**
	 * Given a class, try to get the class of the named property (via public field or getter) which describes the property.
	 * 
	 * @param name the name of the field or getter
	 * @param cls the class of the field or getter
	 * @return the class of the gotten field or getter result, or <code>null</code> if none can be found
	 */
	public static Class<?> getClassAttribute(final String name, final Class<?> cls)
	{
		try
		{
			// getField sees only public fields, inherited ones included; any failure falls through
			// to the getter lookup.
			Field f = cls.getField(name);
			return f.getType();
		}
		catch (Exception x)
		{
			try
			{
				// find getter method
				String mn = "get" + name.substring(0, 1).toUpperCase() + name.substring(1);
				// "size" becomes "getSize"; only public no-argument getters match, no "is" prefix
				// is tried, and every failure yields null.
				Method m = cls.getMethod(mn);
				return m.getReturnType();
			}
			catch (Exception ex)
			{
			}
		}

		return null;
	}

}
