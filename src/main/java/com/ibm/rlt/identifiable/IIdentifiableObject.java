/*
 * Adds a settable and readable wrapped value to the identifier-by-kind contract.
 */
package com.ibm.rlt.identifiable;

public interface IIdentifiableObject extends IIdentifiable {
	public void setValue(Object value);
	public Object getValue();
}
