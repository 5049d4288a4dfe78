/*
 * Identifier backed by a java.util.UUID that always reports itself global. It equals any
 * IIdentifier whose value equals the UUID, and it also equals a bare UUID.
 */
package com.ibm.rlt.identifiable;

import com.ibm.rlt.java.SerializableBase;

import java.util.UUID;

public class UUIdentifier extends SerializableBase implements IIdentifier {
	private static final long serialVersionUID = 4918732008095697181L;
		private UUID uid;

		public UUIdentifier() {
			// Generates a fresh random UUID.
			this.uid = UUID.randomUUID();
		}
		
		public UUIdentifier(UUID uid) {
			this.uid = uid;
		}
		
		public UUIdentifier(String uid) {
			// Throws IllegalArgumentException when the text is not a valid UUID.
			this.uid = UUID.fromString(uid);
		}
		
		@Override
		public boolean isGlobal() {
			return true;
		}

		
		@Override
		public Object getValue() {
			return uid;
		}

		public String toString() {
			return uid.toString();
		}

		@Override
		public boolean equals(Object obj) {
			if(obj instanceof IIdentifier) return uid.equals(((IIdentifier)obj).getValue());
			if(obj instanceof UUID) return uid.equals(obj);
			return super.equals(obj);
		}

		@Override
		public int hashCode() {
			return uid.hashCode();
		}
		
		
	}
