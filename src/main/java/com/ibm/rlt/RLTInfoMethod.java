/*
 * Reports on and locates the RLT runtime environment. The UIAttr-annotated methods are user
 * commands. info collects build, folder, logging, user, OS, memory and java version properties
 * into a row list and prints it either as CSV or as a framed text table. listLogTrace searches log
 * files for tag strings. rltSupportGather captures the info output into a zip. The path getters
 * build locations from rlt.home (falling back to user.home), rlt.cmd.path or GetHomeFolderMethod,
 * and profiles are stored as properties files under the RLT folder of the database location.
 */
package com.ibm.rlt;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.collections.LoadPropertiesTree;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SaveProperties;
import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.string.TimestampCurrentToStringFormat1Method;
import com.ibm.rlt.system.GetHomeFolderMethod;
import com.ibm.rlt.system.LogJVMExec;
import com.ibm.rlt.ui.IToText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RLTInfoMethod {
 
	@UIAttr(UUID = "ee11ab34-8575-42dc-9507-0ebefa4adf8d" , paramNames="rlt_get_build_ts")
	public static String buildTS(){
		return ThisJarId.getBuildTs();		
	}

	@UIAttr(UUID = "68538b2c-9d56-4e14-bf45-75d1c0d7d0e5" , paramNames="rlt_get_build_id")
	public static String buildID(){
		return ThisJarId.getBuildId();		
	}


	private static final String RLT_ENVIRONMENT_MAIN_PROPERTIES = "RLT Environment Main Properties";

	@UIAttr(UUID = "d803d4a6-0c5b-44c6-9d2f-c24dc4e2df77", paramNames="outputFormat,_ui", name="info")
	public static void info(String outputFormat, IAppHumanInterface.IProcessUserInterface _ui ) throws IOException, IToText.TransformerException {

		// A null format means text, and any value other than csv (case-insensitive) also produces
		// the text table.
		if (outputFormat==null)
			outputFormat="txt";
		List<String> keys=new ArrayList<String>();
		
		Runtime r=java.lang.Runtime.getRuntime();
		List<Object[]> rs=new ArrayList<Object[]>();

		String bts=ThisJarId.getBuildTs();
		
		// The first row carries the column titles and is added like any data row.
		InMemoryTable.addRow(rs, "Property Name", "Property Value");

		InMemoryTable.addRow(rs, "Date", new Date());
		InMemoryTable.addRow(rs, "Build timestamp", bts);
		InMemoryTable.addRow(rs, "Build ID", buildID());
		InMemoryTable.addRow(rs, "Instance Id", System.getProperty("rlt.instance_id"));
		InMemoryTable.addRow(rs, "Installed in", getInstallFolder());
		InMemoryTable.addRow(rs, "Java Home", System.getProperty("java.home"));
		InMemoryTable.addRow(rs, "RLT Home folder", getRLTHomeFolder());
		InMemoryTable.addRow(rs, "RLT database folder", getRLTDatabaseFolder());
		InMemoryTable.addRow(rs, "RLT log cfg source", LogMethod.getConfigFile());
		InMemoryTable.addRow(rs, "RLT log active levels", (LogMethod.isInfoLoggable() ? "INFO " : "") + (LogMethod.isWarningLoggable() ? "WARN " : "") + (LogMethod.isSevereLoggable() ? "SEVERE " : ""));
		// Unlike the earlier row, this one shows the raw rlt.home property, which is null when the
		// folder fell back to user.home.
		InMemoryTable.addRow(rs, "RLT Home folder", System.getProperty("rlt.home"));
		InMemoryTable.addRow(rs, "RLT.execHist.max_files", LogJVMExec.folderSize());

		InMemoryTable.addRow(rs, "Kerberos5 config file", System.getProperty("java.security.krb5.conf", "Default"));
		InMemoryTable.addRow(rs, "JAAS config file", System.getProperty("java.security.auth.login.config", "Default"));
		
		InMemoryTable.addRow(rs, "User Home", System.getProperty("user.home"));
		InMemoryTable.addRow(rs, "User Name", System.getProperty("user.name"));
		InMemoryTable.addRow(rs, "User Language", System.getProperty("user.language"));
		InMemoryTable.addRow(rs, "User Timezone", System.getProperty("user.timezone"));
		InMemoryTable.addRow(rs, "User Country", System.getProperty("user.country"));

		InMemoryTable.addRow(rs, "OS Name", System.getProperty("os.name"));
		InMemoryTable.addRow(rs, "OS Version", System.getProperty("os.version"));
		InMemoryTable.addRow(rs, "OS Architecture", System.getProperty("os.arch"));
		InMemoryTable.addRow(rs, "OS Encoding", System.getProperty("os.encoding"));
		// The byte counts are divided by 1024 twice and truncated to whole megabytes; for example,
		// 268435456 bytes gives 256.
		InMemoryTable.addRow(rs, "Memory max   (MB)", r.maxMemory()/1024L/1024L);
		InMemoryTable.addRow(rs, "Memory total (MB)", r.totalMemory()/1024L/1024L);
		InMemoryTable.addRow(rs, "Memory free  (MB)", r.freeMemory()/1024L/1024L);
		InMemoryTable.addRow(rs, "Available processors", r.availableProcessors());

		
		// Collects every property key such as java.version or java.vm.version and sorts them for a
		// stable order; a non-String key would fail the cast with ClassCastException.
		Enumeration<Object> ke=System.getProperties().keys();
		while (ke.hasMoreElements())
		{
			String key=(String)ke.nextElement();
			if (key.startsWith("java.") && key.endsWith("version"))
				if (!keys.contains(key))
					keys.add(key);
		}
		Collections.sort(keys);
		for (String key:keys)
			InMemoryTable.addRow(rs, key, System.getProperty(key));
		
		// The output target is whatever stream the UI currently holds, which
		// rltSupportGatherBasics swaps for the zip stream.
		PrintStream out = _ui.getUserOutputStream();
		if (outputFormat.equalsIgnoreCase("csv"))
		InMemoryTable.writeCsv(rs, out,false);
		else {
			// The frame is a dashed line as long as the 31-character title, placed above and below
			// it.
			out.println(StringMethods.chars('-',RLT_ENVIRONMENT_MAIN_PROPERTIES.length()));
			out.println(RLT_ENVIRONMENT_MAIN_PROPERTIES);		
			out.println(StringMethods.chars('-',RLT_ENVIRONMENT_MAIN_PROPERTIES.length()));

			InMemoryTable.formatResultSet(rs, true, false, false, false, false, 60, -1, null, out);
		}
	
	}
	
	
	@UIAttr(UUID = "0e1c8183-5109-41fa-aa75-d81a67bd49b4", paramNames="name,type")
	public static String findRLTComponentLocation(String name, String type){
		return null; 
	}

	@UIAttr(UUID = "124fad93-c144-4ca7-8240-0c2280f98221", paramNames="_ui", name="rlt_classpath")
	public static void listRLTClasspath(IAppHumanInterface.IProcessUserInterface _ui){
		// The class path is split on the platform separator, ':' on Unix and ';' on Windows,
		// giving one entry per line.
		String[]classPath=System.getProperty("java.class.path").split(File.pathSeparator);		
		PrintStream out = _ui.getUserOutputStream();
		for (String p:classPath)
			out.println(p);		
	}

	public static File getRLTHomeFolder() {
		String s=System.getProperty("rlt.home");
		if (s==null)
			s=System.getProperty("user.home");
		return new File(s);
	}

	public static File getRLTBinFolder() {
		return new File(getRLTHomeFolder(),"bin");
	}

	public static File getRLTDatabaseMasterKeyFile() {
		// Resolves to <home>/.rlt/mk/data.
		return new File(getRLTDatabaseFolder(),"mk"+File.separator+"data");
	}

	
	
	public static File getRLTDatabaseFolder() {
		return new File(getRLTHomeFolder(),".rlt");
	}

	public static File getRLTDatabaseArchFolder() {
		return new File(getRLTDatabaseFolder(),"archive");
	}

	/**
	 * This method and getRLTEnvFile both delegate to GetRLTEnvFile and return the same file.
	 */
	public static File getRLTDatabaseEnvFile() {
		return GetRLTEnvFile.getRLTEnvFile();
	}
	
	public static File getRLTEnvFile() {
		return GetRLTEnvFile.getRLTEnvFile();
	}
	
	
	public static File getRLTDatabaseExecFolder() {
		return new File(getRLTDatabaseFolder(),"execinfo");
	}

	public static File getRLTDatabaseSvcFolder() {
		return new File(getRLTDatabaseFolder(),"svc");
	}

	public static File getRLTSVCStartScriptPath(String cmdProfile) {
		return new File(getRLTBinFolder(),cmdProfile);
	}

	/**
	 * The default working directory of a service is <home>/.rlt/svc/<profile>, the same folder
	 * that getRLTServices lists.
	 */
	public static File getRLTSVCDefaultPWD(String cmdProfile) {
		return new File(getRLTDatabaseSvcFolder(),cmdProfile);
	}

	
	public static File getInstallFolder() {
		// The install folder is the parent of the launcher path, so this requires rlt.cmd.path to
		// be set.
		return new File(System.getProperty("rlt.cmd.path")).getParentFile();
	}
	
	public static File getRLTLibFolder() {
		return new File(new File(System.getProperty("rlt.cmd.path")).getParentFile(),"WEB-INF"+File.separator+"lib");
	}

	/**
	 * The home here comes from GetHomeFolderMethod rather than from getRLTHomeFolder, so this path
	 * matches getRLTDatabaseFolder only when both resolve the same home.
	 */
	public static File getRLTDBLocation() {
		return new File(GetHomeFolderMethod.getRLTHomeFolder(),".rlt");
	}
	
	public static File getRLTDefaultLogFile() {
		return new File(getRLTDBLocation(),"rlt_log.properties");		
	}
	
	public static File getRLTProfilesLocation() {
		return new File(getRLTDBLocation(),"RLT");
	}

	/**
	 * For example, profile dev maps to <db>/RLT/dev.properties.
	 */
	public static File getRLTProfileFile(String profileName) {
		return new File(getRLTProfilesLocation(),profileName+".properties");
	}

	public static void storeRLTProfile(String profileName, Properties profile) throws IOException {
		File pf=getRLTProfileFile(profileName);
		// Parent folders are created first so that storing the first profile works on a fresh
		// install.
		MakeDirsMethod.makeDirsForFile(pf);

		SaveProperties.saveProperties(profile, pf);
	}

	public static Properties getRLTProfile(String profileName) throws IOException {
		File pf=getRLTProfileFile(profileName);

		// A missing profile yields null rather than empty Properties, so callers must check the
		// result.
		if (pf.exists())
		{
			Properties p=LoadPropertiesTree.loadPropertiesTree(pf);
			
			return p;
		}
		return null;
	}
	

	public static boolean rltProfileExists(String profileName) {
		File pf=getRLTProfileFile(profileName);
		return pf.exists();
	}
	
	public static Properties getRLTCurrentCommandProfile() throws IOException {
		// The profile name comes from the RLT_CMD environment variable; a missing or empty value
		// yields null without touching the disk.
		String cmd_name=GetStringMethod.getString("RLT_CMD", System.getenv(),null);
		if (IsEmptyMethod.isEmpty(cmd_name))
			return null;
		return getRLTProfile(cmd_name);
	}
	
	public static File getRLTDBLogConfigBase() {
		return new File(getRLTDBLocation(),"rlt_log.properties");
	}

	public static List<String> getRLTServices() {
		List<String> svcs=new LinkedList<String>();
		// listFiles returns null when the folder is missing or unreadable, and every entry, file
		// or directory, counts as a service.
		File[] files=getRLTDatabaseSvcFolder().listFiles();
		// no services folder yet means no services
		if (files==null)
			return svcs;
		for (File svc:files)
			svcs.add(svc.getName());
		return svcs;
	}

	
	/**
	 * Arguments are scanned in order and the first match decides, so ("--sysdebug","--readonly")
	 * gives false while ("--readonly","--sysdebug") gives true. Otherwise single-jar execution
	 * forces read-only, then the RLT_READ_ONLY variable decides when present, then a recognised
	 * system command. A null argument throws NullPointerException.
	 */
	public static boolean isReadonlySession(String... args) {
		for (String n:args)
		{
			if (n.equalsIgnoreCase("--sysdebug"))
				return false;

			if (n.equalsIgnoreCase("--readonly"))
				return true;
			
			if (n.equalsIgnoreCase("readonly=yes"))
				return true;
		}		
		if (System.getProperty("rlt.singleJarExec","no").equalsIgnoreCase("yes"))
			return true;
				
		if (System.getenv().containsKey("RLT_READ_ONLY"))
			return GetBooleanMethod.getBoolean("RLT_READ_ONLY", System.getenv(), false);
			
		if ( RLTSysCommands.getRLTSysCommand(args)!=null )
			return true;

		return false;
	}

	

	public static File findLogConfigFile(String ... args) {


		return null;
	}

	
	
	@UIAttr(name="rlt_log_trace", UUID = "697802a4-32a3-4873-9600-8b3428777595" , paramNames="location,tags,_ui")
	public static void listLogTrace(String location, String[] tags,  final IAppHumanInterface.IProcessUserInterface _ui) throws IOException{
		// This default tag is used when no tags are given.
		if (IsEmptyMethod.isEmpty(tags))
			tags=new String[] { "[eeaf075c-e4c4-4444-838b-b89f94a3c22f]"};
		final File loc;
		File[] files;
		// A known service name maps to that service's working directory, a null location maps to
		// the current directory, and anything else is taken as a path.
		if (!IsEmptyMethod.isEmpty(location) && RLTSvcMethods.serviceExists(location))
			loc=RLTInfoMethod.getRLTSVCDefaultPWD(location);		
		else
		if (location==null)
			loc=GetCWDMethod.getCWD();
		else
			loc = new File(location);		
		
		// A folder contributes its rlt.*.log files, while any other location is read as a single
		// file.
		if (loc.isDirectory())		
			files=listRLTLogFiles(loc);
		else
			files=new File[] { loc };
		
		PrintStream out=_ui.getUserOutputStream();
		
		// A location that does not exist raises IOException before any output is written.
		if (!loc.exists())
			throw new IOException("No file or folder found for:"+ location);
		out.println("<rlt_log_trace location=\""+ location+ "\" tag=\""+ JoinArrayToStringMethod.joinArrayToString(",", tags)+"\" timestamp=\""+ new Timestamp(System.currentTimeMillis())+"\">");

		for (File file:files)
		{
			out.println(" < file name=\""+file.getName()+"\" />");
			String lastLine=null;
			BufferedReader r=new BufferedReader(new FileReader(file));
			String line;
			while ((line=r.readLine())!=null)
			{
				// Each trimmed, non-blank line is tested against every tag. A match prints the
				// previous non-blank line as context along with the line itself, so a line holding
				// two tags is printed twice.
				line=line.trim();
				if (IsEmptyMethod.isEmpty(line))
					continue;
				for (String tag:tags)
					if (line.indexOf(tag)>=0)
					{
						out.println(" <item tag=\""+tag+"\">");
						if (!IsEmptyMethod.isEmpty(lastLine))
							out.println(lastLine);
						out.println(line);
						out.println(" </item>");
					}
				// The context line advances on every non-blank line, whether or not it matched.
				lastLine=line;
			}
			CloseMethod.close(r);
		}
		out.println("</rlt_log_trace>");
		out.flush();
	}
	
	public static File[] listRLTLogFiles(final File folder) {
		final File[] files;
		// The filter accepts names like rlt.1.log; listFiles returns null if the folder cannot be
		// listed.
		files=folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if (name.startsWith("rlt.") && name.endsWith(".log")){
					return true;
				}
				return false;
			}
		}
		);
		return files;
	}

	@UIAttr(name="rlt_support_gather", UUID = "3252cd30-2e22-4992-9b27-6fbd6dd92da0" , paramNames="classes,_ui")
	public static void rltSupportGather(String[] classes,  final IAppHumanInterface.IProcessUserInterface _ui) throws IOException{
		// The zip is named after the current timestamp and created in the JVM's working directory.
		String sfn="rlt_support_"+TimestampCurrentToStringFormat1Method.getTimestampCurrentToStringFormat1()+".zip";
		LogMethod.info("UI:Generating rlt support file:",sfn);
		ZipOutputStream suparch=new ZipOutputStream(new FileOutputStream(new File(sfn)));
		PrintStream oos=_ui.getUserOutputStream();
		PrintStream eos=_ui.getUserErrorStream();
		try
		{
			rltSupportGatherBasics(suparch, _ui);
		} finally {
			CloseMethod.close(suparch);
			_ui.setUserOutputStream(oos);
			_ui.setUserErrorStream(eos);
		}
	}
	
	/**
	 * Redirects both UI streams into the zip and writes info as CSV into the rlt_info.csv entry.
	 * The entry must be opened before info runs and closed afterwards. The caller must restore the
	 * streams and close the zip.
	 */
	public static void rltSupportGatherBasics(final ZipOutputStream zos,  final IAppHumanInterface.IProcessUserInterface _ui) throws IOException{
		PrintStream zs=new PrintStream(zos);
		_ui.setUserOutputStream(zs);
		_ui.setUserErrorStream(zs);
		
		zos.putNextEntry(new ZipEntry("rlt_info.csv"));

		info("csv",_ui);
		
		zos.closeEntry();
		
	}

	
}
