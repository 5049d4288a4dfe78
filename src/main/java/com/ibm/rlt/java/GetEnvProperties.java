/*
 * Builds a Properties set of environment settings and reads, writes or replaces the user env
 * properties file. getEnvProperties starts from the RLTEnv instance when no source file is given,
 * or else from a properties tree loaded from that file, and then lays name=value arguments over
 * the result. The update methods find the file through getUserEnvProperties: the Properties
 * variant merges into it, while the String variant moves aside or deletes an existing file before
 * writing the new text. Template text comes from a class-path resource named after this class.
 */
package com.ibm.rlt.java;

import com.ibm.rlt.GetRLTEnvFile;
import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.LoadPropertiesTree;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.GetResourceAsStringMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.TimestampCurrentToStringFormat1Method;
import com.ibm.rlt.textFile.UpdatePropertiesFileFromDataMethod;
import com.ibm.rlt.tools.WriteToFileMethod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GetEnvProperties
	{
	public static String
			ENV_PROPERTIES_NAME	= "env.properties";

	/**
	 * Key under which getEnvProperties stores the source file's absolute path; it is set before
	 * the file's entries are merged, so a same-named key inside the file replaces it.
	 */
	public static String
			ENV_PROPERTIES_ROOT_KEY	= "__ENV_PROPERTIES_ROOT__";

	public static File
		getUserEnvProperties()
		{
		File f 	= GetRLTEnvFile.getRLTEnvFile();

		return
			f;
		}

	/**
	 * Passes a null source, so the base entries come from the RLTEnv instance rather than from a
	 * file.
	 */
	public static Properties
		getEnvProperties(
				String ... args
			)
			throws IOException
		{
		return
				getEnvProperties(
						null,
						args
					);
		}

	public static Properties
		getEnvProperties(
				File
					src,
				String ... args
			)
			throws IOException
		{
		Properties
			p	= new Properties();

		if	( src == null )
			{
			p.putAll(
					RLTEnv.getRLTEnvInstance()
				);
			}
		else
			{
			LogMethod.info(
					"Start loading user env properties from:",
					src
				);

			p.setProperty(
					ENV_PROPERTIES_ROOT_KEY,
					src.getAbsolutePath()
				);

			// A missing file or a directory still leaves the root key set, so the result then
			// holds only that key plus the argument overrides.
			if	( src.isFile() )
				{
				Properties
					x 
					= LoadPropertiesTree.loadPropertiesTree(src);

				if	( x	!= null )
					{
					p.putAll(x);
					}
				}
			}

		// Arguments are applied last, so they override both file and environment entries; for
		// example "port=80" replaces any earlier "port".
		for	(
				int
					i = 0
					;
					i < args.length
					;
					i++
				)
			{
			String
				s	= args[i];

			int
				idx = s.indexOf('=');

			// idx > 0 rejects an empty name ("=x") and skips strings without '=' (index -1); idx +
			// 1 < length rejects an empty value ("a="). The split is at the first '=', so "a=b=c"
			// gives key "a" and value "b=c".
			if	(
						( idx > 0 )
					&&	( idx + 1 < s.length() )
				)
				{
				p.put(
						s.substring(0,idx),
						s.substring(idx+1)
					);
				}
			}

		return
			p;
		}

	public static void
		updateUserEnvProperties(
				Properties
					p,
				boolean
					overwrite
			)
			throws IOException
		{
		File
			epf	= getUserEnvProperties();

		// Merges p into the user file, passing the overwrite flag together with the fixed
		// arguments 1024 and true.
		UpdatePropertiesFileFromDataMethod.updatePropertiesFileFromData(
				epf,
				p,
				1024,
				overwrite,
				true
			);
		}

	public static void
		updateUserEnvProperties(
				String
					content,
				boolean
					overwrite
			)
			throws IOException
		{
		File
			epf	= getUserEnvProperties();

		if	( epf.exists() )
			{
			if	( ! overwrite )
				{
				// The existing file is kept as a backup: every ".properties" in its absolute path
				// gets a timestamp inserted, so env.properties becomes env.<timestamp>.properties.
				File
					bkp	= new File(
										epf
										.getAbsolutePath()
										.replace(
													".properties",
													(
														"."
														+
														TimestampCurrentToStringFormat1Method
														.getTimestampCurrentToStringFormat1()
														+
														".properties"
													)
												)
									);

				LogMethod.info(
						"Renaming:",
						epf,
						"to:",
						bkp
					);

				epf.renameTo(bkp);

				epf	= getUserEnvProperties();
				}
			else
				{
				LogMethod.info(
						"Deleting:",
						epf
					);

				epf.delete();
				}

			LogMethod.info(
					"Updating:",
					epf
				);
			}
		else
			{
			LogMethod.info(
					"Creating:",
					epf
				);
			}

		// Reached in every branch, so the content is written whether the file was renamed, deleted
		// or absent.
		WriteToFileMethod.writeToFile(
				epf,
				content
			);
		}

	public static String
		getEnvPropertiesAsString()
			throws IOException
		{
		return
				ReadStreamToString
				.readFileToString(
							getUserEnvProperties()
						);
		}

	@UIAttr(
			UUID = "257e8195-d29d-4bb6-8119-8eea40ca93f3",
			paramNames = ""
		)
	public static String
		getTemplateEnvProperties()
			throws IOException
		{
		// The resource name is "GetEnvProperties.template.env.properties", resolved relative to
		// this class's package.
		return
				GetResourceAsStringMethod
				.getResourceAsString
					(
							GetEnvProperties
							.class
							.getSimpleName()
							+
							".template.env.properties",
							GetEnvProperties.class
					);
		}

	public static InputStream
		getTemplateEnvPropertiesAsStream()
			throws IOException
		{
		// Same resource as getTemplateEnvProperties, returned unread; it is null when the resource
		// is absent, and the caller closes the stream.
		return
				GetResourceAsStreamMethod
				.getResourceAsStream
					(
							GetEnvProperties
											.class
											.getSimpleName()
											+
											".template.env.properties",
							GetEnvProperties.class
					);
		}
	}
