package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@ClassOfMethods
public class GetMethod implements IClassOfMethods {
	/**
	 * Gets a property with reflection using the getter found by the property name.
	 * 
	 * @param name Property name
	 * @param instance The instance of the object to get the property from.
	 * @return the property
	 * @throws CallMethod.CallException
	 */
	static public Object get(String name, Object instance)
			throws CallMethod.CallException {
		try {
			// A null result and a thrown NoSuchMethodException both reach the caller as
			// CallException.
			Method m = FindJavaRoutinesMethod.findGetter(instance, name);
			if (m == null) {
				throw new CallMethod.CallException("Unknown getter for:" + name);
			}
			// The getter is called with no arguments. An exception raised inside it arrives as
			// InvocationTargetException and is wrapped again below.
			Object r = 	m.invoke(instance);
			return r;
		} catch (SecurityException e) {
			throw new CallMethod.CallException(e);
		} catch (NoSuchMethodException e) {
			throw new CallMethod.CallException(e);
		} catch (IllegalArgumentException e) {
			throw new CallMethod.CallException(e);
		} catch (IllegalAccessException e) {
			throw new CallMethod.CallException(e);
		} catch (InvocationTargetException e) {
			throw new CallMethod.CallException(e);
		}
	} // get
	
	/**
	 * Gets a string property with reflection using getter method name.
	 * 
	 * @param name Property name
	 * @param instance The instance of the object to get the property from.
	 * @return The property
	 * @throws CallMethod.CallException
	 */
	static public String getString(String name, Object instance) throws CallMethod.CallException {
		Object o = get(name, instance);
		// A null property stays null and does not become the text "null".
		return o == null ? null : o.toString();
	} // getString
	
	/**
	 * Gets an integer property with reflection using getter method name.
	 * 
	 * @param name Property name
	 * @param instance The instance of the object to get the property from.
	 * @return the property
	 * @throws CallMethod.CallException
	 */
	static public Integer getInteger(String name, Object instance) throws CallMethod.CallException {
		// A value that is not an Integer raises ClassCastException, which is not a CallException.
		return (Integer)get(name, instance);
	} // getInteger
	
	/**
	 * Gets an int property with reflection using getter method name.
	 * 
	 * @param name Property name
	 * @param instance The instance of the object to get the property from.
	 * @return The property
	 * @throws CallMethod.CallException
	 */
	static public int getInt(String name, Object instance) throws CallMethod.CallException {
		Integer o = getInteger(name, instance);
		// A null property reads as 0, so null and zero look the same to the caller.
		return o == null ? 0 : o.intValue();
	} // getInt
	
	/**
	 * Gets a long property with reflection using getter method name.
	 * 
	 * @param name Property name
	 * @param instance The instance of the object to get the property from.
	 * @return The property 
	 * @throws CallMethod.CallException
	 */
	static public Long getLong(String name, Object instance) throws CallMethod.CallException {
		return (Long)get(name, instance);
	} // getLong

	/**
	 * Gets a long property with reflection using getter method name.
	 * 
	 * @param name Property name
	 * @param instance The instance of the object to get the property from.
	 * @return The property
	 * @throws CallMethod.CallException
	 */
	static public long getLongint(String name, Object instance) throws CallMethod.CallException {
		Long o = getLong(name, instance);
		// A null property reads as 0L, so null and zero look the same to the caller.
		return o == null ? 0L : o.longValue();
	} // getLongint
}
