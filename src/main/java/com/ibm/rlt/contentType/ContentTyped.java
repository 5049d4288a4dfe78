package com.ibm.rlt.contentType;

/**
 * Default implementation for payload with ContentType notation
 *
 * @param <T> type of the payload
 */
public class ContentTyped<T> implements IContentTyped<T> 
{

	private IContentType contentType;

	private T object;

	
	/**
	 * Neither argument is checked, so a null type or payload is kept as given.
	 */
	public ContentTyped(IContentType ctype, T object) 
	{
	    contentType = ctype;
	    this.object = object;
	}

	@Override
	public IContentType getContentType() 
	{
		return contentType;
	}

	public void setContentType(IContentType ctype) 
	{
		contentType = ctype;
	}

	@Override
	public T getObject() 
	{
		return object;
	}

	public void setObject(T obj)
	{
		object = obj;
	}
}
