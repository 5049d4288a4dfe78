/*
 * Computes the transitive class dependencies of named classes by scanning their constant pools
 * through a BCEL repository built from a class path, then reports them as class names, as
 * class-path entry URIs, or as dependency chains between two classes. Public entry points first
 * settle the class path: the JVM one, an explicit one, or one built from an Eclipse project. The
 * File... overload installs a SyntheticRepository as BCEL's global repository, and the recursive
 * overload expands each class once through the constant-pool scan. buildRepository maps each class
 * name to the directory class file or archive holding it, which turns the results into URIs.
 * findDependencyPaths runs a depth-limited search that shares a stack and a visited set, and the
 * save methods write any result sorted, one per line.
 */
package com.ibm.rlt.classProcessing;

import com.ibm.rlt.buildlib.BuildFullEclipseProjectClassPathListMethod;
import com.ibm.rlt.buildlib.RLTProjectMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.system.GetJVMClassPathMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.bcel.classfile.ClassFormatException;
import org.apache.bcel.classfile.Constant;
import org.apache.bcel.classfile.ConstantClass;
import org.apache.bcel.classfile.ConstantPool;
import org.apache.bcel.classfile.Field;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.InvokeInstruction;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.ReferenceType;
import org.apache.bcel.generic.Type;
import org.apache.bcel.util.ClassPath;
import org.apache.bcel.util.Repository;
import org.apache.bcel.util.SyntheticRepository;
import org.xml.sax.SAXException;

public class ExtractClassDependenciesMethod implements IClassOfMethods {
	/**
	 * Writes the sorted class dependencies to a file, replacing any existing
	 * file.
	 * 
	 * @param deps
	 *            Classes dependencies set
	 * @param file
	 *            Classes dependencies file
	 */
	public static void saveClassDependencies(Set<String> deps, File file)
			throws FileNotFoundException {
		if (file.exists())
			file.delete();

		// The stream is opened and closed here; the PrintStream overload never closes, so it can
		// also write to streams the caller owns.
		PrintStream out = new PrintStream(file);
		saveClassDependencies(deps, out);
		out.flush();
		out.close();
	}

	public static void saveClassDependencies(Set<String> deps, PrintStream out)
			throws FileNotFoundException {
		// Sort the class name
		List<String> sorted = new ArrayList<>();
		// Sets have no order, so a list is sorted by natural String order, which puts "class:..."
		// entries before "file:..." URIs because 'c' precedes 'f'.
		sorted.addAll(deps);
		Collections.sort(sorted);

		// Output the dependencies
		for (String s : sorted)
			out.println(s);
	}

	// Writes the sorted class names of the dependencies to a file, replacing
	// any existing file.
	// @param deps Classes dependencies set
	// @param file Classes dependencies file
	public static void saveClassDependenciesFromClass(Set<JavaClass> deps,
			File file) throws FileNotFoundException {
		if (file.exists())
			file.delete();

		PrintStream out = new PrintStream(file);
		saveClassDependenciesFromClass(deps, out);
		out.flush();
		out.close();
	}

	/**
	 * Turns a result string back into a file, e.g. "class:a.B!file:/lib/x.jar" gives /lib/x.jar; a
	 * "class:a.B" entry without '!' has no known location and gives null, and any other string is
	 * parsed as a URL as is.
	 */
	public static File getFilePart(String url) {
		if (url.startsWith("class:")) {
			int idx = url.indexOf('!');
			if (idx < 0)
				return null;
			url = url.substring(idx + 1);
		}

		URL u = ParseURLMethod.parseURL(url);
		return new File(u.getPath());
	}

	public static void saveClassDependenciesFromClass(Set<JavaClass> deps,
			PrintStream out) throws FileNotFoundException {
		// Sort the class name
		List<String> sorted = new ArrayList<>();
		// Only the class names are written, so the same sorting rule applies as for string sets.
		for (JavaClass c : deps)
			sorted.add(c.getClassName());
		Collections.sort(sorted);

		// Output the dependencies
		for (String s : sorted)
			out.println(s);
	}

	/**
	 * Extract the class dependencies from a class tree and saves the result to
	 * a file or to the user output stream.
	 * 
	 * @param classes
	 *            base class names
	 * @param showJars
	 *            list the containing class path entry instead of the class
	 *            name
	 * @param destination
	 *            output file, or null to use the user output stream
	 * @param classPath
	 *            class path, or null to use the JVM class path
	 * @param _ui
	 *            user interface providing the output stream
	 */
	@UIAttr(UUID = "f66f1489-231d-4b0d-8a54-b35a6024afb6", paramNames = "classes,showJars,destination,classPath,_ui", name = "class_dependencies")
	public static void extractClassesDepsendenciesToFile(String[] classes,
			boolean showJars, File destination, File[] classPath,
			IAppHumanInterface.IProcessUserInterface _ui) throws ClassFormatException,
			ClassNotFoundException, IOException {
		// An explicit destination takes priority over the UI output stream.
		PrintStream out = null;
		if (destination != null)
			out = new PrintStream(destination);
		else
			out = (_ui == null) ? null : _ui.getUserOutputStream();

		// Reached when there is neither a destination nor a UI stream to write to.
		if (out == null) {
			throw new FileNotFoundException(
					"A file path needs to be specified!");
		}

		extractClassesDepsendenciesToFile(classes, showJars, classPath, out);

		// Only a stream opened here is closed; the UI stream stays open for its owner.
		if (destination != null)
			out.close();
	}

	/**
	 * Extract the class dependencies from a class tree and writes the result
	 * to a stream.
	 * 
	 * @param classes
	 *            base class names
	 * @param showJars
	 *            list the containing class path entry instead of the class
	 *            name
	 * @param classPath
	 *            class path, or null to use the JVM class path
	 * @param out
	 *            output stream
	 */
	public static void extractClassesDepsendenciesToFile(String[] classes,
			boolean showJars, File[] classPath, PrintStream out)
			throws ClassFormatException, ClassNotFoundException, IOException {
		if (classPath == null)
			classPath = GetJVMClassPathMethod.getJVMClassPath();

		// showJars is inverted because the lower layer takes a noJars flag.
		Set<String> deps = extractClassDependencies(classes, !showJars,
				classPath);
		saveClassDependencies(deps, out);
	}

	// Extract the class dependencies using the class path of an Eclipse
	// project and writes the result to a stream.
	public static void extractClassesDepsendenciesFromEclipseProject(
			String[] classes, File prj, boolean showJars, PrintStream out)
			throws ClassFormatException, ClassNotFoundException, IOException,
			SAXException {
		// The given file is first resolved to its project folder, and the full Eclipse class path
		// is built from that folder.
		prj = RLTProjectMethods.getProjectFolder(prj);
		File[] classPath = BuildFullEclipseProjectClassPathListMethod
				.buildFullEclipseProjectClassPathArray(prj);
		Set<String> deps = extractClassDependencies(classes, !showJars,
				classPath);
		saveClassDependencies(deps, out);
	}

	/**
	 * Extract the class dependencies using the class path of an Eclipse
	 * project.
	 * 
	 * @param prj
	 *            Eclipse project
	 * @param classes
	 *            base class names
	 * @param showJars
	 *            list the containing class path entry instead of the class
	 *            name
	 * @return Dependencies set
	 */
	@UIAttr(UUID = "06e8a05a-ebaa-4f1b-93f8-8991b3f4808c", paramNames = "prj,classes,showJars", name = "eclipse_list_classes_deps")
	public static Set<String> extractClassesDepsendenciesFromEclipseProject(
			File prj, String[] classes, boolean showJars)
			throws ClassFormatException, ClassNotFoundException, IOException,
			SAXException {
		prj = RLTProjectMethods.getProjectFolder(prj);
		File[] classPath = BuildFullEclipseProjectClassPathListMethod
				.buildFullEclipseProjectClassPathArray(prj);
		return extractClassDependencies(classes, !showJars, classPath);
	}

	public static Set<String> extractClassDependencies(String className,
			File... cp) throws ClassFormatException, IOException,
			ClassNotFoundException {
		// noJars is false, so classes found on the class path come back as URIs of their
		// containing entries.
		return extractClassDependencies(new String[] { className }, false, cp);
	}

	public static Set<String> extractClassDependencies(String[] classNames,
			boolean noJars, File... cp) throws ClassFormatException,
			IOException, ClassNotFoundException {
		Set<JavaClass> depSet = new HashSet<JavaClass>();
		extractClassDependencies(classNames, depSet, cp);
		// The class path is scanned a second time, here by file walking, to learn where each
		// loaded class came from.
		Map<String, File> repo = buildRepository(cp);
		Set<String> result = new HashSet<>();
		for (JavaClass jc : depSet) {
			String cn = jc.getClassName();
			// With noJars a class in a.jar becomes "class:a.B!file:/.../a.jar"; otherwise just the
			// entry URI is kept, so many classes from one jar collapse into one set element.
			// Classes missing from the map stay "class:a.B". For directory entries the map holds
			// the .class file itself, so the URI points at that file.
			if (noJars) {
				if (repo.containsKey(cn))
					result.add("class:" + cn + "!"
							+ repo.get(cn).toURI().toString());
				else
					result.add("class:" + cn);
			} else if (repo.containsKey(cn))
				result.add(repo.get(cn).toURI().toString());
			else
				result.add("class:" + cn);
		}
		return result;
	}

	public static Set<String> extractClassDependencies(String[] classNames,
			int depth, boolean noJars, Map<String, File> fileRepo,
			Repository cr) throws ClassFormatException, IOException,
			ClassNotFoundException {
		Set<JavaClass> depSet = new HashSet<JavaClass>();
		// The same conversion as above, but with a caller-supplied repository and map, and the
		// given depth as the starting depth.
		extractClassDependencies(classNames, depSet, depth, null, cr);
		Set<String> result = new HashSet<>();
		for (JavaClass jc : depSet) {
			String cn = jc.getClassName();
			if (noJars) {
				if (fileRepo.containsKey(cn))
					result.add("class:" + cn + "!"
							+ fileRepo.get(cn).toURI().toString());
				else
					result.add("class:" + cn);
			} else if (fileRepo.containsKey(cn))
				result.add(fileRepo.get(cn).toURI().toString());
			else
				result.add("class:" + cn);
		}
		return result;
	}

	public static void extractClassDependencies(String[] classNames,
			Set<JavaClass> deps, File... cp) throws ClassFormatException,
			IOException, ClassNotFoundException {
		extractClassDependencies(classNames, deps, (PrintStream) null, cp);
	}

	public static void extractClassDependencies(String[] className,
			Set<JavaClass> deps, PrintStream classLog, File... cp)
			throws ClassFormatException, IOException, ClassNotFoundException {
		// Entries are joined with the platform path separator into the form BCEL's ClassPath
		// parses.
		String cpath = JoinItemsMethod.joinItems(File.pathSeparator, cp);
		if (LogMethod.isInfoLoggable()) {
			LogMethod.info("Using classpath=", cpath);
		}
		SyntheticRepository cr = SyntheticRepository
				.getInstance(new ClassPath(cpath));
		// This replaces BCEL's process-wide repository, so any other code that uses the static
		// BCEL Repository afterwards resolves classes against this class path.
		org.apache.bcel.Repository.setRepository(cr);
		extractClassDependencies(className, deps, 0, classLog, cr);
	}

	/**
	 * Depth-first expansion: each direct dependency not yet in deps is added and then expanded
	 * itself, so deps ends up holding the transitive closure, root classes included.
	 */
	public static void extractClassDependencies(String[] classNames,
			Set<JavaClass> deps, int depth, PrintStream out,
			Repository classRepo) throws ClassFormatException, IOException,
			ClassNotFoundException {
		if (classNames == null)
			return;
		for (String cn : classNames) {
			// A root class that cannot be found raises ClassNotFoundException, while failures
			// among nested dependencies are logged by the scan and skipped.
			JavaClass cls = classRepo.loadClass(cn);
			Set<JavaClass> classDeps = extractClassDependencies(cls, depth,
					out, classRepo);
			for (JavaClass c : classDeps) {
				// The direct set always contains the class itself, and this check is what stops
				// cycles such as A to B to A, expanding each class once.
				if (deps.contains(c))
					continue;

				deps.add(c);
				extractClassDependencies(new String[] { c.getClassName() },
						deps, depth + 1, out, classRepo);
			}
		}
	}

	/**
	 * Renders a chain as an indented tree; for [a.A, b.B, c.C] with indent "  " and add "-> " the
	 * lines are "a.A", "  -> b.B", "    -> c.C", because each later line gets one more indent.
	 */
	static String createDepTree(List<String> deps, String indent, String add) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bout);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < deps.size(); i++) {
			if (i > 0) {
				out.print(sb.toString());
				out.print(add);
			}
			out.println(deps.get(i));
			sb.append(indent);
		}
		return bout.toString();
	}

	@UIAttr(UUID = "f551aebe-f81b-42f2-bb06-0c1e8694a28a", paramNames = "className,destClassName,maxDepth,classpath", name = "class_find_dependency_paths")
	public static List<String> findDependencyPaths(String className,
			String destClassName, int maxDepth, String classpath)
			throws IOException, ClassNotFoundException {
		// A null class path falls back to the JVM class path, joined into one string.
		if (classpath == null) {
			classpath = JoinItemsMethod.joinItems(File.pathSeparator,
					GetJVMClassPathMethod.getJVMClassPath());
		}
		SyntheticRepository cr = SyntheticRepository
				.getInstance(new ClassPath(classpath));
		// As in the File... overload, the global BCEL repository is replaced.
		org.apache.bcel.Repository.setRepository(cr);

		// Both ends must load, or ClassNotFoundException is thrown before any search.
		JavaClass src = cr.loadClass(className);
		JavaClass dest = cr.loadClass(destClassName);
		List<List<String>> paths = findDependencyPaths(src, dest, maxDepth, cr);

		List<String> rpaths = new ArrayList<String>();
		for (List<String> path : paths) {
			rpaths.add(createDepTree(path, "     ", "\\-> "));
		}
		return rpaths;
	}

	public static List<List<String>> findDependencyPaths(JavaClass cls,
			JavaClass dest, int depth, Repository classRepo) throws IOException {
		// The stack holds the current chain from the source, and the visited set is shared by the
		// whole search, so a class is expanded only from the first route that reaches it.
		Stack<JavaClass> stk = new Stack<>();
		Set<JavaClass> visited = new HashSet<>();
		List<List<String>> paths = new ArrayList<List<String>>();
		findDependencyPaths(cls, dest, depth, 0, classRepo, stk, visited, paths);
		return paths;
	}

	public static void findDependencyPaths(JavaClass cls, JavaClass dest,
			int maxDepth, int curDepth, Repository classRepo,
			Stack<JavaClass> stk, Set<JavaClass> visited,
			List<List<String>> paths) throws IOException {
		// The source is expanded at depth 0, so maxDepth 1 only checks its direct dependencies,
		// and paths never exceed maxDepth edges; maxDepth 0 or less finds nothing.
		if (curDepth >= maxDepth)
			return;
		if (stk.contains(cls))
			// Cycle
			return;
		if (visited.contains(cls))
			return;

		visited.add(cls);
		stk.push(cls);
		try {
			Set<JavaClass> deps = extractClassDependencies(cls, curDepth, null,
					classRepo);
			for (JavaClass cc : deps) {
				// The dependency set includes the class itself, which would otherwise look like a
				// self-edge.
				if (cc.equals(cls))
					continue;

				// On reaching the target the chain is recorded bottom to top, since Stack iterates
				// in push order, and the target is not expanded further.
				if (cc.equals(dest)) {
					List<String> path = new ArrayList<String>();
					for (JavaClass c : stk)
						path.add(c.getClassName());
					path.add(dest.getClassName());
					paths.add(path);
					LogMethod.info("New dep.path:", path);
				} else
					findDependencyPaths(cc, dest, maxDepth, curDepth + 1,
							classRepo, stk, visited, paths);
			}
		} catch (ClassFormatException | ClassNotFoundException e) {
			LogMethod.severe("Class scan exception for class:", cls,
					" Exception:", e);
		} finally {
			// Popping in finally keeps the stack equal to the current chain even after an
			// exception; visited entries are never removed.
			stk.pop();
		}
	}

	/**
	 * Extract the class dependencies (classes) into a Set.
	 * 
	 * @param cls
	 *            BCEL base class
	 * @param depth
	 *            Specify the depth value
	 * @param infoOut
	 *            Specify the infoOut value
	 * @param classRepo
	 *            Class repository
	 * @return Dependencies set, including the base class itself
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Set<JavaClass> extractClassDependencies(JavaClass cls,
			int depth, PrintStream infoOut, Repository classRepo)
			throws ClassFormatException, IOException, ClassNotFoundException {
		if (cls == null)
			return null;

		Set<JavaClass> classSet = new HashSet<JavaClass>();
		// The class itself is always in the result, which callers rely on to treat it as seen.
		classSet.add(cls);

		ConstantPool cp = cls.getConstantPool();
		int constantCount = cp.getLength();

		for (int i = 0; i < constantCount; i++) {
			// the raw entries: BCEL 6 refuses to read the unused ones (0, after a long or double)
			Constant constant = cp.getConstantPool()[i];
			// Only CONSTANT_Class entries count: classes named by new, checkcast, member
			// references, the superclass and interfaces. Types that appear only in field or method
			// descriptors are not picked up.
			if (constant instanceof ConstantClass) {
				String name = (String) ((ConstantClass) constant)
						.getConstantValue(cp);
				try {
					// Converts internal names to dotted ones and strips array descriptors, e.g.
					// "[Lcom/x/Y;" becomes "com.x.Y" while "[I" becomes "I", which acceptClass
					// then rejects.
					name = name.replaceAll("/", ".").replaceAll("\\[L", "")
							.replaceAll("\\[", "").replaceAll("\\;", "");
					if (!acceptClass(name))
						continue;

					// A load failure is logged and the class is left out rather than aborting the
					// scan.
					JavaClass jc = classRepo.loadClass(name);
					classSet.add(jc);
				} catch (Exception x) {
					LogMethod.warning("BCEL Class load exception:",
							x.getMessage());
				}
			}
		}

		return classSet;
	}

	// Extract the class dependencies (classes) into a Set
	public static Set<JavaClass> extractClassDependencies2(JavaClass cls,
			int depth, PrintStream infoOut, Repository classRepo)
			throws ClassFormatException, IOException, ClassNotFoundException {
		if (cls == null)
			return null;

		ConstantPool cp = cls.getConstantPool();
		ConstantPoolGen cpg = new ConstantPoolGen(cp);
		Set<JavaClass> classSet = new HashSet<JavaClass>();
		classSet.add(cls);

		// Walks interfaces, superclass, field types, parameter and return types and the owner
		// types of invoke instructions, logging the reason for each newly found class when infoOut
		// is given.
		for (JavaClass c : cls.getInterfaces()) {
			String name = c.getClassName();
			if (!acceptClass(name))
				continue;

			// Nested classes are folded into their outer class and array suffixes dropped before
			// loading.
			name = getNormalClassName(name);
			JavaClass jc = classRepo.loadClass(name);
			// The contains check only keeps each class from being logged twice.
			if (!classSet.contains(jc)) {
				if (infoOut != null)
					infoOut.println(depth + ":" + cls.getClassName()
							+ " [implements] " + name);
				classSet.add(jc);
			}
		}

		String name = cls.getSuperclassName();
		if (acceptClass(name)) {
			name = getNormalClassName(name);
			JavaClass jc = classRepo.loadClass(name);
			if (!classSet.contains(jc)) {
				if (infoOut != null)
					infoOut.println(depth + ":" + cls.getClassName()
							+ " [extends] " + name);
				classSet.add(jc);
			}
		}

		for (Field f : cls.getFields()) {
			name = f.getType().toString();
			if (acceptClass(name)) {
				name = getNormalClassName(name);
				JavaClass jc = classRepo.loadClass(name);
				if (!classSet.contains(jc)) {
					if (infoOut != null)
						infoOut.println(depth + ":" + cls.getClassName()
								+ " [has field] " + f.getName()
								+ " [of type] " + name);
					classSet.add(jc);
				}
			}
		}

		for (Method m : cls.getMethods()) {
			for (Type t : m.getArgumentTypes()) {
				name = t.toString();
				if (acceptClass(name)) {
					name = getNormalClassName(name);
					JavaClass jc = classRepo.loadClass(name);
					if (!classSet.contains(jc)) {
						if (infoOut != null)
							infoOut.println(depth + ": method "
									+ cls.getClassName() + "." + m.getName()
									+ " [using param type] " + name);
						classSet.add(jc);
					}
				}
			}

			name = m.getReturnType().toString();
			if (acceptClass(name)) {
				name = getNormalClassName(name);
				JavaClass jc = classRepo.loadClass(name);
				if (!classSet.contains(jc)) {
					if (infoOut != null)
						infoOut.println(depth + ": method " + cls.getClassName()
								+ "." + m.getName() + " [using return type] "
								+ name);
					classSet.add(jc);
				}
			}

			// MethodGen exposes the bytecode as an instruction list; abstract and native methods
			// have none, hence the null check.
			MethodGen mg = new MethodGen(m, cls.getClassName(), cpg);
			InstructionList il = mg.getInstructionList();
			if (il != null)
				for (InstructionHandle ih : il.getInstructionHandles()) {
					Instruction instruction = ih.getInstruction();
					if (instruction instanceof InvokeInstruction) {
						InvokeInstruction ii = (InvokeInstruction) instruction;
						ReferenceType referenceType = ii
								.getReferenceType(cpg);
						// Calls on array receivers yield an ArrayType rather than an ObjectType
						// and are ignored.
						if (referenceType instanceof ObjectType) {
							ObjectType objectType = (ObjectType) referenceType;
							name = objectType.getClassName();
							if (acceptClass(name)) {
								name = getNormalClassName(name);
								JavaClass jc = classRepo.loadClass(name);
								if (!classSet.contains(jc)) {
									if (infoOut != null)
										infoOut.println(depth + ": method "
												+ cls.getClassName() + "."
												+ m.getName()
												+ " [invocation object type] "
												+ name);
									classSet.add(jc);
								}
							}
						}

					}
				}
		}

		return classSet;
	}

	/**
	 * "a.B$C" gives "a.B" and "a.B[]" gives "a.B"; anything after the first '$' is dropped,
	 * including any array suffix.
	 */
	public static String getNormalClassName(String cn) {
		int i = cn.indexOf('$');
		if (i < 0)
			return cn.replace("[]", "");
		return cn.substring(0, i);
	}

	public static boolean acceptClass(String cname) {
		// java.* is always excluded, but javax.* only when the platform class loader holds that
		// class, so javax packages supplied by class-path jars are still followed.
		if (cname.startsWith("java."))
			return false;
		if (cname.startsWith("javax.") && ClassLoader.getPlatformClassLoader()
				.getResource(getNormalClassName(cname).replace('.', '/') + ".class") != null)
			return false;
		// Single-letter primitive descriptors such as "I" or "Z" are rejected.
		if (cname.length() == 1) {
			if ("BCDFIJSZ".indexOf(cname.charAt(0)) >= 0)
				return false;
		}
		// Names with no dot are rejected, which covers primitive names like "int" or "void" and
		// classes in the default package.
		if (cname.indexOf('.') < 0)
			return false;
		return true;
	}

	/**
	 * With base /out and file /out/a/B.class this gives "/out/a/B", then "a/B" after the base
	 * prefix and separator are cut, then "a.B"; nested class files keep their '$', as in "a.B$C".
	 */
	public static String getClassName(File base, File cls) {
		String name = cls.getPath().replace(".class", "");
		if (base != null) {
			if (cls.toPath().startsWith(base.toPath()))
				name = name.substring(base.getPath().length() + 1);
		}
		name = name.replace(File.separatorChar, '.');
		return name;
	}

	public static void addContent(final File f, final Map<String, File> repo)
			throws IOException {
		// A missing entry only logs a warning so one stale class-path entry does not stop the
		// scan.
		if (!f.exists()) {
			LogMethod.warning("Missing class path entry arch:", f);
			return;
		}

		// Directory class files map to the class file itself, while archive entries map to the
		// archive; files of other kinds are ignored.
		if (f.isDirectory()) {
			LogMethod.info("Scanning class path entry dir:", f);
			Files.walkFileTree(f.toPath(), new FileVisitor<Path>() {
				@Override
				public FileVisitResult postVisitDirectory(Path dir,
						IOException exc) throws IOException {
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult preVisitDirectory(Path dir,
						BasicFileAttributes attrs) throws IOException {
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFile(Path file,
						BasicFileAttributes attrs) throws IOException {
					if (file.toString().endsWith(".class"))
						repo.put(getClassName(f, file.toFile()), file.toFile());
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFileFailed(Path file,
						IOException exc) throws IOException {
					// Unreadable files are skipped so one bad file does not end the walk.
					return FileVisitResult.CONTINUE;
				}
			});
		} else if (f.getPath().endsWith(".jar") || f.getPath().endsWith(".zip")) {
			LogMethod.info("Scanning class path entry arch:", f);
			ZipFile zf = new ZipFile(f);
			try {
				Enumeration<? extends ZipEntry> entries = zf.entries();
				while (entries.hasMoreElements()) {
					ZipEntry e = entries.nextElement();
					if (e.getName().endsWith(".class"))
						repo.put(getClassName(null, new File(e.getName())), f);
				}
			} finally {
				// The archive is closed even if reading its entries fails.
				zf.close();
			}
		}
	}

	public static Map<String, File> buildRepository(File... cp)
			throws IOException {
		Map<String, File> repo = new HashMap<String, File>();
		// Entries are scanned in class path order and put overwrites, so a class present in
		// several entries maps to the last one scanned.
		for (File f : cp)
			addContent(f, repo);
		return repo;
	}
}
