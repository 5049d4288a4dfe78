package com.ibm.rlt.contentType.descriminators;

import com.ibm.rlt.contentType.IContentType;

import java.io.IOException;

/**
 * Implementations return null when they cannot classify the given object.
 */
public interface IContentDiscriminator {

	/**
	 * Try to get a ContentType based on the given object 
	 * @param obj an arbitrary object to investigate
	 * @return null - OR - some ContentType
	 * @throws IOException 
	 */
	public IContentType getContentType(Object obj) throws IOException;

}
