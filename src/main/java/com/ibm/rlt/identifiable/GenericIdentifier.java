/*
 * Wraps an arbitrary identifier value with a flag saying whether it is global. When no flag is
 * given, the flag is inferred from the value's type and length. Equality and hashing go by the
 * wrapped value alone, so it equals any IIdentifier that carries an equal value.
 */
package com.ibm.rlt.identifiable;

import com.ibm.rlt.java.SerializableBase;

import java.math.BigInteger;
import java.util.UUID;

public class GenericIdentifier extends SerializableBase implements IIdentifier {
	private static final long serialVersionUID = -1244849313849999458L;
	private Object oid;
	private boolean global;

	/**
	 * Leaves the value null and the flag false.
	 */
	public GenericIdentifier() {;}
	
	public GenericIdentifier(Object oid) {
		this.oid = oid;
		this.global = isGlobalIdentifier(oid);
	}
	
	public GenericIdentifier(Object oid, boolean isGlobal) {
		this.oid = oid;
		this.global = isGlobal;	
	}
	@Override
	public boolean isGlobal() {
		return global;
	}
	public Object getOid() {
		return oid;
	}
	public void setOid(Object oid) {
		this.oid = oid;
	}
	public void setGlobal(boolean global) {
		this.global = global;
	}

	/**
	 * UUIDs and BigIntegers count as global. A String counts only when it is longer than 32
	 * characters, so a 36-character UUID text is global while "12345" is not. Anything else,
	 * including null, is local.
	 */
	public static  boolean isGlobalIdentifier(Object o) {
		if(o instanceof UUID) return true;
		if(o instanceof BigInteger) return true;
		if(o instanceof String) {
			String oid_str = (String) o;
			if(oid_str.length() > 32) return true;

		}
		return false;
	}

	public String toString() {
		return (global ? "GID(" : "LID") + oid + ")";
	}

	@Override
	public Object getValue() {
		return oid;
	}
	@Override
	public boolean equals(Object obj) {
		// Compares against the other identifier's value, so this equals a UUIdentifier that holds
		// the same UUID.
		if(obj instanceof IIdentifier) return oid.equals(((IIdentifier)obj).getValue());
		return oid.equals(obj);
	}
	@Override
	public int hashCode() {
		return oid.hashCode();
	}
}
