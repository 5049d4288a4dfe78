/*
 * Writes a Properties set to a file as sorted key=value lines. The varargs overloads turn
 * alternating name/value arguments into a Properties object and hand it to the filtering writer,
 * which can drop keys beginning with "__" and escapes every key and value. A separate overload
 * instead uses Properties.store, with a header built from the "#" lines of a resource.
 */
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

	public static void
		saveProperties(
				String ... args
			)
			throws
				IOException
		{
		// The first argument names the file with ".properties" appended, and the rest are
		// name/value pairs; {"app","a","1"} writes a=1 to app.properties.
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
			// An odd trailing name has no value and is dropped; {"a","1","b"} stores only a=1.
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

			// Keys beginning with "__" are skipped only when filterHidden is true, which the other
			// overloads always pass.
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
	
		// Sorting fixes the line order, which Properties' own key iteration does not.
		Collections.sort(keys);
	
		for(
				String
				key
				:
				keys
		   )
			{
			out
				.print(escape(key,true));

			out
				.print('=');

			out
				.println(escape(String.valueOf(p.get(key)),false));
			}
	
		out.flush();
		out.close();
		}

	/**
	 * escapes a key or value as Properties.load reads it back (as Properties.store writes it)
	 */
	static String
		escape(
				String
					s,
				boolean
					isKey
			)
		{
		StringBuilder
			sb	= new StringBuilder();

		for	(
					int
						i=0
						;
						i < s.length()
						;
						i++
				)
			{
			char
				c	= s.charAt(i);

			switch	(c)
				{
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\f': sb.append("\\f"); break;
				case '=': case ':': case '#': case '!': sb.append('\\').append(c); break;
				// Spaces are escaped everywhere in keys, but in values only at index 0, where load
				// would otherwise trim them; the value " a b" becomes "\ a b".
				case ' ': sb.append(isKey || i == 0 ? "\\ " : " "); break;
				default: sb.append(c < 0x20 || c > 0x7e ? String.format("\\u%04X", (int) c) : String.valueOf(c));
				}
			}

		return sb.toString();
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
			// Only lines starting with "#" are kept, trimmed and joined with newlines, to form the
			// comment passed to store.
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
