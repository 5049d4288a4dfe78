/*
 * Orders sibling attribute views, and names the classes it handles.
 */
package com.ibm.rlt.java.objectView;

import java.util.Comparator;
import java.util.Set;

public interface IJavaObjectStructureTraverserAtributeComparator extends Comparator<IJavaObjectView>
{

	Set<String> getExpertise();

}
