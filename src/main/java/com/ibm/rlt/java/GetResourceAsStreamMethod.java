/*
 * Opens a class-path resource as a stream, choosing the lookup from the type of a reference
 * object. A null reference uses the thread's context class loader, a Class or ClassLoader is used
 * directly, and any other object stands for its runtime class. Each path returns null when the
 * resource is not found.
 */
package com.ibm.rlt.java;

import java.io.InputStream;

public class GetResourceAsStreamMethod
	{
	public static InputStream
		getResourceAsStream(
				String
					name,
				Object
					loader_ref
			)
		{
		InputStream
			in	= null;

		if	( loader_ref == null )
			{
			in	=
					Thread
					.currentThread()
					.getContextClassLoader()
					.getResourceAsStream(name);
			}
		else
			{
			// Class lookup resolves a relative name against that class's package, and a leading
			// '/' makes it absolute; ClassLoader lookup treats every name as absolute.
			if	( loader_ref instanceof Class<?> )
				{
				in	=
						((Class<?>)loader_ref)
						.getResourceAsStream(
										name
									);
				}
			else if ( loader_ref instanceof ClassLoader )
				{
				in	=
						((ClassLoader)loader_ref)
						.getResourceAsStream(
										name
									);
				}
			else
				{
				in	= 
						loader_ref
									.getClass()
									.getResourceAsStream(
													name
												);
				}
			}

		return
			in;
		}

	public static InputStream
		getResourceAsStream(
				String
					name
			)
		{
		return
			getResourceAsStream(
						name,
						null
					);
		}
	}
