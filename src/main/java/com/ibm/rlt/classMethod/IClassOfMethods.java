package com.ibm.rlt.classMethod;

import java.util.UUID;

/**
 * use to mark all class of methods interfaces.
 *
 */
public interface IClassOfMethods {

	/**
	 * Fixed identifier shared by every class-of-methods interface and implementing class.
	 */
	public final static UUID CLASS_UID = UUID.fromString("6e46cd73-d874-4bbe-bf49-7535e530ef65");

}
