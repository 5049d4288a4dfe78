/*
 * Builds self-contained RLT command jars from the running installation. The file-based
 * buildRLTRepackage can take its settings from a properties profile named by the first command
 * name. It then opens the output file and hands the stream to the stream-based overload. That
 * overload resolves the requested commands plus four built-in ones and scans their class
 * dependencies, sorting them into classes taken from rlt.jar and other jars to import. It writes
 * an outer jar holding the jar-in-jar starter, an inner rlt.jar rebuilt by buildRLTOnlyJar, and
 * the imported jars under WEB-INF/lib, filling the shared hashes map with one digest per nested
 * jar before finishJarBuild runs.
 */
package com.ibm.rlt.buildlib;

import com.ibm.rlt.RLTInstrumentationAgent;
import com.ibm.rlt.classProcessing.ExtractClassDependenciesMethod;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.cli.appInterfaces.rltDefault.TerminalUISessionMain;
import com.ibm.rlt.cli.html.RLTSimpleHTMLServlet;
import com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod;
import com.ibm.rlt.cli.rest.RLTRestCommandServlet;
import com.ibm.rlt.collections.LoadPropertiesTree;
import com.ibm.rlt.crypto.DigestOutputStreamWrapper;
import com.ibm.rlt.crypto.MessageDigestMethod;
import com.ibm.rlt.fileMethods.CopyStreamMethod;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.jar.SignJarMethod;
import com.ibm.rlt.jarInJarStart.JarInJarStarter;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetFileMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.string.ReadLinesMethod;
import com.ibm.rlt.string.RegExpFromString;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.string.TimestampCurrentToStringFormat1Method;
import com.ibm.rlt.system.GetJVMClassPathMethod;
import com.ibm.rlt.zip.ZipCompressMethod;
import com.ibm.rlt.zip.ZipExtractEntryMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.apache.bcel.classfile.ClassFormatException;

public class BuildRLTRepackageMethod extends RLTBuildTools implements IBuildMethod {
	/**
	 * Passed to RLTProjectMethods.createDefaultRLTJarManifest whenever an outer jar manifest is
	 * built, so both public builders share it.
	 */
	private static final int memoryThresholdKb = 600000;

	/**
	 * Creates the rlt cmd jar.
	 * 
	 * @param cmdProfiles
	 * @param jarDestination
	 * @param publish
	 * @param jarSigners
	 * @param _ui
	 * @throws IOException
	 */
	@UIAttr(UUID = "456b0050-021c-40a5-b058-f0fb1780efe2",
			paramNames = "cmdProfile,jarDestination,publish,jarSigners,_ui",
			name = "rlt_rpkg_profile")
	public static void buildRLTRepackageSingleCommand(String[] cmdProfiles,
			File jarDestination, boolean publish, String[] jarSigners,
			IAppHumanInterface.IProcessUserInterface _ui) throws FileNotFoundException, IOException {
		// A null signer list becomes the single keyword all before it reaches finishJarBuild.
		if (jarSigners == null) {
			jarSigners = new String[] {"all"};
		}
		// Checked before any directory or file is created, so an empty profile list leaves nothing
		// on disk.
		if (IsEmptyMethod.isEmpty(cmdProfiles)) {
			throw new IOException();
		}
		if (jarDestination == null) {
			jarDestination = GetCWDMethod.getCWD();
		}
		MakeDirsMethod.makeDirsForDir(jarDestination);

		Map<String, Object> hashes = new HashMap<String, Object>();
		String mainProfile = cmdProfiles[0];
		String build_ts = TimestampCurrentToStringFormat1Method.getTimestampCurrentToStringFormat1();
		// Only the first profile names the file: destination /out, profile web and timestamp T
		// give /out/rlt_cmd_T$web.jar.
		File jar = new File(jarDestination, new StringBuilder("rlt_cmd_")
				.append(build_ts).append("$").append(mainProfile).append(".jar")
				.toString());
		Manifest manifest = RLTProjectMethods.createDefaultRLTJarManifest(memoryThresholdKb);

		JarOutputStream jarStream =
				new JarOutputStream(new FileOutputStream(jar), manifest);
		try {
			// No entries are written before finishJarBuild, so the hashes map it receives is
			// empty.
			RLTBuildTools.finishJarBuild(jarStream, publish, jarSigners, hashes);
			// Closed before signing so the jar is complete on disk; the close in the finally block
			// covers the failure path.
			jarStream.close();
			if (publish) {
				SignJarMethod.signJarByIBMCSS(jar);
			}
		} finally {
			CloseMethod.close(jarStream);
		}
	}

	/**
	 * Creates the repackaged RLT Jar
	 * 
	 * @param commandNames
	 * @param name
	 * @param destination
	 * @param excludeRexp
	 * @param includeReccomended
	 * @param includeWebServer
	 * @param strictDependencies
	 * @param expandJars
	 * @param includeJars
	 * @param publish
	 * @param jarSigners
	 * @param _ui
	 * @throws Exception
	 */
	@UIAttr(UUID = "5a5ea5ff-55f9-4ace-a8f8-6cb0380f9199",
			paramNames = "commandNames,name,destination,excludeRexp,includeReccomended,includeWebServer,strictDependencies,expandJars,includeJars,publish,jarSigners,_ui",
			name = "rlt_rpkg")
	public static File buildRLTRepackage(String[] commandNames, String name,
			File destination, String excludeRexp, boolean includeReccomended,
			boolean includeWebServer, boolean strictDependencies,
			boolean expandJars, String[] includeJars, boolean publish,
			String[] jarSigners, IAppHumanInterface.IProcessUserInterface _ui) throws Exception {

		// The first command name doubles as a profile path: when a file by that name exists, its
		// properties replace the arguments.
		File packageProfile = new File(commandNames[0]);
		Map<String, Object> hashes = new HashMap<String, Object>();
		
		if (jarSigners == null) {
			jarSigners = new String[]{"all"};
		}

		// TODO Manage expandJars.
		if (packageProfile.exists()) {
			Properties profile = LoadPropertiesTree.loadPropertiesTree(packageProfile);
			// A profile without commandNames is rejected rather than falling back to the
			// arguments.
			if (!profile.containsKey("commandNames")) {
				throw new Exception(
						new StringBuilder()
								.append("No command(s) property:command_set in profile:")
								.append(packageProfile).toString());
			}
			commandNames =
					GetStringMethod.getString("commandNames", profile, "").split(",");
			// Unlike the flags below, this does not fall back to the argument: a profile without
			// excludeRexp sets the pattern to null, whatever was passed.
			excludeRexp = GetStringMethod.getString("excludeRexp", profile, null);
			includeReccomended =
					GetBooleanMethod.getBoolean("includeReccomended", profile,
							includeReccomended);
			includeWebServer =
					GetBooleanMethod.getBoolean("includeWebServer", profile,
							includeWebServer);
			strictDependencies =
					GetBooleanMethod.getBoolean("strictDependencies", profile,
							strictDependencies);
			destination = GetFileMethod.getFile("destination", profile, destination);
			// A name passed as an argument wins over the profile; with neither, the jar is named
			// noname.
			if (name == null) {
				name = GetStringMethod.getString("name", profile, "noname");
			}
		} else {
			packageProfile = null;
		}

		if (IsEmptyMethod.isEmpty(commandNames)) {
			throw new IOException("At least a command name must be provided");
		}

		if (name == null) {
			// Without a profile or a name argument, the jar is named after the first command.
			name = commandNames[0];
		}
		String ts = GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker();

		if (destination == null) {
			destination = GetCWDMethod.getCWD();
		}
		// Example: name info, destination /out and marker M give /out/rlt_info_M.jar.
		File jarFile =
				new File(destination, new StringBuilder().append("rlt_").append(name)
						.append("_").append(ts).append(".jar").toString());

		LogMethod.warning("UI:Creating jar:", jarFile);
		// The stream overload only finishes its jar stream, so this method owns the file; the
		// finally block flushes and closes it even when building throws, which leaves the partial
		// jar on disk.
		FileOutputStream out = new FileOutputStream(jarFile);
		try {
			LogMethod.info("Repackaging commands:", commandNames,
					" into new jar:", jarFile);
			buildRLTRepackage(out, includeReccomended, includeWebServer,
					strictDependencies, commandNames, excludeRexp, includeJars, publish, jarSigners,
					hashes, _ui);
		} finally {
			out.flush();
			out.close();
		}
		
		// Signing works on the closed file and happens only when publishing with all or ibmcss
		// among the signers, compared ignoring case.
		if (publish && (StringMethods.contains_string_ignorecase(jarSigners, "all") || StringMethods.contains_string_ignorecase(jarSigners, "ibmcss"))) {
			SignJarMethod.signJarByIBMCSS(jarFile);
		}

		return jarFile;
	}

	/**
	 * Writes the repackaged RLT Jar to the given stream
	 * 
	 * @param jarOut
	 * @param includeReccomended
	 * @param includeWebServer
	 * @param strictDependencies
	 * @param commandNames
	 * @param excludeJarRexp
	 * @param includeJars
	 * @param publish
	 * @param jarSigners
	 * @param hashes
	 * @param _ui
	 * @throws ClassFormatException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static boolean buildRLTRepackage(OutputStream jarOut,
			boolean includeReccomended, boolean includeWebServer,
			boolean strictDependencies, String[] commandNames,
			String excludeJarRexp, String[] includeJars, boolean publish, String[] jarSigners,
			Map<String, Object> hashes, IAppHumanInterface.IProcessUserInterface _ui)
					throws IOException, ClassFormatException,
					ClassNotFoundException, IAppHumanInterface.ApplicationHIException {
		// A null stream is the only case that returns false; every other failure is thrown.
		if (jarOut == null) {
			return false;
		} else {
			IAppHumanInterface appInterface = _ui.getApplicationInterface();
			List<IAppHumanInterface.ICommandInterface> cmds = new ArrayList<IAppHumanInterface.ICommandInterface>();
			// The setup, info, terminal help and uninstall commands are always packaged, each
			// loading its language info for the session's customization key.
			IAppHumanInterface.ICommandInterface cmd =
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSetupMethod.method.rltSetup_8172c88e_1822_48ec_aecf_f01c48d6d774.CommandInterface(
							appInterface);
			cmd.loadInfoByLanguage(_ui, _ui.getUICustomizationKey());
			cmds.add(cmd);
			cmd =
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.info_d803d4a6_0c5b_44c6_9d2f_c24dc4e2df77.CommandInterface(
							appInterface);
			cmd.loadInfoByLanguage(_ui, _ui.getUICustomizationKey());
			cmds.add(cmd);
			cmd =
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.TerminalUISession.method.rltTerminalUIHelp_c5480be5_3ae0_4bf5_80d1_d9b12513f236.CommandInterface(
							appInterface);
			cmd.loadInfoByLanguage(_ui, _ui.getUICustomizationKey());
			cmds.add(cmd);
			cmd =
					new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTUninstallMethod.method.rltUninstall_fbef1b15_2897_431a_9288_b0f477d2f17e.CommandInterface(
							appInterface);
			cmd.loadInfoByLanguage(_ui, _ui.getUICustomizationKey());
			cmds.add(cmd);
			// Kept so the check below can tell whether any requested alias resolved.
			int builtInCount = cmds.size();
			LogMethod.warning("UI:Adding commands:");
			for (String alias : commandNames) {
				LogMethod.warning("UI:", alias);
				// Unknown aliases return null and are skipped after being logged; repeated aliases
				// add the same command again.
				cmd = appInterface.getCommandFromAlias(alias);
				if (cmd != null) {
					cmds.add(cmd);
				}
			}

			// Example: commandNames {foo} with foo unknown leaves the size at the four built-ins
			// and throws.
			if (cmds.size() == builtInCount) {
				throw new IOException(
						"At least one known command name must be provided");
			}

			File[] classpath = GetJVMClassPathMethod.getJVMClassPath();

			List<String> clsnames = new ArrayList<String>();
			List<String> cmdAliases = new ArrayList<String>();
			// Each command's class seeds the dependency scan, and every alias later filters the
			// inner jar's command index.
			for (IAppHumanInterface.ICommandInterface cmdInterface : cmds) {
				clsnames.add(cmdInterface.getClass().getName());
				String[] aliases = cmdInterface.getAliases();
				for (String cmdAlias : aliases) {
					cmdAliases.add(cmdAlias);
				}
			}

			clsnames.add(TerminalUISessionMain.class.getName());
			// the Premain-Class of the packaged rlt.jar (buildRLTOnlyJar)
			clsnames.add(RLTInstrumentationAgent.class.getName());
			if (includeWebServer) {
				LogMethod.info("Including WebServer methods");
				clsnames.add(RLTStartJettyHttpServerMethod.class.getName());
				clsnames.add(RLTRestCommandServlet.class.getName());
				clsnames.add(RLTSimpleHTMLServlet.class.getName());
			}

			List<File> imports = new ArrayList<File>();
			List<String> rltClasses = new ArrayList<String>();

			// The loop below expects each entry as class:<name>!<location>, with an optional file:
			// prefix on the location.
			Set<String> deps =
					ExtractClassDependenciesMethod.extractClassDependencies(clsnames
							.toArray(new String[clsnames.size()]),
							true, classpath);
			// rlt.cmd.path must be set; its parent folder is the install base for the default
			// rlt.jar, rltClient.jar and web.xml.
			File rltBase =
					new File(System.getProperty("rlt.cmd.path")).getParentFile();
			File rltJarFile =
					new File(rltBase, new StringBuilder("WEB-INF").append(File.separator)
							.append("lib").append(File.separator).append("rlt.jar")
							.toString());
			File rltClientJarFile =
					new File(rltBase, new StringBuilder("WEB-INF").append(File.separator)
							.append("lib").append(File.separator).append("rltClient.jar")
							.toString());
			if (LogMethod.isInfoLoggable()) {
				LogMethod.info(">>> Repackage params:\n", " rltBase=", rltBase,
						"\nrltJarFile=", rltJarFile, "\nrltClientJarFile=",
						rltClientJarFile, "\n class deps:\n", deps);
			}
			Pattern excludeRe = RegExpFromString.regExpFromString(excludeJarRexp);
			for (String dep : deps) {
				int idx = dep.indexOf('!');
				// idx > 0 skips entries with no ! and entries starting with it.
				if (idx > 0) {
					String depName = dep.substring(idx + 1);
					if (depName.startsWith("file:")) {
						depName = depName.substring("file:".length());
					}
					File depFile = new File(depName);
					// Classes found in any jar named rlt.jar are not imported: that jar becomes
					// the source of the inner rlt.jar, the last one seen winning, and the text
					// between class: and ! goes to rltClasses, e.g.
					// class:com.ibm.rlt.X!file:/opt/rlt.jar gives com.ibm.rlt.X.
					if (depFile.getName().equals("rlt.jar")) {
						rltJarFile = depFile;
						depName = dep.substring("class:".length(), idx);
						rltClasses.add(depName);
					} else if (!imports.contains(depFile)
							&& ((excludeRe == null) || !excludeRe.matcher(depFile.getAbsolutePath()).matches())) {
						// Other jars are imported once each unless the pattern matches their whole
						// absolute path; matches() needs a full match, so excluding junit jars
						// takes .*junit.* rather than junit.
						imports.add(depFile);
					}
				}
			}

			Manifest manifest = RLTProjectMethods.createDefaultRLTJarManifest(memoryThresholdKb);

			JarOutputStream jarStream = new JarOutputStream(jarOut, manifest);
			String entryName;
			// Either the rlt.jar found by the scan or, failing that, the install's
			// WEB-INF/lib/rlt.jar.
			ZipFile rlt = new ZipFile(rltJarFile);
			// Copy the jar-in-jar executable class
			entryName = JarInJarStarter.class.getPackage().getName().replaceAll("\\.", "/");
			// The package com.ibm.rlt.jarInJarStart gives ^com/ibm/rlt/jarInJarStart.*$, a prefix
			// match that also takes any entry whose name merely starts with that path.
			ZipCompressMethod.zipAdd(jarStream, rlt,
					Pattern.compile(new StringBuilder("^").append(entryName).append(".*$")
							.toString()), hashes);
			entryName = "WEB-INF/lib/rlt.jar";
			// The digest is registered before writing and fed through DigestOutputStreamWrapper,
			// so it sees the inner jar's bytes as they go into this entry.
			hashes.put(entryName, MessageDigestMethod.getSHA256Digest());
			jarStream.putNextEntry(new JarEntry(entryName));
			// buildRLTOnlyJar finishes but does not close its stream, so the outer entry can still
			// be closed next.
			buildRLTOnlyJar(rltBase, rlt, cmdAliases, rltClasses, imports, includeWebServer,
					new DigestOutputStreamWrapper((MessageDigest)hashes.get(entryName), jarStream));
			jarStream.closeEntry();
			if (!IsEmptyMethod.isEmpty(includeJars)) {
				for (int i = 0; i < includeJars.length; i++) {
					File includeJar = new File(includeJars[i]);
					// A missing file is only logged and the build continues.
					if (!includeJar.exists()) {
						LogMethod.warning("File not found:", includeJar);
					} else {
						entryName = new StringBuilder("WEB-INF/lib/").append(
								includeJar.getName()).toString();
						hashes.put(entryName, MessageDigestMethod.getSHA256Digest());
						// Entries are named by file name alone, so two jars with the same name,
						// here or among the imports, make putNextEntry throw a ZipException; the
						// digest for that name is replaced first.
						jarStream.putNextEntry(new JarEntry(entryName));
						CopyStreamMethod.copyStream(includeJar, new DigestOutputStreamWrapper((MessageDigest)hashes.get(entryName), jarStream), false);
						jarStream.closeEntry();
					}
				}
			}
			if (includeWebServer) {
				// the install folder's web.xml and client jar, where it has them (the README's build has neither)
				File webXml = new File(rltBase, "WEB-INF/web.xml");
				if (webXml.exists()) {
					ZipCompressMethod.zipAdd(jarStream, webXml, rltBase, null, hashes);
				}
				if (rltClientJarFile.exists()) {
					ZipCompressMethod.zipAdd(jarStream, rltClientJarFile, rltBase, null, hashes);
				}
			}
			for (File importFile : imports) {
				// as the included jars: under WEB-INF/lib/, where the starter, jar_dependencies.txt and rlt_setup
				// expect them, also when the running jars are not in the install folder (rltBase)
				entryName = new StringBuilder("WEB-INF/lib/").append(importFile.getName()).toString();
				hashes.put(entryName, MessageDigestMethod.getSHA256Digest());
				jarStream.putNextEntry(new JarEntry(entryName));
				CopyStreamMethod.copyStream(importFile, new DigestOutputStreamWrapper((MessageDigest)hashes.get(entryName), jarStream), false);
				jarStream.closeEntry();
			}
			// Runs last so the hashes map already holds the digest of every nested jar written
			// above.
			RLTBuildTools.finishJarBuild(jarStream, publish, jarSigners, hashes);

			jarStream.flush();
			// finish rather than close leaves the caller's stream open; the file-based overload
			// closes it.
			jarStream.finish();

			return true;
		}
	}

	/**
	 * Jar dependencies should be in a list
	 * 
	 * @param rltBase
	 * @param oldRlt
	 * @param rltClasses
	 * @param imports
	 * @param out
	 * @throws IOException
	 */
	public static void buildRLTOnlyJar(File rltBase, ZipFile oldRlt,
			List<String> cmdAliases, List<String> rltClasses,
			List<File> imports, boolean includeWebServer, OutputStream out)
			throws IOException {

		// The imports feed both the Class-Path attribute and jar_dependencies.txt, in the same
		// order.
		File[] classpath = imports.toArray(new File[imports.size()]);
		String main_class;

		// Settings come from the profile stored in the source rlt.jar, each with a fallback when
		// the key is absent.
		Properties profile =
				ZipExtractEntryMethod
						.extractZipEntryProperties(oldRlt, "rlt_profile.properties");
		String entryName;
		InputStream istr;
		PrintStream writer;
		main_class =
				profile.getProperty("main_class",
						TerminalUISessionMain.class.getName());
		String pre_main_instrumenation_class =
				profile.getProperty("premain_class",
						RLTInstrumentationAgent.class.getName());
		String jar_schema =
				profile.getProperty("app.schema", "RLT");
		String jar_id =
				profile.getProperty("app.name", "RLT");
		// A fresh manifest rather than the default RLT one, holding only the attributes set below.
		Manifest manifest = new Manifest();
		Attributes mainAttributes = manifest.getMainAttributes();
		mainAttributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mainAttributes.put(Attributes.Name.MAIN_CLASS, main_class);
		mainAttributes.putValue("JARSCHEMA", jar_schema);
		mainAttributes.putValue("JARID", jar_id);
		// build_ts is not a local here; it resolves to an inherited member, not to the local of
		// the same name in buildRLTRepackageSingleCommand.
		mainAttributes.putValue("BUILD_TS", build_ts);
		// A profile with an empty premain_class leaves the attribute out.
		if (!IsEmptyMethod.isEmpty(pre_main_instrumenation_class)) {
			mainAttributes.putValue("Premain-Class", pre_main_instrumenation_class);
		}
		// File names only, matching the WEB-INF/lib/<name> entries the caller writes beside this
		// jar.
		mainAttributes.put(Attributes.Name.CLASS_PATH, getFileNameOnlyList(classpath));
		mainAttributes.putValue("external_libs", "");

		// Writes into the caller's stream, which is the digesting wrapper around the outer jar's
		// entry.
		JarOutputStream jarStream = new JarOutputStream(out, manifest);
		JarEntry entry;

		entry = new JarEntry("jar_dependencies.txt");
		jarStream.putNextEntry(entry);
		// Each PrintStream is flushed but never closed, since closing it would close jarStream
		// too.
		writer = new PrintStream(jarStream);
		writer.println("local:rlt.jar");
		for (File file : classpath) {
			writer.print("local:");
			writer.println(file.getName());
		}
		writer.flush();
		jarStream.closeEntry();

		entry = new JarEntry("rlt_profile.properties");
		jarStream.putNextEntry(entry);
		writer = new PrintStream(jarStream);
		writer.print("main_class=");
		// The copied profile keeps only main_class; the literal fallback is the same name as
		// main_class's default.
		writer.println(profile.getProperty("main_class", "com.ibm.rlt.cli.appInterfaces.rltDefault.TerminalUISessionMain"));
		writer.flush();
		jarStream.closeEntry();

		entryName = "com/ibm/rlt/cli/appInterfaces/rltDefault/AppHumanInterface.idx.properties";
		entry = new JarEntry(entryName);
		jarStream.putNextEntry(entry);
		writer = new PrintStream(jarStream);
		// The index is read from the source jar by the same entry name; only lines starting with
		// an alias followed by = are kept, in file order, so alias info keeps info=... but not
		// infoX=....
		istr = oldRlt.getInputStream(entry);
		List<String> lines = ReadLinesMethod.readLines(istr, true);
		for (String line : lines) {
			for (String alias : cmdAliases) {
				if (line.startsWith(new StringBuilder().append(alias).append("=").toString())) {
					writer.println(line);
				}
			}
		}
		istr.close();
		writer.flush();
		jarStream.closeEntry();

		// Example: com.ibm.rlt.Foo becomes ^com.ibm.rlt.Foo.*$; each unescaped dot also matches /,
		// so it selects com/ibm/rlt/Foo.class, inner classes such as Foo$1.class, and any entry
		// starting with that prefix. A null hashes map records no digest for inner entries.
		for (String className : rltClasses) {
			ZipCompressMethod.zipAdd(jarStream, oldRlt, Pattern.compile(new StringBuilder().append("^").append(className).append(".*$").toString()), null);
		}
		if (rltClasses.contains(RLTSimpleHTMLServlet.class.getName())) {
			// the pages, icon and Ace files that the HTML servlet loads from beside its classes
			ZipCompressMethod.zipAdd(jarStream, oldRlt, Pattern.compile("^com/ibm/rlt/cli/html/(?!.*\\.class$).*$"), null);
		}
		// Shell and cmd scripts anywhere in the source jar, the VERSION file and the logging
		// template are always copied.
		ZipCompressMethod.zipAdd(jarStream, oldRlt, Pattern.compile(new StringBuilder().append("^.*\\.sh$|^.*\\.cmd$|^com/ibm/rlt/VERSION$|^.*/configureJavaLogging.tempalte.properties$").toString()), null);

		// finish writes the inner jar's central directory without closing out, so the caller can
		// close its outer entry.
		jarStream.finish();
	}
}
