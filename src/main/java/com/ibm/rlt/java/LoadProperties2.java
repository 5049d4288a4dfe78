/*
 * Loads Properties with java.util.Properties.load from a file or from a class-path resource found
 * through GetResourceAsStreamMethod. Each of the resource overloads returns true only when the
 * resource was found and read. One of them merges into an existing set and can keep the values
 * that set already holds.
 */
package com.ibm.rlt.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LoadProperties2
	{
	public static Properties 
		loadProperties
				(
					File
							f
			 	) throws IOException
			{
			Properties
				p = new Properties();
			loadProperties(f,p);
			return
				p;
			}
	
	public static void
		loadProperties(
				File f,
				Properties p
			)
			throws IOException
			{
			// Missing paths and directories are skipped, leaving p as it was.
			if ( f.isFile() )
				{
				FileInputStream
					fin = new FileInputStream(f);
				p.load(fin);
				fin.close();
				}
			}
	
  public static boolean
	  loadProperties(
				String
					resourceName,
				Properties
					p,
				Object
					loader_ref
			)
      throws IOException
		{
		InputStream
			istr	= 
							GetResourceAsStreamMethod
							.getResourceAsStream(resourceName,loader_ref);
		if	( istr != null )
			{
			p.load(istr);
			istr
				.close();
			return
				true;
			}

		return
			false;
		}
  
  /**
   * The resource is read into a separate set lp first, so the overwrite decision can be made key
   * by key.
   */
  public static boolean
	  loadProperties(
				String
					resourceName,
				Properties
					p,
				boolean
					overwrite,
				Object
					loader_ref
			)
      throws IOException
		{
		Properties
    	lp	= new Properties();

		InputStream
			istr	= 
							GetResourceAsStreamMethod
							.getResourceAsStream(resourceName,loader_ref);
		if	( istr != null )
			{
			lp.load(istr);
			istr
				.close();

			for
					(
						Object
							key
							:
							lp.keySet()
					)
				{
				// If overwrite is false, keys already in p keep their values. For example, with
				// p={a=1} and resource {a=2,b=3}, the result is {a=1,b=3}; with overwrite true it
				// is {a=2,b=3}.
				if(
							p.containsKey(key)
						&&	( ! overwrite )
						)
					{
					continue;
					}

				p
					.put(
								key,
								lp.get(key)
							);
				}

			return
				true;
			}

		return
			false;
		}	
	}
