/*
 * Reports any object as a single primitive event with the text null, without reading the object,
 * using the cycle stack or firing start and end events. Its expertise is a fixed set of names for
 * String, character, number, boolean, URI, URL and File types, both primitive and wrapper forms.
 * The marker interface flags it as a traverser of primitive objects.
 */
package com.ibm.rlt.java.objectView;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class JavaObjectStructureTraverserOfNullObject extends JavaObjectStructureTraverserBase implements IJavaObjectStructureTraverserOfPrimitiveObject
{

	/** long serialVersionUID = -4310356323955084305L */
	private static final long											serialVersionUID	= -4310356323955084305L;

	/**
	 * An anonymous HashSet subclass filled by an instance initializer, so it declares its own
	 * serialVersionUID; primitive entries are names like int, wrapper entries fully qualified
	 * names.
	 */
	private static final Set<String>									EXPERTISE			= new HashSet<String>()
																													{

																														/** long
																														        serialVersionUID
																														        =
																														        -7380479480840126345L */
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
																														}
																													};

	public static final IJavaObjectStructureTraverser					INSTANCE			= new JavaObjectStructureTraverserOfNullObject();

	public JavaObjectStructureTraverserOfNullObject()
	{
		super();
		// Installs the static set itself, not a copy, so addExpertise on any instance changes the
		// set every instance shares.
		setExpertise(EXPERTISE);
	}

	/**
	 * @see com.ibm.rlt.java.objectView.IJavaObjectStructureTraverser#walkObject(com.ibm.rlt.java.objectView.IJavaObjectView,
	 *      com.ibm.rlt.java.objectView.IJavaObjectStructureTraverserListener,
	 *      java.util.Stack)
	 */
	@Override
	public void walkObject(final IJavaObjectView view, final IJavaObjectStructureTraverserListener x, final Stack<Object> objStack)
	{
		// The view is marked primitive and given its text before the listener runs; its object is
		// left unchanged.
		view.setPrimitive(true);
		view.setPrimitiveView("null");
		x.primitiveView(view);
	}
}
