/*
 * A mutable record for one node met during a walk. It holds the property name, the object, its
 * text form when primitive, the traverser that handled it, a parent and a level. Seven boolean
 * flags are packed into one BitSet, indexed by the ATTRS ordinal. clear() lets one instance be
 * reset and reused.
 */
package com.ibm.rlt.java.objectView;

import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SerializableBase;

import java.util.BitSet;

/**
 * This class represents a Java object view
 * 
 * 
 */
public class JavaObjectView extends SerializableBase implements IJavaObjectView, ISerializable {
    private static final long serialVersionUID = 3349711653964937853L;

	/**
	 * Each constant's ordinal is its bit index in attrs. Reordering or inserting constants changes
	 * which bit a flag reads, including in any saved attrs; appending new ones keeps the existing
	 * bits.
	 */
	protected enum ATTRS {
		START, PRIMITIVE, END, COLLECTION, MAP, NATURAL_ORDER, GETTER
	}

	/**
	 * Size 8 covers the seven flags, and all of them start false.
	 */
	protected BitSet attrs = new BitSet(8);

	public JavaObjectView() {
	}
	/**
	 * Level and parent are left unchanged here, so a reused view keeps its old position unless
	 * they are set again.
	 */
	public void clear(){
		attrs.clear();
		
		name = null;
		primitiveView = null;
		object = null;
		
		traverser = null;
	}

	/**
	 * The registry's walkObjectStructure builds views this way. All flags are false and traverser
	 * is null until the chosen traverser's walkObject sets them.
	 */
	public JavaObjectView(String n, Object obj) {
		name = n;
		object = obj;
	}

	private String name;
	private String primitiveView;
	private int level;

	private Object object;

	private IJavaObjectView parent;

	private IJavaObjectStructureTraverser traverser;

	public boolean isPrimitive() {
		return attrs.get(ATTRS.PRIMITIVE.ordinal());
	}

	public void setPrimitive(boolean primitive) {
		// BitSet.set(index, boolean) clears the bit when passed false, so each flag setter both
		// sets and unsets.
		attrs.set(ATTRS.PRIMITIVE.ordinal(), primitive);
	}
	public boolean isCollectionElement() {
		return attrs.get(ATTRS.COLLECTION.ordinal());
	}

	public void setCollectionElement(boolean c) {
		attrs.set(ATTRS.COLLECTION.ordinal(), c);
	}
	
	public boolean isMapEntry() {
		return attrs.get(ATTRS.MAP.ordinal());
	}

	public void setMapEntry(boolean m) {
		attrs.set(ATTRS.MAP.ordinal(), m);
	}
	
	public boolean isGetter() {
		return attrs.get(ATTRS.GETTER.ordinal());
	}

	public void setGetter(boolean g) {
		attrs.set(ATTRS.GETTER.ordinal(), g);
	}

	public boolean hasNaturalOrder() {
		return attrs.get(ATTRS.NATURAL_ORDER.ordinal());
	}
	public void setNaturalOrder(boolean n) {
		attrs.set(ATTRS.NATURAL_ORDER.ordinal(), n);
	}
	
	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	@Override
	public IJavaObjectStructureTraverser getTraverser() {
		return traverser;
	}

	public void setTraverser(IJavaObjectStructureTraverser value) {
		this.traverser = value;
	}

	public String getPrimitiveView() {
		return primitiveView;
	}

	public void setPrimitiveView(String primitiveView) {
		this.primitiveView = primitiveView;
	}

	public String getName() {
		return name;
	}

	public void setName(String property) {
		this.name = property;
	}

	public IJavaObjectView getParent() {
		return parent;
	}

	public void setParent(IJavaObjectView parent) {
		this.parent = parent;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * START and END are separate bits; a view can carry both or neither.
	 */
	public void setStart(boolean start){
		attrs.set(ATTRS.START.ordinal(), start);
	}
	public void setEnd(boolean end){
		attrs.set(ATTRS.END.ordinal(), end);
	}
	
	public boolean isStart() {
		return attrs.get(ATTRS.START.ordinal());
	}
	
	public boolean isEnd() {
		return attrs.get(ATTRS.END.ordinal());
	}
}
