package com.ibm.rlt.buildlib;

import com.ibm.rlt.ThisJarId;
import com.ibm.rlt.cli.appInterfaces.rltDefault.TerminalUISessionMain;
import com.ibm.rlt.collections.LoadPropertiesTree;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.jarInJarStart.JarInJarStarter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.xml.sax.SAXException;

/**
 * Implements methods used for building the RLT system.
 *
 */
public class RLTProjectMethods {

	/**
	 * Builds the manifest of the runnable RLT jar. The JVM starts JarInJarStarter, and the
	 * terminal UI class is recorded separately under jijl_main_class.
	 */
	public static Manifest createDefaultRLTJarManifest(int memoryThresholdKb) {
		Manifest man = new Manifest();
		Attributes mainAtt = man.getMainAttributes();
		mainAtt.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mainAtt.put(Attributes.Name.MAIN_CLASS, JarInJarStarter.class.getName());
		mainAtt.putValue("rlt_jar_id", JarInJarStarter.RLT_JAR_JAR_ID.toString());
		mainAtt.putValue("rlt_build_ts", ThisJarId.getBuildTs());
		mainAtt.putValue("jijl_main_class", TerminalUISessionMain.class.getName());
		// Stored as a decimal string, e.g. 2048 becomes "2048".
		mainAtt.putValue("low_memory_threshold", "" + memoryThresholdKb);
		return man;
	}
	
	/**
	 * A null folder means the current working directory. A given folder is returned unchanged and
	 * is not checked for existence.
	 */
	public static File getProjectFolder(File prj) {
		if (prj==null) {
			prj = GetCWDMethod.getCWD();
		}
		return prj;
	}
	
	/**
	 * get the rlt profile for the project.
	 * @param prj - the RLT project folder.
	 * @param profile - the profile file (does not need to exist).
	 * @return - the profile properties, with "name" set to the profile file name.
	 * @throws IOException
	 */
	public static Properties getProfile(File prj, File profile) throws IOException {
		if (profile==null) {
			profile = new File(prj, "rlt_default_profile.properties");
		}
		Properties ret;
		if (profile.exists()) {
			ret = LoadPropertiesTree.loadPropertiesTree(profile);
		} else {
			ret = new Properties();
		}
		// Set after loading, so it replaces any "name" entry read from the file. A missing profile
		// yields only this entry.
		ret.setProperty("name", profile.getName());
		return ret;
	}

	/**
	 * get the java src path for the project. 
	 * @param prj - the RLT project folder.
	 * @param src - the source folder for the project (defaults to srcJava or src.)
	 * @return - the java src folder for the project.
	 * @throws FileNotFoundException
	 */
	public static File getProjectJavaSrcFolder(File prj, File src) throws FileNotFoundException {
		if (prj==null) {
			prj = GetCWDMethod.getCWD();
		}
		if (src==null) {
			// srcJava wins over src when both exist.
			src = new File(prj, "srcJava");
			if (src.exists() == false) {
				src = new File(prj, "src");				
			}
		}
		// This check also applies to an explicitly given src folder.
		if (src.exists() == false) {
			throw new FileNotFoundException("Unable to find srcJava or src folder under project folder:" + prj);
		}
		return src;
	}
	/**
	 * get the primary bin folder for the indicated project.
	 * @param prj - the project
	 * @param bin - the primary bin folder.
	 * @return - the primary bin folder for the indicated project.
	 * @throws FileNotFoundException 
	 */
	public static File getProjectBinFolder(File prj, File bin) throws FileNotFoundException {
		if (prj==null) {
			prj = GetCWDMethod.getCWD();
		}
		// Unlike the source folder, bin is not required to exist.
		if (bin==null) {
			bin = new File(prj, "bin");
		}
		return bin;
	}

	/**
	 * get the files listed (comma separated) in the given profile property for the indicated project.
	 * @param property - the profile property holding the file list.
	 * @param prj - the project folder.
	 * @param profile - the project build options file.
	 * @return - the files, resolved against the project folder.
	 */
	public static File[] getFileArray(String property, File prj, Properties profile) {
		if (profile==null) {
			return new File[]{};
		} else {
			String[] eJars = profile.getProperty(property,"").split(",");
			// Splitting an absent or empty property gives one empty string, which means no files.
			// "a.jar,lib/b.jar" gives prj/a.jar and prj/lib/b.jar. Spaces around names are kept,
			// and split drops trailing empty entries.
			if (eJars.length==1 && eJars[0].length()==0) {
				return new File[]{};
			}
			File[] ret = new File[eJars.length];
			for (int i=0; i<ret.length; i++) {
				ret[i] = new File(prj, eJars[i]);
			}
			return ret;
		}
	}
	/**
	 * get the assets folder for the indicated project. 
	 * @param prj - the project folder (defaults to CWD if null).
	 * @param assets - the asset directory (defaults to ./assets if null).
	 * @return - the asset directory
	 * @throws FileNotFoundException
	 */
	public static File getProjectAssetsFolder(File prj, File assets) throws FileNotFoundException {
		if (prj==null) {
			prj = GetCWDMethod.getCWD();
		}
		if (assets==null) {
			assets = new File(prj, "assets");
		}
		return assets;
	}
	/**
	 * get the full RLT.jar build classpath for the given project.
	 * base Eclipse get classpath method (BuildFullEclipseProjectClassPathListMethod).
	 * adds the build external jars to the list.
	 * skips any duplicates.
	 * @param prj - the current project folder.
	 * @param build - the build properties for this build.
	 * @param rltCp - the rlt jar classpath; returned as is when not empty.
	 * @return - the classpath with duplicates removed. 
	 * @throws SAXException
	 * @throws IOException
	 */
	public static File[] getRLTBuildClassPath(File prj, Properties build, File[] rltCp) throws SAXException, IOException {
		// A non-empty rltCp is used as given: rlt.jar is not added and no duplicate or exclude
		// check runs.
		if (rltCp!=null && rltCp.length>0) {
			return rltCp;
		}
		List<File> cp = new ArrayList<File>();
		// always include rlt.jar.
		cp.add(new File("rlt.jar"));
		File[] projCp = BuildFullEclipseProjectClassPathListMethod.buildFullEclipseProjectClassPathArray(prj);
		List<File> excludeList = Arrays.asList(getFileArray("exclude_jars",prj,build));
		File[] extCp = getFileArray("external_jars",prj,build);
		if (projCp!=null) {
			for (File f:projCp) {
				// Folders and jars listed in exclude_jars are dropped from the project class path.
				// The external_jars entries below get neither test.
				if (f.isDirectory()==false && cp.contains(f)==false && excludeList.contains(f)==false) {
					cp.add(f.getAbsoluteFile());
				}
			}
		}
		if (extCp!=null) {
			for (File f:extCp) {
				if (cp.contains(f)==false) {
					cp.add(f.getAbsoluteFile());
				}
			}
		}
		return cp.toArray(new File[cp.size()]);
	}

}
