/*
 * Holds deployment metadata read from a jar manifest's main attributes, plus a few fields that are
 * filled only through setters. The reading constructor can close the JarFile as soon as the
 * attributes are copied. In that case jarFile is left null and getJarFile reopens it lazily from
 * the stored File, so that path depends on jar having been set.
 */
package com.ibm.rlt.model;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class DB2JarInfo {
	private File jar;
	private JarFile jarFile;
	private String schema;
	private String name;
	private String buildTS;
	private String jvmOptions;
	private String mainClass;
	private String installClass;
	private String artifactName;
	private String processRedirect;
	private Date lastUpdateTS;
	
	public DB2JarInfo() {
	}
	
	public DB2JarInfo(JarFile jf) {
		this.jarFile = jf;
	}
	
	/**
	 * The delegated call always passes false, so the opened JarFile is closed once the manifest is
	 * read and jarFile ends up null. jar is assigned only after that call, which is what lets
	 * getJarFile reopen the file later.
	 */
	public DB2JarInfo(File jar,boolean keepJarFile) throws IOException {
		this(new JarFile(jar),false);
		this.jar=jar;
	}
	
	/**
	 * Builds information from a input jar file
	 * @param jar The input jar
	 * @param keepJarFile If false, closes the jar file
	 * @throws IOException
	 */
	public DB2JarInfo(JarFile jar,boolean keepJarFile) throws IOException {
		this.jarFile = jar;
		try {
			// JarFile.getManifest returns null for a jar without a manifest, so the input jar must
			// carry one for the next line to work.
			Manifest jm = this.jarFile.getManifest();
			Attributes attrs = jm.getMainAttributes();
			// Attributes.getValue returns null for an absent key, so each missing manifest
			// attribute simply leaves its field null.
			setSchema(attrs.getValue("JARSCHEMA"));
			setName(attrs.getValue("JARID"));
			setBuildTS(attrs.getValue("BUILD_TS"));
			setInstallClass(attrs.getValue("DB2_JAR_INSTALL_CLASS"));
			setMainClass(attrs.getValue("Main-Class"));
			setArtifactName(attrs.getValue("DB2_BIN_ARTIFACT_NAME"));
			setProcessRedirect(attrs.getValue("PROCESS_REDIRECT"));
		}finally {
			// Closing in finally releases the file handle even if reading the manifest throws.
			// Close errors are swallowed, and jarFile is nulled so that getJarFile knows to reopen
			// it.
			if(!keepJarFile) {
				try {
					this.jarFile.close();
				}catch(IOException e) {}
				this.jarFile=null;
			}
		}
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getLastUpdateTS() {
		return lastUpdateTS;
	}

	public void setLastUpdateTS(Date lastUpdateTS) {
		this.lastUpdateTS = lastUpdateTS;
	}

	public String getBuildTS() {
		return buildTS;
	}

	public void setBuildTS(String buildTS) {
		this.buildTS = buildTS;
	}

	public String getJvmOptions() {
		return jvmOptions;
	}

	public void setJvmOptions(String jvmOptions) {
		this.jvmOptions = jvmOptions;
	}

	public String getMainClass() {
		return mainClass;
	}

	public void setMainClass(String mainClass) {
		this.mainClass = mainClass;
	}

	public String getInstallClass() {
		return installClass;
	}

	public void setInstallClass(String installClass) {
		this.installClass = installClass;
	}

	public String getArtifactName() {
		return artifactName;
	}

	public void setArtifactName(String artifactName) {
		this.artifactName = artifactName;
	}

	public String getProcessRedirect() {
		return processRedirect;
	}

	public void setProcessRedirect(String processRedirect) {
		this.processRedirect = processRedirect;
	}

	public JarFile getJarFile() throws IOException{
		// Reopening needs jar to be set, since it is the only source for a new JarFile. The
		// reopened file is cached in jarFile and stays open.
		if(this.jarFile==null) {
			this.jarFile=new JarFile(this.jar);
		}
		return jarFile;
	}

	public void setJarFile(JarFile jarFile) {
		this.jarFile = jarFile;
	}
	
	public File getJar() {
		return jar;
	}
	
	public void setJar(File jar) {
		this.jar=jar;
	}
}
