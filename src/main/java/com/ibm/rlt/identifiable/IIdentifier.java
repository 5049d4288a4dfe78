/*
 * Contract for an identifier that exposes its underlying value and whether it is global.
 */
package com.ibm.rlt.identifiable;

public interface IIdentifier {
	public boolean isGlobal();
	public Object getValue();
}
