package com.ibm.rlt.model;

/**
 * A DB2 external (Java) routine: its name, class, signature and the jar that holds it.
 */
public class DB2ExternalRoutineInfo {
	private String schema;
	private String name;
	private String javaClass;
	private String routineSignature;
	/**
	 * Created with the object and final, so getJarInfo never returns null; callers fill this
	 * instance rather than replacing it.
	 */
	private final DB2JarInfo jarInfo = new DB2JarInfo();

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setJavaClass(String javaClass) {
		this.javaClass = javaClass;
	}

	public void setRoutineSignature(String routineSignature) {
		this.routineSignature = routineSignature;
	}

	/** The jar of the routine; never null, filled by the caller. */
	public DB2JarInfo getJarInfo() {
		return jarInfo;
	}
}
