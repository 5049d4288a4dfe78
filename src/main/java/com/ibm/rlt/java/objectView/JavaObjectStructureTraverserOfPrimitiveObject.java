/*
 * Renders values of a fixed set of simple types as flat text instead of walking into their fields.
 * The constructor hands the shared name set to the base as its expertise. The registry then
 * indexes this traverser under each name, in its primitive index as well, because it implements
 * the primitive-traverser interface. walkObject fills in the view and reports it to the listener
 * once.
 */
package com.ibm.rlt.java.objectView;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * This class represents the default Java {@link IJavaObjectStructureTraverser traverser} for primitive
 * objects Java object.
 * 
 * 
 */
public class JavaObjectStructureTraverserOfPrimitiveObject extends JavaObjectStructureTraverserBase implements
		IJavaObjectStructureTraverserOfPrimitiveObject {

	private static final long serialVersionUID = -4310356323955084305L;
	/**
	 * Keys are Class.getName() values, so primitives appear as "int" and wrappers by full name.
	 * The registry also climbs superclasses and interfaces: Long is not listed, but its superclass
	 * Number is, so a Long still reaches this traverser.
	 */
	private static final Set<String> EXPERTISE = new HashSet<String>() {
		private static final long serialVersionUID = -7380479480840126345L;
		{
			add(String.class.getName());
			add(char.class.getName());
			add(Character.class.getName());
			add(CharSequence.class.getName());
			add(URI.class.getName());
			add(URL.class.getName());
			add(File.class.getName());
			add(int.class.getName());
			add(Integer.class.getName());
			add(float.class.getName());
			add(Float.class.getName());
			add(double.class.getName());
			add(Double.class.getName());
			add(Number.class.getName());
			add(byte.class.getName());
			add(Byte.class.getName());
			add(boolean.class.getName());
			add(Boolean.class.getName());
		};
	};
	public static final IJavaObjectStructureTraverser INSTANCE = new JavaObjectStructureTraverserOfPrimitiveObject();

	public JavaObjectStructureTraverserOfPrimitiveObject() {
		setExpertise(EXPERTISE);
	}

	@Override
	public void walkObject(IJavaObjectView ov, IJavaObjectStructureTraverserListener yielder, Stack<Object> objStack) {

		ov.setTraverser(this);
		// A null object yields the text "null"; any other object uses its toString(), so the
		// Integer 42 gives "42".
		ov.setPrimitiveView(ov.getObject() == null ? "null" : ov.getObject().toString()); //$NON-NLS-1$
		ov.setPrimitive(true);
		// The listener runs only after the traverser, text and flag are set, so it sees a complete
		// view. Nothing is pushed on objStack and no children are walked.
		yielder.primitiveView(ov);
	}
}
