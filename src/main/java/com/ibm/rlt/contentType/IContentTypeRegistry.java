package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;

public interface IContentTypeRegistry
{
	/**
	 * ContentTypeRegistry also binds the type to itself. A later type with the same id or MIME
	 * replaces the earlier lookup entry.
	 */
	public void registerContentType(IContentType type);
	
	/**
	 * Get a ContentType for a given mime type
	 * @param mime
	 * @return the registered ContentType, or null
	 */
	public IContentType getTypeForMime(String mime);
	
	/**
	 * Get ContentType for a given entityId
	 * @param id
	 * @return the registered ContentType, or null
	 */
	public IContentType getType(IIdentifier id);
	
	/**
	 * @param uid1
	 * @param uid2
	 * @return true if uid1 is of ContentType uid2. (UID2 is a base type of UID1)
	 */
	public boolean isA(IIdentifier uid1, IIdentifier uid2);

	/**
	 * Check if a given EntityId is a registered ContentType
	 * @param uid
	 * @return true if the identifier is registered
	 */
	public boolean isContentType(IIdentifier uid);
}
