package com.ibm.rlt.cli;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so the annotation can be read by reflection. paramNames is space-separated, e.g.
 * "key encrypt" names two parameters.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.CONSTRUCTOR, ElementType.METHOD })

public @interface UIAttr {
	/**
	 * 
	 * Returns the Unique ID associated with the method or the class in the annotation.
	 * This property is mandatory.
	 * @return the Unique ID (assigned)
	 */
	String UUID();
	
	/**
	 * Returns the parameters names (separated by space). The names are corresponding to the parameter descriptions.
	 *
	 * This property is mandatory.
	 * @return the list of parameter names
	 */
	String paramNames();

	/**
	 * Returns the setup routine used to prepare the parameterization step in the user interface.
	 * @return the setup routine
	 */
	String setup() default "";
	
	/**
	 * Returns the cleanup routine run after the parameterized call.
	 * @return the cleanup routine
	 */
	String cleanup() default "";
	
	/**
	 * 
	 * Returns a friendly name
	 * @return the friendly name
	 */
	String name() default "";
}
