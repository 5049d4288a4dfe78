/*
 * Receives traversal events: start and end around structured objects, one call per primitive.
 */
package com.ibm.rlt.java.objectView;

public interface IJavaObjectStructureTraverserListener
{

	void startStructuredView(IJavaObjectView view);

	void endStructuredView(IJavaObjectView view);

	void primitiveView(IJavaObjectView view);

}
