/*
 * Collects the directories and jar files an Eclipse project needs on its classpath by parsing the
 * project's .classpath XML with a SAX handler. If the project directory holds a search_path.txt,
 * each line names a project to read instead, with "cwd" or "pwd" meaning the working directory.
 * The handler resolves output and lib entries against its search path. A src entry with
 * combineaccessrules="false" starts a recursive full build of a sibling project, so lists from
 * several projects are concatenated. Duplicates are removed within one project's list only,
 * keeping first-seen order.
 */
package com.ibm.rlt.buildlib;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.ReadLinesMethod;
import com.ibm.rlt.xmlfs.handlers.SAXHandlerBase;
import com.ibm.rlt.xmlfs.methods.XMLFSParseXMLSAXMethod;
import com.ibm.rlt.xmlfs.model.SAXElementModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.SAXException;

@ClassOfMethods
public class BuildFullEclipseProjectClassPathListMethod implements IClassOfMethods {
	/**
	 * Build a full dependency classpath using an eclipse (.classpath) project.
	 * 
	 * @param cprj
	 *            is the project directory
	 * @throws SAXException
	 * @throws IOException
	 */
	public static File[] buildFullEclipseProjectClassPathArray(File cprj)
			throws SAXException, IOException {
		List<File> result = buildFullEclipseProjectClassPathList(cprj);
		// A null list stays null, but the list method shown here never returns null, so an empty
		// array is the usual empty result.
		return result == null ? null : result.toArray(new File[result.size()]);
	}

	/**
	 * Build a full dependency classpath list using an eclipse (.classpath) project.
	 * 
	 * @param cprj
	 *            is the project directory
	 * @throws SAXException
	 * @throws IOException
	 */
	public static List<File> buildFullEclipseProjectClassPathList(File cprj)
			throws SAXException, IOException {
		List<File> result = new ArrayList<File>();

		// A null directory means the working directory; the absolute form matters because src
		// entries later take its parent to find sibling projects.
		cprj = cprj == null ? GetCWDMethod.getCWD() : cprj.getAbsoluteFile();

		File search_path_file = new File(cprj, "search_path.txt");
		if (search_path_file.exists()) {
			// Each line is taken as a project path resolved against the process working directory,
			// not against cprj.
			List<String> lines = ReadLinesMethod.readLines(search_path_file, true);
			for (int i = 0; i < lines.size(); i++) {
				String line = lines.get(i);
				if (line.equalsIgnoreCase("cwd") || line.equalsIgnoreCase("pwd")) {
					result.addAll(buildEclipseProjectClassPathList(GetCWDMethod.getCWD()));
				} else {
					result.addAll(buildEclipseProjectClassPathList(new File(line)));
				}
			}
			// Lists from the listed projects are appended in file order and are not deduplicated
			// across projects.
			return result;
		} else {
			return buildEclipseProjectClassPathList(cprj);
		}
	}

	/**
	 * Build classpath list using an eclipse (.classpath) project.
	 * 
	 * @param prj
	 *            is the project directory
	 * @throws SAXException
	 * @throws IOException
	 */
	public static List<File> buildEclipseProjectClassPathList(File prj)
			throws SAXException, IOException {
		File prjcp = new File(prj, ".classpath");
		if (prjcp.exists()) {
			EclipseClassPathFileExtractorSAXHandler handler =
					new EclipseClassPathFileExtractorSAXHandler(prj);
			XMLFSParseXMLSAXMethod.parseXMLSAX(prjcp, handler);
			List<File> classpathlist = handler.getClasspath();
			// For example, [bin, lib/a.jar, bin] becomes [bin, lib/a.jar].
			return removeDuplicates(classpathlist);
		} else {
			return new ArrayList<File>();
		}
	}

	/**
	 * Keeps the first occurrence of each file in order; equality is that of File, so a relative
	 * path and its absolute form count as different entries.
	 */
	public static List<File> removeDuplicates(List<File> list) {
		Set<File> files = new HashSet<File>();
		List<File> ret = new ArrayList<File>();
		for (File file : list) {
			if (!files.contains(file)) {
				ret.add(file);
				files.add(file);
			}
		}
		return ret;
	}

	public static class EclipseClassPathFileExtractorSAXHandler extends SAXHandlerBase {
		/**
		 * Directories tried in order by findFile when resolving relative entry paths.
		 */
		private File[] searchPath;

		public File[] getSearchPath() {
			return searchPath;
		}

		public void setSearchPath(File[] searchPath) {
			this.searchPath = searchPath;
		}

		private List<File> classpath = new ArrayList<File>();

		public List<File> getClasspath() {
			return classpath;
		}

		public void setClasspath(List<File> classpath) {
			this.classpath = classpath;
		}

		public EclipseClassPathFileExtractorSAXHandler() {}

		public EclipseClassPathFileExtractorSAXHandler(File... searchPath) {
			this.searchPath = searchPath;
		}

		public File findFile(String project_relative_path) {
			return BuildFullEclipseProjectClassPathListMethod.findFile(project_relative_path, searchPath);
		}

		@Override
		public void startElement(SAXElementModel element) throws SAXException {
			if (element.getName().equalsIgnoreCase("classpathentry")) {
				String kind = element.getAttrValue("kind");
				// A missing attribute defaults to "true", so only an explicit "false" pulls in the
				// referenced project.
				String combinedaccess = element.getAttrValueWithDefault("combineaccessrules", "true");
				String path = element.getAttrValue("path");
				File file = null;
				if ((kind != null) && (path != null)) {
					if (kind.equalsIgnoreCase("output")) {
						file = findFile(path);
						if (file != null) {
							classpath.add(file);
						} else {
							LogMethod.warning(new StringBuilder().append("Unable to find component path:").append(path).toString());
						}
					} else if (kind.equalsIgnoreCase("src")) {
						if (combinedaccess.equalsIgnoreCase("false")) {
							for (int i = 0; i < searchPath.length; i++) {
								try {
									// With search path /ws/app and path /core, this yields
									// /ws/core, the sibling project, which is built in full,
									// including its own search_path.txt.
									File refprj = new File(searchPath[i].getAbsoluteFile().getParentFile(), path);
									classpath.addAll(BuildFullEclipseProjectClassPathListMethod.buildFullEclipseProjectClassPathList(refprj));
								} catch (IOException ex) {
									// The SAX callback cannot throw IOException, so it is wrapped.
									throw new SAXException(ex);
								}
							}
						}
					} else if (kind.equalsIgnoreCase("lib")) {
						// The path is first tried as given, absolute or relative to the working
						// directory, and only then against each search path directory.
						file = new File(path);
						if (file.exists()) {
							classpath.add(file);
						} else {
							file = findFile(path);
							if ((file != null) && (file.exists())) {
								classpath.add(file);
							} else {
								LogMethod.warning(new StringBuilder().append("Unable to find component path:").append(path).toString());
							}
						}
					}
				}
			}
		}

		@Override
		public void endElement(SAXElementModel element) throws SAXException {}
	}

	public static File findFile(String project_relative_path, File[] searchPath) {
		// Returns the first match, e.g. searchPath [/ws/app] and "bin" give /ws/app/bin if it
		// exists; null when no directory has the path.
		for (int i = 0; i < searchPath.length; i++) {
			File file = new File(searchPath[i], project_relative_path);
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}
}
