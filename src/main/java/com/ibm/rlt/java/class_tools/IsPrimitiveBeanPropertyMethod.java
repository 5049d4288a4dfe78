package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@ClassOfMethods
public class IsPrimitiveBeanPropertyMethod implements IClassOfMethods {
	/**
	 * Holds the simple names and the fully qualified names, so either form matches. Besides the
	 * primitives, it treats String, Date, File, URL and URI as simple values.
	 */
	private static Set<String> PRIMITIVE_NAMES = new HashSet<String>() {
		private static final long serialVersionUID = 8649925095913781006L;

	{
		// Get the primitive names that have boxing objects:
		
		add("byte");
		add(Byte.class.getSimpleName());
		add(Byte.class.getName());
		
		add("short");
		add(Short.class.getSimpleName());
		add(Short.class.getName());

		add("int");
		add(Integer.class.getSimpleName());
		// Number is listed here, so a property declared as Number also counts as primitive.
		add(Number.class.getSimpleName());
		add(Integer.class.getName());
		add(Number.class.getName());

		add("long");
		add(Long.class.getSimpleName());
		add(Long.class.getName());

		add("float");
		add(Float.class.getSimpleName());
		add(Float.class.getName());

		add("double");
		add(Double.class.getSimpleName());
		add(Double.class.getName());

		add("boolean");
		add(Boolean.class.getSimpleName());
		add(Boolean.class.getName());

		add("char");
		add(Character.class.getSimpleName());
		add(Character.class.getName());
		
		add(String.class.getSimpleName());
		add(String.class.getName());
		
		add(Date.class.getSimpleName());
		add(Date.class.getName());
		
		add(File.class.getSimpleName());
		add(File.class.getName());
		
		add(URL.class.getSimpleName());
		add(URL.class.getName());		

		add(URI.class.getSimpleName());
		add(URI.class.getName());	
	}};
	
	/**
	 * Determine if the name is the simple or full name of a primitive.
	 * @param name simple name of class, or primitive name
	 * @return If the name is a simple primitive class name
	 */
	public static boolean isPrimitiveClassName(String name) {
		// The match is exact and case-sensitive. A null name gives false.
		return PRIMITIVE_NAMES.contains(name);
	} // isPrimitiveClassName

	/**
	 * Determine if the given bean property is one of the primitive Java class types.
	 * 
	 * @param o	bean object
	 * @param prop name of property
	 * @return if property of bean is a primitive type
	 */
	public static boolean isPrimitiveBeanProperty(Object o, String prop) {
		try {
			// Only the simple name is checked, so a class in another package with a listed simple
			// name, such as Date, also matches. A missing property gives false instead of an
			// exception.
			return isPrimitiveClassName(GetBeanPropertyTypeMethod.getBeanPropertyType(o, prop).getSimpleName());
		} catch (NoSuchMethodException e) {
			return false;
		}
	} // isPrimitiveBeanProperty
} // IsPrimitiveBeanPropertyMethod
