package com.ibm.rlt.java;

import com.ibm.rlt.string.ReadLinesMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class SaveProperties
	{
	public static void
		saveProperties(
				Properties
					p,
				File
					f
			)
			throws
				IOException
		{
		saveProperties(p,f,true);
		}

	/**
	 * args[0] is the file base name, and the remaining args are key/value pairs. For example
	 * ("app","a","1","b") writes app.properties with a=1.
	 */
	public static void
		saveProperties(
				String ... args
			)
			throws
				IOException
		{
		saveProperties(
				new File(args[0]+".properties"),
				Arrays.copyOfRange(args,1,args.length)
			);
		}

	public static void
		saveProperties(
				File
					f,
				String ... args
			)
			throws
				IOException
		{
		Properties
			p	= new Properties();
		
		for
				(
					int
						i=0
						;
						i < args.length
						;
						i+=2
				)
			{
			// A trailing key without a value is dropped.
			if	( i+1 < args.length )
				{
				p.setProperty(args[i], args[i+1]);
				}
			}
		
		saveProperties(p,f,true);
		}
	
	public static void
		saveProperties(
				Properties
					p,
				File
					f,
				boolean
					filterHidden
			)
			throws
				IOException
		{
		PrintStream
			out	= new java.io.PrintStream(f);

		List<String>
			keys = new ArrayList<String>();

		for	(
					Object
						key
						:
						p.keySet()
				)
			{

			// The cast throws ClassCastException for a non-String key when filterHidden is true.
			if	(
							filterHidden 
								&&
							((String)key).startsWith("__")
						)
					{
					continue;
					}

			keys.add(key.toString());
			}
	
		// Sorting keeps the file order stable between runs.
		Collections.sort(keys);
	
		for(
				String
				key
				:
				keys
		   )
			{
			// Written as raw key=value text with no Properties escaping, so keys or values holding
			// '=', ':' or line breaks do not read back unchanged.
			out
				.print(key);

			out
				.print('=');

			out
				.println(p.get(key));
			}
	
		out.flush();
		out.close();
		}
	
	public static void
		saveProperties	(
								String
									commentSrcResName,
								Properties
									p,
								File
									f,
								Object
									loader_ref
							)
								throws
							IOException
		{
		List<String>
			lines = ReadLinesMethod.readLines(GetResourceAsStreamMethod.getResourceAsStream(commentSrcResName,loader_ref),true);
		StringBuilder
			sb = new StringBuilder();
		
		for
				(
					String
						line
						:
						lines
				)
			{
			// Only lines starting with '#' become the header; since they already start with '#',
			// store does not add another, and it writes a date line after them.
			if(
				(line.startsWith("#"))
				)
					{
					sb.append(line.trim());
					sb.append("\n");
					}
			}
		
		OutputStream
			out	= new FileOutputStream(f);
		
		p.store(out, sb.toString());
		
		out
			.flush();
		
		out
			.close();
		}
	}
