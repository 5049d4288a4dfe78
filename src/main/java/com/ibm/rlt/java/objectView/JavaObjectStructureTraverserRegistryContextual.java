package com.ibm.rlt.java.objectView;

import com.ibm.rlt.identifiable.IdentifiableBase;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Maps context ids to traverser registries. The default registry is always seeded under its own
 * entity id at construction.
 */
public class JavaObjectStructureTraverserRegistryContextual extends IdentifiableBase implements
		IJavaObjectStructureTraverserRegistryContextual {

	private static final long serialVersionUID = 8585207325176953146L;
	private Map<UUID, IJavaObjectStructureTraverserRegistry> registry;

	private UUID defaultContext;

	public JavaObjectStructureTraverserRegistryContextual() {
		registry = new HashMap<UUID, IJavaObjectStructureTraverserRegistry>();
		// The default context id is the default registry's entity id for GLOBAL_ID. The cast
		// requires that value to be a UUID.
		this.defaultContext = (UUID) JavaObjectStructureTraverserRegistry.getDefaultInstance()
				.getEntityId(GLOBAL_ID).getValue();
		registry.put(defaultContext, JavaObjectStructureTraverserRegistry.getDefaultInstance());
	}

	/**
	 * get the registry for the specified contextId. The registry is registered using
	 * {@link #setRegistry(UUID, IJavaObjectStructureTraverserRegistry)}
	 * 
	 * @param contextId
	 * @return
	 */
	public IJavaObjectStructureTraverserRegistry getRegistry(UUID contextId) {
		// A null contextId falls back to the default context. An unregistered id yields null.
		return registry.get(contextId == null ? defaultContext : contextId);
	}

	/**
	 * set the registry for the specified contextId.
	 * 
	 * @param contextId
	 * @param registry
	 */
	public void setRegistry(UUID contextId, IJavaObjectStructureTraverserRegistry registry) {
		this.registry.put(contextId, registry);

	}

	/**
	 * get the default context id. Default is the entity id of the default
	 * {@link JavaObjectStructureTraverserRegistry} for {@link #GLOBAL_ID}
	 */
	public UUID getDefaultContextId() {
		return defaultContext;
	}

	/**
	 * No registry is registered here, so getRegistry(null) returns null unless setRegistry was
	 * called for this id.
	 */
	public void setDefaultContextId(UUID contextId) {
		this.defaultContext = contextId;
	}

}
