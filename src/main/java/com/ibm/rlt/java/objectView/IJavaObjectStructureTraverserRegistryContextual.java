/*
 * Maps context UUIDs to traverser registries, with one context id kept as the default.
 */
package com.ibm.rlt.java.objectView;

import java.util.UUID;

public interface IJavaObjectStructureTraverserRegistryContextual // $codepro.audit.disable largeClass
{

	IJavaObjectStructureTraverserRegistry getRegistry(UUID contextId);

	void setRegistry(UUID id, IJavaObjectStructureTraverserRegistry reg);

	UUID getDefaultContextId();

	void setDefaultContextId(UUID contextId);

}
