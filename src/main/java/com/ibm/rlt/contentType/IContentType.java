package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;

/**
 * Interface Definition of ContentType.
 */
public interface IContentType {
	/**
	 * @return Identifier of the content type
	 */
	public IIdentifier getId();
	
	/**
	 * Check content type inclosing.
	 * 
	 * @param ct reference to be inclosed
	 * @return True if the content type inclose the given content type
	 */
	public boolean isA(IIdentifier ct);
	/**
	 * ContentType delegates this to the id overload, so ct must not be null. The answer comes from
	 * this type's registry.
	 */
	public boolean isA(IContentType ct);
	
	
	/**
	 * @return The list of base content types. It could be others MIME Types.
	 */
	public IIdentifier[] getBases();
	
	/**
	 * @return MimeType of the current content type
	 */
	public String getMIMEType();
	
	/**
	 * @return Encoding of the content
	 */
	public String getContentEncoding();
	
	
	/**
	 * @return the related ITypeRegistry
	 */
	public IContentTypeRegistry getRegistry();
	
	/**
	 * @param registry the related ITypeRegistry
	 */
	public void setRegistry(IContentTypeRegistry registry);
}
