package com.ibm.rlt.contentType;

/**
 * IContentTyped Definition interface.
 *
 * @param <T> type of the described object
 */
public interface IContentTyped<T> 
{
	/**
	 * @return ContentType of the Object
	 */
	public IContentType getContentType();

	/**
	 * @return Object to be described by the ContentType inside a ContentTyped
	 */
	public T getObject();
}
