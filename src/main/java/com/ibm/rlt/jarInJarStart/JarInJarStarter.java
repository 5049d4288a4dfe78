package com.ibm.rlt.jarInJarStart;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Jar-in-jar launcher, the Main-Class of a packaged RLT jar (see RLTProjectMethods.createDefaultRLTJarManifest).
 * The outer jar holds this package and the program's jars under WEB-INF/lib/; main extracts them into a
 * temporary folder, puts them on a class loader and calls the main class named by the manifest attribute
 * jijl_main_class. It depends on the JDK only: the repackager copies this package alone into the outer jar.
 */
public class JarInJarStarter {

	/**
	 * identifies the jars built by the RLT repackager (manifest attribute rlt_jar_id)
	 */
	public static final UUID RLT_JAR_JAR_ID = UUID.fromString("c98c8017-3b83-4f45-bf62-09feedd140b5");

	private static final String NESTED_LIB = "WEB-INF/lib/";

	private static File mainJar;

	private static boolean readOnlyActivity;

	/**
	 * @return true when the launcher was asked for a read only activity (--readonly)
	 */
	public static boolean getReadOnlyActivity() {
		return readOnlyActivity;
	}

	/**
	 * @return the outer jar the program was started from, null when not started by this launcher
	 */
	public static File getMainJar() {
		return mainJar;
	}

	public static void main(String[] args) throws Exception {
		// The outer jar is the code source of this launcher class.
		File jarFile = new File(JarInJarStarter.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// --readonly is not removed, so the main class receives it too.
		for (String a : args) {
			if (a.equalsIgnoreCase("--readonly")) {
				readOnlyActivity = true;
			}
		}

		List<URL> urls = new ArrayList<URL>();
		StringBuilder classPath = new StringBuilder(jarFile.getAbsolutePath());
		String mainClass;
		JarFile jar = new JarFile(jarFile);
		try {
			Attributes attrs = jar.getManifest().getMainAttributes();
			mainClass = attrs.getValue("jijl_main_class");
			if (mainClass == null) {
				throw new IOException("Missing manifest attribute jijl_main_class in:" + jarFile);
			}
			// When rlt_build_ts is missing, the folder name contains "null".
			File libFolder = Files.createTempDirectory("rlt_" + attrs.getValue("rlt_build_ts") + "_").toFile();
			// deleteOnExit deletes in reverse order of registration, so the jars registered later
			// go first and the folder is empty by the time it is deleted.
			libFolder.deleteOnExit();
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				JarEntry e = entries.nextElement();
				String name = e.getName();
				// Only jars directly in WEB-INF/lib/ are taken, and deeper paths are skipped.
				if (!name.startsWith(NESTED_LIB) || !name.endsWith(".jar") || name.indexOf('/', NESTED_LIB.length()) >= 0) {
					continue;
				}
				File lib = new File(libFolder, name.substring(NESTED_LIB.length()));
				lib.deleteOnExit();
				InputStream in = jar.getInputStream(e);
				try {
					// Duplicate entries with the same name overwrite each other, so the last one
					// wins.
					Files.copy(in, lib.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					in.close();
				}
				// the program jar first
				urls.add(lib.getName().equals("rlt.jar") ? 0 : urls.size(), lib.toURI().toURL());
				classPath.append(File.pathSeparator).append(lib.getAbsolutePath());
			}
		} finally {
			jar.close();
		}

		// Set before the main class runs so getMainJar works from inside it.
		mainJar = jarFile;
		// RLT code looks for its jars on the class path (GetSelfJar, DefaultCommandProfileSource)
		System.setProperty("java.class.path", classPath.toString());
		// The parent is the launcher's loader, so the JDK and this package stay visible to the
		// nested jars.
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[urls.size()]), JarInJarStarter.class.getClassLoader());
		// Code that loads classes through the context loader finds the nested jars.
		Thread.currentThread().setContextClassLoader(loader);
		Method main = loader.loadClass(mainClass).getMethod("main", String[].class);
		// Exceptions thrown by the program's main arrive wrapped in an InvocationTargetException.
		main.invoke(null, (Object) args);
	}
}
