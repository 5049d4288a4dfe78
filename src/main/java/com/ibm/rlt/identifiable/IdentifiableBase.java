/*
 * Keeps an object's identifiers in a map from kind to identifier, and bases equality and hashing
 * on the global and local entries. hashCode prefers the global id, then the local id, then
 * whichever entry iteration yields first. It falls back to identity hashing when the map is empty.
 */
package com.ibm.rlt.identifiable;

import com.ibm.rlt.java.SerializableBase;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IdentifiableBase extends SerializableBase implements IIdentifiable {

	private static final long serialVersionUID = 3241344390579916969L;

	private Map<IIdentifier, IIdentifier> idMap = new HashMap<IIdentifier, IIdentifier>();
	
	public IdentifiableBase() { }
	
	public IdentifiableBase(UUID guid) {
		this.idMap.put(GLOBAL_ID, new UUIdentifier(guid));
	}
	public IdentifiableBase(IIdentifier kind, IIdentifier id) {
		this.idMap.put(kind, id);
	}

	public IdentifiableBase(UUID guid, int lid) {
		this(guid);
		// The int local id is boxed and explicitly marked non-global, bypassing inference.
		this.idMap.put(LOCAL_ID,new GenericIdentifier(lid, false));
	}

	@Override
	public int hashCode() {
		if(idMap.containsKey(GLOBAL_ID)) return idMap.get(GLOBAL_ID).hashCode();
		if(idMap.containsKey(LOCAL_ID)) return idMap.get(LOCAL_ID).hashCode();
		if(idMap.isEmpty()) return super.hashCode();
		
		return idMap.entrySet().iterator().next().getValue().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof IIdentifiable ) {
			IIdentifiable io = (IIdentifiable)obj;
			// With no ids stored, only the same instance is equal.
			if(idMap.isEmpty()) return this == obj;
			// A side without a global id never equals one that has it. When this side has one, the
			// other's must match, and then, if this side has a local id, the other must carry an
			// equal one.
			if(!idMap.containsKey(GLOBAL_ID) && io.getEntityId(GLOBAL_ID) != null) return false;
			if(idMap.containsKey(GLOBAL_ID)) {
				Object o = io.getEntityId(GLOBAL_ID);
				if(o == null ) return false;
				if(!idMap.get(GLOBAL_ID).equals(o)) return false;
			}
			if(idMap.containsKey(LOCAL_ID)) {
				Object o = io.getEntityId(LOCAL_ID);
				if(o == null ) return false;
				if(!idMap.get(LOCAL_ID).equals(o)) return false;
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Overwrites target entries of the same kind; the identifier objects are shared, not
	 * duplicated.
	 */
	public void copyIdTo(IdentifiableBase o) {
		o.idMap.putAll(this.idMap);
	}
	
	@Override
	public IIdentifier getEntityId(IIdentifier kind) {
		return idMap.get(kind);
	}

	@Override
	public void setEntityId(IIdentifier kind, Object id) {
		// Wraps the raw id in a GenericIdentifier, so its globality is inferred; for example, a
		// UUID becomes global.
		idMap.put(kind, new GenericIdentifier(id));
	}
	
}
