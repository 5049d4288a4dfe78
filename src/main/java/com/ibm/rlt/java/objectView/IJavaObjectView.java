/*
 * Mutable view of one node in a traversal: a name, the value, its traverser, depth and parent,
 * plus flags for primitive, collection element, map entry, getter-read value and current event.
 */
package com.ibm.rlt.java.objectView;

public interface IJavaObjectView // $codepro.audit.disable largeClass
{

	String getName();

	Object getObject();

	boolean isPrimitive();

	boolean isCollectionElement();

	boolean isMapEntry();

	boolean isGetter();

	boolean hasNaturalOrder();

	int getLevel();

	/**
	 * The default traverser sets start before its start callback and end before its end callback,
	 * so a listener can tell the two apart.
	 */
	boolean isStart();

	boolean isEnd();

	IJavaObjectView getParent();

	IJavaObjectStructureTraverser getTraverser();

	String getPrimitiveView();

	void setName(String s);

	void setTraverser(IJavaObjectStructureTraverser traverser);

	void setLevel(int level);

	void setNaturalOrder(boolean naturalOrder);

	void setMapEntry(boolean mapEntry);

	void setCollectionElement(boolean collectionElement);

	void setPrimitive(boolean primitive);

	void setGetter(boolean getter);

	void setStart(boolean start);

	void setEnd(boolean end);

	void setObject(Object value);

	void setParent(IJavaObjectView parentView);

	void setPrimitiveView(String string);

}
