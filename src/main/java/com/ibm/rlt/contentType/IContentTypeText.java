package com.ibm.rlt.contentType;

/**
 * File of textual content.
 */
public interface IContentTypeText extends IContentType
{                                                                                 
}
