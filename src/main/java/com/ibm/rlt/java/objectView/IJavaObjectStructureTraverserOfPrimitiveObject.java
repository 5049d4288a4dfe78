package com.ibm.rlt.java.objectView;

/**
 * Marker interface for traversers which view their object as primitive.
 * 
 */
public interface IJavaObjectStructureTraverserOfPrimitiveObject extends IJavaObjectStructureTraverser
{

}
