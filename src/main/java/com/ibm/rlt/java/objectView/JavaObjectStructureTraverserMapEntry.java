/*
 * Walks a Map.Entry as a structured node with two children, the key and then the value, each
 * walked by the traverser the registry returns for it. It inherits the cycle guard and start and
 * end events of the default walk. It replaces field walking with this key and value step and walks
 * no elements, so the entry's own fields are never visited. The default traverser hands map
 * entries to its singleton.
 */
package com.ibm.rlt.java.objectView;

import java.util.Map;
import java.util.Stack;

public class JavaObjectStructureTraverserMapEntry extends JavaObjectStructureTraverserDefault // $codepro.audit.disable
																								// largeClass
																								// ,multipleTypesDeclared
{

	/** long serialVersionUID = 6512788273214134552L */
	private static final long									serialVersionUID	= 6512788273214134552L;

	/**
	 * Returned by the default traverser's getMapEntryTraverser; it needs a registry before use.
	 */
	public static final IJavaObjectStructureTraverser	INSTANCE			= new JavaObjectStructureTraverserMapEntry();

	private static final String								KEY_NAME			= "key";

	private static final String								VALUE_NAME			= "value";

	/**
	 * Not read by the walk, which labels its children with the KEY_NAME and VALUE_NAME constants.
	 */
	private String											keyName				= KEY_NAME;

	private String											valueName			= VALUE_NAME;

	public JavaObjectStructureTraverserMapEntry()
	{
		super();
		// super() has just added java.lang.Object; clearing the live set leaves Map.Entry as the
		// only class claimed.
		getExpertise().clear();
		addExpertise(Map.Entry.class.getName());
	}

	/**
	 * @see com.ibm.rlt.java.objectView.JavaObjectStructureTraverserDefault#walkObjectAttributes(com.ibm.rlt.java.objectView.IJavaObjectView, com.ibm.rlt.java.objectView.IJavaObjectStructureTraverserListener,
	 *      com.ibm.rlt.java.objectView.IJavaObjectStructureTraverserFilter, com.ibm.rlt.java.objectView.IJavaObjectStructureTraverserAtributeComparator, java.util.Stack)
	 */
	@Override
	public void walkObjectAttributes(final IJavaObjectView view, final IJavaObjectStructureTraverserListener x, final IJavaObjectStructureTraverserFilter filter,
			final IJavaObjectStructureTraverserAtributeComparator acomp, Stack<Object> objStack)
	{
		Map.Entry<?, ?> e = (Map.Entry<?, ?>) view.getObject();
		// One view serves both children: the key's walk ends, and its stack entry is popped,
		// before the view is renamed for the value.
		JavaObjectView v = new JavaObjectView(KEY_NAME, e.getKey());

		v.setParent(view);
		v.setLevel(view.getLevel() + 1);

		v.setTraverser(getRegistry().getObjectTraverserForObject(v.getObject()));
		// No filter or comparator is consulted, so key and value are both always walked.
		v.getTraverser().walkObject(v, x, objStack);

		v.setName(VALUE_NAME);
		v.setObject(e.getValue());
		v.setTraverser(getRegistry().getObjectTraverserForObject(v.getObject()));
		v.getTraverser().walkObject(v, x, objStack);
	}

	/**
	 * @see com.ibm.rlt.java.objectView.JavaObjectStructureTraverserDefault#walkObjectCollectionElements(com.ibm.rlt.java.objectView.IJavaObjectView, com.ibm.rlt.java.objectView.IJavaObjectStructureTraverserListener,
	 *      com.ibm.rlt.java.objectView.IJavaObjectStructureTraverserFilter, com.ibm.rlt.java.objectView.IJavaObjectStructureTraverserAtributeComparator, java.util.Stack)
	 */
	@Override
	public void walkObjectCollectionElements(final IJavaObjectView view, final IJavaObjectStructureTraverserListener x, final IJavaObjectStructureTraverserFilter filter,
			final IJavaObjectStructureTraverserAtributeComparator acomp, Stack<Object> objStack)
	{
	}

	/**
	 * Returns the keyName.
	 * 
	 * @return the keyName
	 */
	public String getKeyName()
	{
		return keyName;
	}

	/**
	 * Set the keyName.
	 * 
	 * @param keyName the keyName to set
	 */
	public void setKeyName(final String keyName)
	{
		this.keyName = keyName;
	}

	/**
	 * Returns the valueName.
	 * 
	 * @return the valueName
	 */
	public String getValueName()
	{
		return valueName;
	}

	/**
	 * Set the valueName.
	 * 
	 * @param valueName the valueName to set
	 */
	public void setValueName(final String valueName)
	{
		this.valueName = valueName;
	}

}
