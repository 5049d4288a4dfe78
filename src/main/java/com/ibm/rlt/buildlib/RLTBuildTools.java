package com.ibm.rlt.buildlib;

import com.ibm.rlt.RLTPerfTrc;
import com.ibm.rlt.binaryObject.BinaryToStringMethod;
import com.ibm.rlt.classProcessing.ExtractClassDependenciesMethod;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.collections.LoadPropertiesTree;
import com.ibm.rlt.doctimestamp.DigistampService;
import com.ibm.rlt.fileMethods.CopyFileMethod;
import com.ibm.rlt.fileMethods.CopyFolderMethod;
import com.ibm.rlt.fileMethods.DeleteFileMethod;
import com.ibm.rlt.fileMethods.ExpandArchiveMethod;
import com.ibm.rlt.fileMethods.FileIterator;
import com.ibm.rlt.fileMethods.FileSystemProviderClassic;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.fileMethods.SplitFileNameMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.class_tools.GetClassNameFromJavaFileMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.string.ReadLinesMethod;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.string.TimestampCurrentToStringFormat1Method;
import com.ibm.rlt.string.WriteStringMethod;
import com.ibm.rlt.zip.ZipCompressMethod;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.bcel.Repository;
import org.apache.bcel.classfile.ClassFormatException;
import org.apache.bcel.util.ClassPath;
import org.apache.bcel.util.SyntheticRepository;
import org.xml.sax.SAXException;

/**
 * Generic functions used by the RLT build process
 *
 */
public class RLTBuildTools implements IBuildMethod
{
	/**
	 * JVM-wide static build timestamp for whatever use anyone can make of it
	 */
	public static String build_ts = TimestampCurrentToStringFormat1Method.getTimestampCurrentToStringFormat1();

	
	/**
	 * Default name of the application
	 */
	public static final String DEFAULT_APP_NAME = "RLT";

	
	/**
	 * Default name of the jar dependencies file. This contains information
	 * about the actual used jar files
	 */
	public static final String JAR_DEPENDENCIES_TXT = "jar_dependencies.txt";

	
	/**
	 * Writes the object hashes of an rltjar, either into the jar or, when publishing,
	 * as a timestamped archive added to the jar
	 * @param upd - jar output stream
	 * @param publish - true if the hashes are to be published as a timestamped archive
	 * @param jarSigners - signers array
	 * @param hashes - map of object names to hash strings or message digests
	 * @throws IOException
	 */
	public static void finishJarBuild(
			  JarOutputStream upd
			, boolean publish
			, String[] jarSigners
			, Map<String, Object> hashes
			) throws IOException
	{
		RLTPerfTrc.traceBegin("RLT_BUILD_JAR_FINISH");
		try
		{
			// write hashes to a print stream

			JarEntry e = new JarEntry("object_hashes.txt");
			// When publishing, the hashes go to object_hashes.txt in the working directory instead
			// of into the jar. A stale file is removed first.
			File hashesFile = publish ? new File("object_hashes.txt") : null;

			if (publish && hashesFile.exists()) {
				hashesFile.delete();
			}

			if (!publish) {
				upd.putNextEntry(e);
			}

			// The stream over the jar is only flushed, never closed, because closing it would
			// close the jar.
			PrintStream dos = new PrintStream(publish ? new FileOutputStream(hashesFile) : upd);

			List<String> keys = new ArrayList<String>();
			keys.addAll(hashes.keySet());
			// Keys are sorted so the listing is stable from build to build.
			Collections.sort(keys);
			Object value = null;
			for (String key : keys)
            {
            	dos.print(key);
            	dos.print('=');
            	value = hashes.get(key);
            	
            	if(value instanceof MessageDigest)
            	{
            		MessageDigest md = (MessageDigest)value;
            		// digest() completes and resets the digest, so this method must run once,
            		// after all bytes are written. Values must be String or MessageDigest, or the
            		// cast fails.
            		value = BinaryToStringMethod.toBinaryText(16, md.digest());
            	}
            	dos.println((String)value);
            }

			dos.flush();

			if (!publish) {
				upd.closeEntry();
			}

			if (publish) {

				try {
					// Only signers all or digistamp get the timestamped object_hashes.jar.
					// Otherwise a published jar carries no hashes, because the text file is
					// deleted.
					if (StringMethods.contains_string_ignorecase(jarSigners, "all") ||
							StringMethods.contains_string_ignorecase(jarSigners, "digistamp")) {
						File arch = DigistampService.timestampDocument(hashesFile.getAbsolutePath(), "object_hashes.txt", null,null,null,null,null,false);
						ZipCompressMethod.zipAdd(upd, arch, null, "object_hashes.jar");
						arch.delete();
					}

					hashesFile.delete();
				}
				catch(Exception ej){
					// Any failure of timestamping or zipping surfaces as an IOException.
					throw new IOException(ej);
				}
			}
		}
		finally
		{
			RLTPerfTrc.traceEnd("RLT_BUILD_JAR_FINISH");
		}

	}


	/**
	 * Build the requested class name set: the extra classes of the profile, all command
	 * interface classes found under base and all classes of the packages listed in
	 * full_package_includes
	 * 
	 * @param base - base to start the search
	 * @param rltProjectProperties - from project profile
	 * @return - built class set
	 * @throws ISerializable.InitException
	 */
	public static Set<String> buildRLTRequestedCommandClassSet(File base, Properties rltProjectProperties) throws ISerializable.InitException
	{
		Set<String> classinf = new HashSet<String>();

		// An absent extra_classes splits into one empty name. Callers must drop it.
		for(String cn : rltProjectProperties.getProperty("extra_classes", "").split(","))
		{
			classinf.add(cn);
		}


		// The +1 skips the separator after base. For example, base /p/bin has length 6, so idx is
		// 7 and /p/bin/com/x/A.class gives com.x.A.
		int idx = base.getAbsolutePath().length()+1;
		for(File cls : getCommandClassIterator(base))
		{
			classinf.add(getClassName(idx, cls));
		}

		// Adding all classes from folder(s) of the full_package_includes flag

		if (rltProjectProperties.containsKey("full_package_includes")) 
		{
			for (String pkg : rltProjectProperties.getProperty("full_package_includes").trim().split(",")) 
			{
				// Package names map to folders, for example a.b gives base/a/b. Every class or
				// source file below it is added.
				FileIterator fi = getClassIterator(new File(base, pkg.replace('.', File.separatorChar)));
				for(File cls : fi)
				{
					classinf.add(getClassName(idx, cls));
				} 				
			}
		}
		
		return classinf;
	}

	/**
	 * Build the class file set from the main class, the requested class set and
	 * their dependencies.
	 * 
	 * @param base - base to start the search
	 * @param rltProjectProperties - from project profile
	 * @param classPathFiles - pre-built array of classpath files
	 * @return - class files that satisfy reference to the classes requested in profile
	 * @throws InitException
	 * @throws ClassFormatException
	 * @throws ClassNotFoundException
	 * @throws IOException
	 * @throws SAXException
	 */
	public static Set<File> buildRLTRequestedCommandClassSet(File rltFileSystemProjectBase, File base, File[] classPathFiles, Properties rltProjectProperties) throws ISerializable.InitException, ClassFormatException, ClassNotFoundException, IOException, SAXException
	{
		LogMethod.info("Computing the required class set from the command set defined by profile", rltProjectProperties);

		Set<File> classes = new HashSet<File>();

		Set<String> classinf = buildRLTRequestedCommandClassSet(base, rltProjectProperties);

		// build class path, starting from the parent of base

		classPathFiles = RLTProjectMethods.getRLTBuildClassPath(base.getParentFile(), rltProjectProperties, classPathFiles);

		// add main program into the set
		File f = getClassFile(rltProjectProperties.getProperty("main_class", "com.ibm.rlt.cli.appInterfaces.rltDefault.TerminalUISessionMain"),
				base);

		classes.add(f);

		LogMethod.info(">>> Initial command class set:\n", classes);

		// This replaces BCEL's global repository, which affects every later Repository call in the
		// JVM.
		SyntheticRepository cr= SyntheticRepository.getInstance(new ClassPath(JoinItemsMethod.joinItems(File.pathSeparator, classPathFiles)));
		Repository.setRepository(cr);

		Set<String> roots = new HashSet<String>(classinf);
		// This drops the empty name produced by an absent extra_classes.
		roots.remove("");
		roots.add(rltProjectProperties.getProperty("main_class", "com.ibm.rlt.cli.appInterfaces.rltDefault.TerminalUISessionMain"));
		Set<String> deps = ExtractClassDependenciesMethod.extractClassDependencies(roots.toArray(new String[roots.size()]), 5000, false, null, cr);

		for(String n : classinf)
		{
			// getClassFile returns null for classes not under base, such as library classes, so
			// the set may hold one null.
			classes.add(getClassFile(n, base));
		}

		for(String n : deps)
		{
			classes.add(getClassFile(n, base));
		}

		LogMethod.info(">>> Final computed class set:\n", classes);

		return classes;
	}

	/**
	 * Creates RLT dependencies descriptor, listing the jars used in the associated
	 * build except the excluded ones. Also marks the jars that are externally 
	 * managed components.
	 * @param prj - project folder
	 * @param bin - binary file location
	 * @param rltProjectProperties - properties from the project profile
	 * @param classPathFiles - pre-built array of classpath files
	 * @param ostr - output stream receiving the descriptor
	 * @throws IOException - for any IO exception from File or Stream operations
	 */
	public static void createRLTDependenciesDescriptor(File prj, File bin, Properties rltProjectProperties, File[] classPathFiles, OutputStream ostr) throws IOException
	{
		PrintWriter out = new PrintWriter(ostr);

		Set<File> exclude = new HashSet<File>();

		for(File f : Arrays.asList(RLTProjectMethods.getFileArray("exclude_jars", prj, rltProjectProperties)))
		{
			// Exclusion and external marking compare file names only, and the folder is ignored.
			exclude.add(new File(f.getName()));
		}

		Set<File> external = new HashSet<File>();

		for(File f : Arrays.asList(RLTProjectMethods.getFileArray("external_jars", prj, rltProjectProperties)))
		{
			external.add(new File(f.getName()));
		}

		out.println("local:rlt.jar");

		for(File f : classPathFiles)
		{
			// rlt.jar was already listed first. Folders are skipped.
			if(!f.getName().equals("rlt.jar"))
			{
				if(!f.isDirectory())
				{
					File jarFile = new File(f.getName());
					if(!exclude.contains(jarFile))
					{
						if(external.contains(jarFile))
						{
							out.print("external:");
						}
						else
						{
							out.print("local:");
						}
						out.println(f.getName());
					}
				}
			}
		}

		// Flushed, not closed, so the caller's stream stays open.
		out.flush();
	}

	/**
	 * Find the class or source file of a class under a base folder
	 * @param clsName - fully qualified class name
	 * @param base - base folder
	 * @return - the .class file if present, otherwise the .java file if present, otherwise null
	 */
	public static File getClassFile(String clsName, File base)
	{
		// A compiled .class is preferred over the .java source.
		File f = new File(base, clsName.replace('.', File.separatorChar) + ".class");
		if(f.exists())
		{
			return f;
		}
		f = new File(base, clsName.replace('.', File.separatorChar) + ".java");
		if(f.exists())
		{
			return f;
		}

		return null;
	}

	/**
	 * Builds a class name by package from the file, based on the file path
	 * @param basePos File path length of the base
	 * @param cls File object pointing to the location of the class file
	 * @return Class name from package + class name. Ex. : com.ibm.sgk.terminal.OIAConstraints
	 */
	public static String getClassName(int basePos, File cls)
	{
		// Every .class or .java in the path is removed, not only the suffix.
		return cls.getAbsolutePath().substring(basePos).replace
		(".class", "").replace(".java", "").replace(File.separatorChar, '.');
	}

	/**
	 * Reads CommandInterface.properties, falling back to CommandInterface.en.properties. The
	 * result is null when both are missing, and commandAliases must be present.
	 */
	public static String[] getCommandNames(File cmdClass) throws IOException
	{
		File f = new File(cmdClass.getParentFile(), "CommandInterface.properties");
		if(!f.exists())
		{
			f = new File(cmdClass.getParentFile(), "CommandInterface.en.properties");
		}
		if(!f.exists())
		{
			LogMethod.warning("Unable to find command metadata CommandInterface.properties");
			return null;
		}

		Properties p = LoadPropertiesTree.loadPropertiesTree(f);

		return p.getProperty("commandAliases").split(",");
	}

	/**
	 * Retrieve the command dependency list for this file
	 * @param classFile - command class file
	 * @return - file list of dependencies for this class
	 * @throws IOException
	 * @throws InitException
	 */
	public static Set<Path> getCommandDependencies(File classFile) throws IOException, ISerializable.InitException
	{
		// CommandInterface.class and CommandInterface.java both map to CommandInterface.deps.txt.
		File f = new File(classFile.getParentFile(), classFile.getName().replace(".java", ".deps.txt").replace(".class", ".deps.txt"));
		Set<Path> paths = null;
		// The result is null only when no deps file exists. Lines not starting with file: are
		// ignored.
		if(f.exists())
		{
			List<String> lines = ReadLinesMethod.readLines(f);
			if(lines.size()>0)
			{
				paths = new HashSet<Path>();
				for(String line : lines)
				{
					if(line.startsWith("file:"))
					{
						paths.add(new File(line.substring("file:".length())).toPath());
					}
				}
			}

			if(paths==null)
			{
				paths = new HashSet<Path>();
			}

			// Also add the files of the command folder
			for(File res : new FileIterator(f.getParentFile()))
			{
				paths.add(res.toPath());
			}

		}
		return paths;
	}



	/**
	 * Compute the command set dependency set from the command classes under a source folder
	 * @param src - source folder to search
	 * @param rltProjectProperties - properties from the project profile
	 * @return - dependency set
	 * @throws IOException
	 * @throws InitException
	 */
	public static Set<Path> buildCommandSetDependencySet(File src, Properties rltProjectProperties) throws ISerializable.InitException, IOException
	{
		Set<Path> fileSet = null;
		Set<Path> supPkg = null;
		Set<String> cmds = new HashSet<String>();

		if (rltProjectProperties.containsKey("command_set"))  
		{
			// Command names are trimmed, so "a, b" matches a and b.
			for (String n:rltProjectProperties.getProperty("command_set").trim().split(",")) 
			{
				cmds.add(n.trim());
			} 
		}
		
		if (rltProjectProperties.containsKey("full_package_includes")) 
		{
			supPkg = new HashSet<Path>();
			for (String n:rltProjectProperties.getProperty("full_package_includes").trim().split(",")) 
			{
				supPkg.add(new File(src, n.trim().replace('.', File.separatorChar)).getAbsoluteFile().toPath());
			} 
		}

		fileSet = new HashSet<Path>();
		FileIterator fi = getCommandClassIterator(src);

		for(File f : fi)
		{
			// Under full_package_includes only the command interface file itself is added, not its
			// dependency list.
			if (supPkg != null) {
				for(Path p:supPkg) {
					if(f.toPath().startsWith(p)) {
						fileSet.add(f.toPath());
					}
				}
			}
			// Without command_set, every command's dependencies are included.
			if(cmds.size()>0)
			{
				String[] names = getCommandNames(f);
				if(names!=null)
				{
					for(String n : names)
					{
						if(cmds.contains(n))
						{
							Set<Path> fd = getCommandDependencies(f);

							if(fd!=null)
							{
								fileSet.addAll(fd);
							}
						}
					}
				}
			}
			else
			{
				Set<Path> fd = getCommandDependencies(f);

				if(fd!=null)
				{
					fileSet.addAll(fd);
				}
			}
		}

		// An absent extra_classes gives src/.class. Its deps file does not exist, so nothing is
		// added.
		for(String cn : rltProjectProperties.getProperty("extra_classes", "").split(","))
		{
			File f = new File(src, cn.replace('.', File.separatorChar) + ".class");

			Set<Path> fd = getCommandDependencies(f);

			if(fd!=null)
			{
				fileSet.addAll(fd);
			}

		}
		
		return fileSet;
	}

	/**
	 * Make up the name of the rlt jar file
	 * @param assets - assets folder
	 * @param rltProjectProperties - project properties
	 * @return the final rlt jar file name
	 */
	public static File getRLTJarName(File assets, Properties rltProjectProperties, String build_ts)
	{
		// For example, name rlt_web_profile.properties gives rlt_web_<ts>.jar. A null profile
		// gives rlt_all_<ts>.jar.
		String fsName = rltProjectProperties==null ? "all" : rltProjectProperties.getProperty("name", "all").replace(".properties", "").replace("_profile", "").replace("rlt_","");

		return new File(assets, "rlt_" + fsName + "_" + build_ts + ".jar");
	}



	/**
	 * Creates the build timestamp const file to be included in the build
	 * @param prj - project folder or one of its subfolders
	 * @return Timestamp generated - see Timestamp Format 1 standard for format
	 * @throws IOException - for any IO exception from writing the file
	 */
	public static String createBuildTimestamp(File prj) throws IOException
	{
		prj = RLTProjectMethods.getProjectFolder(prj);
		File build_ts_file = new File(prj, "BUILD_TS");
		LogMethod.info("Creating file:", build_ts_file);
		// BUILD_TS receives the JVM-wide build_ts, so all artifacts of one JVM share it.
		WriteStringMethod.writeString(build_ts, build_ts_file);
		return build_ts;
	}


	/**
	 *	Returns an file system provider given a factory - othervise returns a classic file system
	 *	provider
	 *	@param factory	The factory producing the provider
	 *	@return	the file system provider
	 */
	public static IFileSystemProvider getFileSystemProvider(IFileSystemProvider.IFileSystemProviderFactory factory)
	{
		if (factory == null){
			return new FileSystemProviderClassic();
		}else{
			return factory.getDefaultProvider();
		}
	}


	/**
	 * Build a file path from the base to the cls in the new base file
	 * @param cls - class file
	 * @param bases - bases of the entire file system
	 * @param newBase - new file path
	 * @return - file object
	 */
	public static File buildClassRelativePath(File cls, File[] bases, File newBase)
	{
		for(File b : bases)
		{
			// The test is a string prefix, so base /a/b also matches /a/bc/X.class. The first
			// matching base wins.
			if(cls.getAbsolutePath().startsWith(b.getAbsolutePath()))
			{
				return new File(newBase, cls.getAbsolutePath().substring(b.getAbsolutePath().length()));
			}
		}
		// When no base matches, the whole path of cls is placed under newBase.
		return new File(newBase, cls.toString());
	}

	/**
	 * Find the base that contains the class file
	 * @param cls - class file
	 * @param bases - bases of the entire file system
	 * @return - the first matching base, or null if none matches
	 */
	public static File findBase(File cls, File[] bases)
	{
		for(File b : bases)
		{
			if(cls.getAbsolutePath().startsWith(b.getAbsolutePath()))
			{
				return b;
			}
		}
		return null;
	}


	/**
	 * Process the file and copy to build site. Flag expand indicates if
	 * the call should attempt to expand the input file
	 * @param src - source file
	 * @param build_site - destination
	 * @param jarSite - jar site
	 */
	static void processFile(File src, File build_site, File jarSite, boolean expand) throws IOException
	{
		if(expand)
		{
	        // The archive is expanded into jarSite/<name>. Its top-level files are copied, and its
	        // folders are copied, then deleted.
	        File expand_site = new File(jarSite, src.getName());
	        ExpandArchiveMethod.expandArchive(src, expand_site, true);

            File[] files = expand_site.listFiles();
            for(int i=0; i<files.length; i++)
            {
            	if(files[i].isFile())
            	{
            		CopyFileMethod.copyFileToFile(files[i], build_site);
            	}
            	else
            	{
        			{
            			// META-INF, OSGI-INF and OSGI-OPT are not carried over, so the source
            			// jar's manifest and signatures stay out.
            			if(files[i].getName().equals("META-INF")||files[i].getName().equals("OSGI-INF")||files[i].getName().equals("OSGI-OPT")){
            				continue;
            			}
	            		CopyFolderMethod.copyFolder(files[i], build_site, true);
	              		DeleteFileMethod.deleteFile(files[i]);
        			}

            	}
            }
		}
		else
		{
			CopyFileMethod.copyFileToFile(src, build_site);
		}
	}

	/**
	 * Process the folder and copy to build site
	 * @param src - source file
	 * @param build_site - destination
	 */
	static void processFolder(File src, File build_site) throws IOException
	{
		CopyFolderMethod.copyFolderContent(src, build_site);
	}

	/**
	 * This copies the class and every sibling whose path starts with its name without extension,
	 * for example A.class, A$1.class and also AB.class. For a non-class src, only the target
	 * folder is created.
	 */
	public static void copyClassAndSelfDeps(File src, File dest) throws IOException
	{
		if(!dest.getParentFile().exists())
		{
			dest.getParentFile().mkdirs();
		}

		String fn = src.getAbsolutePath();

		if(!fn.endsWith(".class"))
		{
			return;
		}

		fn = fn.replace(".class", "");

		File srcDir = src.getParentFile();

		File destDir = dest.getParentFile();

		File[] files = srcDir.listFiles();

		for(File file : files)
		{
			if(file.getAbsolutePath().startsWith(fn))
			{
				CopyFileMethod.copyFileToFile(file, new File(destDir, file.getName()));
			}
		}
	}

	public static String getClassName(File cls, File[] path)
	{
		for(File b : path)
		{
			if(cls.getAbsolutePath().startsWith(b.getAbsolutePath()))
			{
				return cls.getAbsolutePath().substring(b.getAbsolutePath().length()+1).replace
				(".class", "").replace(File.separatorChar, '.');
			}
		}
		// When no path entry matches, the class name is derived from the path as given.
		return cls.getPath().replace(".class", "").replace(File.separatorChar, '.');
	}

	public static FileIterator getCommandClassIterator(File src) throws ISerializable.InitException
	{
		FileIterator fi = new FileIterator(src, true, 1000, new FileFilter(){

			@Override
			public boolean accept(File pathname)
			{
				if(!pathname.getName().equals("CommandInterface.java") && !pathname.getName().equals("CommandInterface.class"))
				{
					return false;
				}
				return true;
			}});

		return fi;
	}

	public static FileIterator getClassIterator(File src) throws ISerializable.InitException
	{
		FileIterator fi = new FileIterator(src, true, 1000, new FileFilter(){

			@Override
			public boolean accept(File pathname)
			{
				if(!pathname.getName().endsWith(".java") && !pathname.getName().endsWith(".class"))
				{
					return false;
				}
				return true;
			}});

		return fi;
	}

	/**
	 * Only file names are kept, joined with commas.
	 */
	public static String getFileNameOnlyList(File ... files)
	{
		String[] names = new String[files.length];
		for(int i=0; i<files.length; i++)
		{
			names[i] = files[i].getName();
		}

		return JoinArrayToStringMethod.joinArrayToString(",", names);
	}


	/**
	 * Build the command dependency lists for a source folder, including the extra classes of the profile
	 * @param src - src folder
	 * @param classpath - classpath for building this
	 * @param rltProjectProperties - properties from the project profile
	 * @throws ClassFormatException
	 * @throws ClassNotFoundException
	 * @throws IOException
	 * @throws InitException
	 */
	public static void buildCommandDependencyList(File src, File[] classpath, Properties rltProjectProperties) throws ClassFormatException, ClassNotFoundException, IOException, ISerializable.InitException
	{
		FileIterator fi = getCommandClassIterator(src);

		SyntheticRepository cr= SyntheticRepository.getInstance(new ClassPath(JoinItemsMethod.joinItems(File.pathSeparator, classpath)));
		// This replaces BCEL's global repository for the whole JVM.
		Repository.setRepository(cr);

		Map<String, File> repo = ExtractClassDependenciesMethod.buildRepository(classpath);

		for(File cmd : fi)
		{
			try
			{
				buildCommandDependencyList(cmd, src, repo, cr);
			}
			catch( ClassFormatException | ClassNotFoundException e)
			{
				// A class that cannot be read or found is logged and skipped so the other commands
				// still get lists. IOException aborts.
				LogMethod.warning("Command dep list exception, cmd:", cmd, e);
			}
		}

		for(String cn : rltProjectProperties.getProperty("extra_classes", "").split(","))
		{
			File cmd = new File(src, cn.replace('.', File.separatorChar) + ".class");

			try
			{
				buildCommandDependencyList(cmd, src, repo, cr);
			}
			catch( ClassFormatException | ClassNotFoundException e)
			{
				LogMethod.warning("Command dep list exception, cmd:", cmd, e);
			}
		}
	}

	public static void buildCommandDependencyList(File cmd, File srcFolder, Map<String, File> repo, SyntheticRepository cr) throws ClassFormatException, ClassNotFoundException, IOException
	{
		String className = GetClassNameFromJavaFileMethod.getClassNameFromJavaFile(srcFolder, cmd);

		File build_site = cmd.getParentFile();

		Set<String> deps = ExtractClassDependenciesMethod.extractClassDependencies(new String[]{className}, 5000, false, repo, cr);

		// The list is saved beside the command, where getCommandDependencies reads it back.
		ExtractClassDependenciesMethod.saveClassDependencies(deps, new File(build_site, cmd.getName().replace( ".java", ".deps.txt").replace(".class", ".deps.txt")));
	}

	/**
	 * An esc is placed before each chr, and esc itself is not escaped. For example, with '=' and
	 * '\\', a=b becomes a\=b.
	 */
	public static String escapeChar(String s, char chr, char esc)
	{

	    StringBuilder sb = new StringBuilder();

	    for(int i=0; i<s.length(); i++)
	    {
	    	char c = s.charAt(i);
	    	if(c==chr)
	    	{
	    		sb.append(esc);
	    	}
	    	sb.append(c);
	    }

	    return sb.toString();
	}


	/**
	 * Output lags one character behind input. An esc directly before chr is dropped, so a\=b
	 * becomes a=b.
	 */
	public static String unEscapeChar(String s, char chr, char esc)
	{
	    char c = 0;
	    char last = 0;

	    StringBuilder sb = new StringBuilder();

	    for(int i=0; i<s.length(); i++)
	    {
	    	c = s.charAt(i);

	    	if(i==0)
	    	{
	    		last = c;
	    		continue;
	    	}

	    	if(c==chr)
	    	{
	    		// drop the escape character in front of an escaped char
	    		if(last==esc)
	    		{
	    			last = c;
	    			continue;
	    		}
	    	}

	    	sb.append(last);
	    	last = c;
	    }
    	if(c>0)
    	{
    		sb.append(c);
    	}

	    return sb.toString();
	}



	/**
	 * Splits at the first unescaped delim into name and value, each unescaped. For example, a\=b=c
	 * with '=' and '\\' gives a=b and c. With no unescaped delim the value stays null, and at most
	 * one unescaped delim is allowed.
	 */
	public static String[] splitEscapedNVString(String s, char delim, char esc)
	{
	    char c = 0;
	    char last = 0;
		String[] nameValue = new String[2];
	    int nvIndex = 0;
	    StringBuilder sb = new StringBuilder();

	    for(int i=0; i<s.length(); i++)
	    {
	    	c = s.charAt(i);

	    	if(last==0)
	    	{
	    		last = c;
	    		continue;
	    	}

	    	if(c==delim)
	    	{
	    		if(last!=esc)
	    		{
	    			sb.append(last);
	    			nameValue[nvIndex] = unEscapeChar(sb.toString(), delim, esc);
	    			nvIndex++;
	    			sb = new StringBuilder();
	    			last = 0;
	    			continue;
	    		}
	    	}

	    	sb.append(last);
	    	last = c;
	    }
    	if(c>0)
    	{
    		sb.append(c);
    	}

    	nameValue[nvIndex] = unEscapeChar(sb.toString(), delim, esc);

	    return nameValue;

	}

	/**
	 * Encodes the line as <length of common prefix>:<rest>. For example, abcd after abxy gives
	 * 2:cd. When one line is a prefix of the other, or they are equal, the result is 0 with the
	 * full line.
	 */
	public static String compressLine(String line, String prevLine)
	{
		if(prevLine!=null)
		{
			int n = Math.min(line.length(), prevLine.length());
			for(int i=0; i<n; i++)
			{
				if(line.charAt(i)!=prevLine.charAt(i))
				{
					return i + ":" + line.substring(i);
				}
			}
		}

		return new StringBuilder().append(0).append( ":" ).append(line).toString();
	}

	/**
	 * prevLine must be the previous uncompressed line. For example, 2:cd after abxy gives abcd. A
	 * line without ':' throws.
	 */
	public static String decompressLine(String line, String prevLine)
	{
		int idx = line.indexOf(':');
		int pos = Integer.parseInt(line.substring(0, idx));
		if(pos==0)
		{
			return line.substring(idx+1);
		}
		return new StringBuilder().append(prevLine.substring(0, pos)).append(line.substring(idx+1)).toString();
	}

	/**
	 * Adds, in place, files of the same folders whose first split part matches that of any given
	 * file. The set must be mutable, and null entries are skipped.
	 */
	public static void addClassDependenciesFromName(Set<File> files)
	{
		if(files==null)
		{
			return;
		}

		Set<File> dirs = new HashSet<File>();
		final Set<String> names = new HashSet<String>();

		for(File file : files)
		{
			if(file==null)
			{
				continue;
			}

			if(file.getAbsoluteFile().getParentFile()==null)
			{
				continue;
			}

			dirs.add(file.getAbsoluteFile().getParentFile());

			String[] nameParts = SplitFileNameMethod.splitToPathAndExtenssion(file, false);

			names.add(nameParts[0]);
		}

		for(File d : dirs)
		{
			File[] matches = d.listFiles(new FileFilter(){

				@Override
				public boolean accept(File f)
				{
					String[] nme = SplitFileNameMethod.splitToPathAndExtenssion(f, false);
					return names.contains(nme[0]);
				}});

			for(File f : matches)
			{
				files.add(f);
			}
		}
	}
}
