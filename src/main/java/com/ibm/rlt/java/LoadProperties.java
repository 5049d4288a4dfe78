/*
 * Loads Properties from a file through LoadPropertiesTree, or from a class-path resource through
 * GetResourceAsStreamMethod. A missing source gives an empty set instead of an error. The
 * single-file overload creates the set and fills it through the two-argument form.
 */
package com.ibm.rlt.java;

import com.ibm.rlt.collections.LoadPropertiesTree;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LoadProperties
	{
	public static Properties
		loadProperties(
				File
					f
			)
			throws	IOException
		{
		Properties
			p	= new Properties();

		loadProperties(f,p);

		return
			p;
		}

	public static Properties
		loadProperties(
				String
					resource,
				Object
					loader_ref
			)
			throws	IOException
		{
		Properties
			p	= new Properties();

		InputStream
			ps	=
					GetResourceAsStreamMethod
					.getResourceAsStream(
							resource,
							loader_ref
						);

		// A resource that is not found gives an empty Properties rather than null.
		if	( ps	!= null )
			{
			p.load(ps);
			}

		return
			p;
		}

	/**
	 * Any IOException raised while loading is swallowed and becomes an empty set.
	 */
	public static Properties
		loadPropertiesNoThrow(
				String
					resource,
				Object
					loader_ref
			)
		{
		try
			{
			return
				loadProperties(resource,loader_ref);
			}
		catch	(
				IOException
						e
			)
			{
			return
				new Properties();
			}
		}

	public static void
		loadProperties(
				File
					f,
				Properties
					p
			)
			throws	IOException
		{
		// A missing path or a directory leaves p unchanged.
		if	( f.isFile() )
			{
			p.putAll(LoadPropertiesTree.loadPropertiesTree(f));
			}
		}
	}
