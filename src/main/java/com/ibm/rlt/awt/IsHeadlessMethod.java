package com.ibm.rlt.awt;

import com.ibm.rlt.parametric.getters.GetBooleanMethod;

import java.awt.GraphicsEnvironment;

/**
 * Describes the global headless state of this java virtual machine.
 * In some environments this value does not shift, an to permit improved programmical usages, this is the correct way to query the headless flag for runtime assertion.<br>
 * Reqests of tasks which involve graphics ad AWT features should be be shadowed by this property value.
 *
 */
public class IsHeadlessMethod {
	/**
	 *	True if current JRE is in a headless state
	 */
	public static final boolean HEADLESS=isHeadless();
	
	/**
	 * Evaluating the headless state of JRE to control test cases for usage of headless.
	 * @return	Current head less state
	 */
	public static boolean isHeadless() {
		// The system property rlt.headless=true forces headless mode without touching AWT. When
		// the property is absent it defaults to false.
		if (GetBooleanMethod.getBoolean("rlt.headless",System.getProperties(),false)) {
			return(true);
		}
		// Any Throwable from the graphics environment lookup is treated as not headless.
		try {
			final GraphicsEnvironment ge = GraphicsEnvironment
					.getLocalGraphicsEnvironment();
			final boolean headless = ge.isHeadlessInstance();
			if (!headless) {
				return (false);
			} else {
				return (true);
			}
		} catch (final Throwable e) {
			return (false);
		}
	}
}
