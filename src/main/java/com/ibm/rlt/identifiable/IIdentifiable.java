/*
 * Contract for objects that hold several identifiers keyed by kind. The fixed UUIdentifier
 * constants act as keys for the global, local and natural ids and for labels.
 */
package com.ibm.rlt.identifiable;

public interface IIdentifiable  {

	/**
	 * Parsed from fixed UUID text, so these keys compare equal across runs and JVMs.
	 */
	static final IIdentifier GLOBAL_ID = new UUIdentifier("a9010b6b-33d4-4c19-9197-7e86da4b3bde");
	static final IIdentifier LOCAL_ID = new UUIdentifier("aaf3b59a-9e54-485f-a57c-cb19932f87cc");
	static final IIdentifier NATURAL_ID = new UUIdentifier("2bb0e002-0ef5-497e-a709-cd30f1405eb8");
	
	static final IIdentifier  LABEL_TEXT_EN = new UUIdentifier("656a3166-3ba1-4485-aae1-c1189ae6a61d"); 
	static final IIdentifier  LABEL_ICON = new UUIdentifier("c32a604f-5156-4a91-8368-d4b841b486bf"); 
	static final IIdentifier  LABEL_ICON_EN = new UUIdentifier("b38ffd3d-11f2-4c6b-a3c9-b5d304213235"); 
	public  IIdentifier getEntityId(IIdentifier kind);
	public  void setEntityId(IIdentifier kind,Object id);
	
}
