/*
 * Serves command profiles, which are named sets of saved parameter values for a command alias,
 * from per-user properties files, falling back to "cprofile."-prefixed properties gathered at
 * construction. getCommandProfile turns whichever properties apply into parameter instances.
 * storeCommandProfile and removeCommandProfile write or delete the files and clear the cached key
 * set, which getProfiles and getCommandProfiles rebuild lazily from the folder listing. The static
 * UI commands export and import profile zips and display or remove profiles through the UI's own
 * profile source; importing calls reset so the next listing rescans the folder.
 */
package com.ibm.rlt.cli;

import static com.ibm.rlt.collections.LoadPropertiesTree.loadPropertiesTree;
import static com.ibm.rlt.fileMethods.ExpandArchiveMethod.expandArchive;
import static com.ibm.rlt.java.IsEmptyMethod.isEmpty;
import static com.ibm.rlt.logging.LogMethod.info;
import static com.ibm.rlt.logging.LogMethod.warning;
import static com.ibm.rlt.string.RegExpFromString.regExpFromString;
import static com.ibm.rlt.system.GetSelfJar.getSelfJar;
import static com.ibm.rlt.zip.ZipCompressMethod.zipCompress;
import static com.ibm.rlt.zip.ZipExtractEntryMethod.getZipEntries;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandProfile;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandProfileSource;
import com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance;
import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.string.RegExpFromString;
import com.ibm.rlt.system.GetHomeFolderMethod;
import com.ibm.rlt.zip.ZipCompressMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DefaultCommandProfileSource implements ICommandProfileSource, IRLTCommandClassOfMethods {

	/**
	 * Cache of "alias.profile" keys built from the profile file names; null means the next
	 * getProfiles or getCommandProfiles call rescans the folder.
	 */
	private Set<String>		commandProfileKeys	= null;
	/**
	 * Holds the env keys starting with "cprofile." plus every key of the jar's env.properties that
	 * is not already present, so env values win over jar values.
	 */
	private Properties		commonProfileProperties = new Properties();				
	/* When set, profiles are read only from the common
	 * profile properties and never from profile files.
	 */
	private boolean			userJarProfile;
	/**
	 * Used in the case-insensitive jar name pattern that loadJarEnvProperties searches for.
	 */
	private String			appName = "rlt";

	public DefaultCommandProfileSource() {
		try {
			// A failure here only logs a warning, leaving whatever properties were already copied.
			Properties env = RLTEnv.getRLTEnvInstance();
			int count = 0;
			for( Object key: env.keySet() ) {
				if( key.toString().startsWith("cprofile.") ) {
					commonProfileProperties.put(key,env.get(key));
					count++;
				}
			}
			info("Loaded #",count,"command profile properties from RLT env.properties");
			try {
				// This always runs with appName still "rlt", because setAppName can only be called
				// after construction; a failure only warns and keeps the env-derived properties.
				loadJarEnvProperties(commonProfileProperties);
			} catch (Exception x) {
				warning("Unable to load env.properties from the rlt jar error:",x.getMessage());
			}

		} catch (Exception e) {
			warning("Unable to load env.properties error:",e);
		}
		
	}

	public boolean isUserJarProfile() {
		return userJarProfile;
	}
	public void setUserJarProfile(boolean userJarProfile) {
		this.userJarProfile = userJarProfile;
	}
	@UIAttr(UUID="2d555d13-30d5-4acb-9991-7dad89c22c49",paramNames="name,profileSelectorRegExp,outputFolder,_ui")
	public static void exportProfiles(String name,String profileSelectorRegExp,File outputFolder,IProcessUserInterface _ui) throws IOException {
		// The folder does not depend on alias or profile, hence the nulls; _ui must be non-null
		// because getCommandProfilesFolder reads the application name from it.
		File pf = getCommandProfilesFolder(null, null, _ui);
		if( !pf.exists() ) {
			warning("No command profiles folder found! file:",pf);
			return;
		}
		if( outputFolder == null )
			outputFolder = GetCWDMethod.getCWD();
		if( !outputFolder.exists() )
			outputFolder.mkdirs();
		File f = new File(outputFolder,"rlt_profiles_"+name+"_"+GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker()+".zip");
		// The selector must match the whole file name, not the path; a null selector exports every
		// file under the profiles folder.
		final Pattern sp = profileSelectorRegExp == null ? null : regExpFromString(profileSelectorRegExp);
		int count = zipCompress(f, new ZipCompressMethod.IPathSelector() {
			
			@Override
			public boolean accept(Path path) {
				boolean r = sp == null ? true : sp.matcher(path.getFileName().toString()).matches();
				return r;
			}
		},pf);
		if( _ui != null ) {
			PrintStream out = _ui.getUserOutputStream();
			out.println("Exported "+count+" profiles to file:"+f);
			for( String n: getZipEntries(f, true))
				out.println(n);
		}
	}
	
	@UIAttr(UUID="64935b20-0874-42f8-b357-cb2944fbcb50",paramNames="source,profileSelectorRegExp,_ui")
	public static void importProfiles(File source,String profileSelectorRegExp,IProcessUserInterface _ui) throws IOException, ApplicationHIException {
		if( !source.exists() )
			throw new IOException("No profile source file found! file:"+source);
		File pf = getCommandProfilesFolder(null, null, _ui);
		if( !pf.exists() )
			pf.mkdirs();
		// Entries are read from the archive before expanding it, so the report lists what the
		// archive holds.
		List<String> entries = getZipEntries(source, true);
		expandArchive(source, pf, true);
		if( _ui != null ) {
			PrintStream out = _ui.getUserOutputStream();
			out.println("Imported "+entries.size()+" command profiles from file:"+source);
			for( String n: entries)
				out.println(n);
			// Clears the cached key set so the imported files show up in the next listing.
			_ui.getCommandProfileSource().reset(_ui);
		}
	}
	@UIAttr(UUID="5a41b120-b475-46e8-9543-7a72a7014f2f",paramNames="profile,_ui")
	public static void displayProfile(String profile,IProcessUserInterface _ui) throws ApplicationHIException {
		PrintStream out = _ui.getUserOutputStream();
		ICommandProfileSource s = _ui.getCommandProfileSource();
		List<String> l = new ArrayList<String>();
		// A name starting with "." is turned into a "re:" pattern wrapped in ".*" on both sides,
		// so it matches any key containing it.
		if( !isEmpty(profile) && profile.startsWith(".") )
			profile= "re:^.*"+profile.replaceAll("\\.", "\\.")+".*$";
		l.addAll(s.getProfiles(profile, _ui));
		// When an exact name finds nothing, retry once as a containment pattern; an empty name or
		// an explicit "re:" pattern gets no retry.
		if( l.size() == 0 ) {
			if( isEmpty(profile) || profile.startsWith("re:") )
				return;
			profile = "re:^.*"+profile.replaceAll("\\.", "\\.")+".*$";
			l.addAll(s.getProfiles(profile, _ui));
			if( l.size() == 0 )
				return;
		}
		// Several matches are only listed, sorted, and no definition is shown.
		if( l.size() > 1 ) {
			Collections.sort(l);
			for( String n:l)
				out.println(n);
			return;
		}
		profile = l.get(0);
		String[] nameParts = UISessionBase.splitCommandName(profile);
		// A single match that does not split into alias and profile is treated as a command alias,
		// and its profiles are printed as "alias.profile".
		if( nameParts.length < 2 ) {
			l.addAll(s.getCommandProfiles(profile, _ui));
			Collections.sort(l);
			for( String n: l ) {
				out.print(profile);
				out.print('.');
				out.println(n);
			}
			return;
		}
		ICommandProfile p = s.getCommandProfile(nameParts[0], nameParts[1], _ui);
		if( p != null ) {
			out.println("-----------------------------------------------------------------------------");
			out.println("Command profile definition");
			out.print("Profile:");
			out.println(profile);
			if(  s instanceof  DefaultCommandProfileSource) {
				out.print("Profile file:");
				File pf = ((DefaultCommandProfileSource)s).getProfileRootFile(p.getCommandAlias(), p.getName(), _ui);
				out.println(pf);
				ICommandInterface cmd;
				try {
					cmd = p.getCommand();
					if( cmd != null ) {
						List<String> ekeys = new ArrayList<>();
						// Keys in the profile file that are neither a command parameter nor
						// "__SRC_URL_LST__" are reported as env params.
						Properties cp = loadPropertiesTree(pf);
						for( Object key: cp.keySet() ) 
							if( key.equals("__SRC_URL_LST__") || cmd.findParameterByName((String)key) >= 0 )
								continue;
							else
								ekeys.add((String)key);
						if( !isEmpty(ekeys) ) {
							out.println("-----------------------------------------------------------------------------");
							out.println("Env params:");
							for( String key: ekeys ) {
								out.print(key);
								out.print('=');
								out.println(cp.getProperty(key));
							}
							Collections.sort(ekeys);
						}
					}
				} catch (IOException e) {
					throw new ApplicationHIException(e);
				}
			}
			out.println("-----------------------------------------------------------------------------");
			for (IParameterInstance pi : p.getParameters()) {
				// The "_return" parameter is never shown, matching storeCommandProfile, which
				// skips names starting with "_".
				if( pi.getName().equals("_return") )
					continue;
				out.print(pi.getName());
				out.print("=");
				out.println(pi.getStringValue());
			}
			out.println("-----------------------------------------------------------------------------");
		}

	}
	@UIAttr(UUID="5aa6080a-2f41-4e65-90f9-f3046372f187",paramNames="profile,_ui")
	public static void removeProfile(String profile,IProcessUserInterface _ui) throws ApplicationHIException {
		// The name must split into at least two parts, such as "copy.nightly" giving alias "copy"
		// and profile "nightly".
		String[] nameParts = UISessionBase.splitCommandName(profile);
		if( nameParts.length < 2 )
			throw new ApplicationHIException("Profile name must be in the form commandAlias.profileName:"+profile);
		_ui.getCommandProfileSource().removeCommandProfile(nameParts[0], nameParts[1], _ui);
	}
	public static ICommandProfile getCommandProfile(String commandAlias,
			String profileName,boolean useRLTJar,IProcessUserInterface ui) throws ApplicationHIException {
		// Builds a fresh source on each call, so env and jar properties are reloaded every time
		// and no cached keys are shared.
		DefaultCommandProfileSource s = new DefaultCommandProfileSource();
		return s.getCommandProfile(commandAlias, profileName, ui);		
	}
	@Override
	public ICommandProfile getCommandProfile(String commandAlias,
			String profileName,IProcessUserInterface ui) throws ApplicationHIException {
		ICommandInterface cmd = ui.getApplicationInterface().getCommandFromAlias(commandAlias);
		// An unknown alias yields null rather than an exception.
		if( cmd == null )
			return null;
		// The exact, case-sensitive name "default" builds a profile from each parameter's instance
		// for a null value and reads no properties.
		if( profileName.equals("default")) {
			ICommandProfile cp = cmd.createNewCommandProfile(profileName);
			ICommandParameter[] params = cmd.getParams();
			if( params != null ) {
				IParameterInstance[] pi = new IParameterInstance[params.length];
				for (int i = 0; i < pi.length; i++) 
					pi[i] = cmd.getParameterInstance(ui,i, null);
				cp.setParameters(pi);;
			}
			cp.setName(profileName);
			cp.setCommand(cmd);
			cp.setCommandAlias(commandAlias);
			return cp;
		}
		String pn,ppn;
		File rf;
		Properties props;
		String prefix = "";
		// When a profile file is used, its keys are bare parameter names and the prefix stays
		// empty; otherwise keys look like "cprofile.copy.nightly.src" in the common properties.
		props = commonProfileProperties;
		// A file profile wins when it exists; otherwise, or in user-jar mode, the common
		// properties are searched by prefix.
		if( !userJarProfile ) {
			rf = getProfileRootFile(commandAlias,profileName, ui);
			if( rf.exists() ) {
				info("Using command profile file:",rf);
				try {
					props = loadPropertiesTree(rf);
				} catch (IOException e) {
					throw new ApplicationHIException(e);
				}				
			} else {			
				prefix = "cprofile."+commandAlias+"."+profileName+".";
				info("Attempting locate common profile properties prefixed by:",prefix);
			}
		} else  {
			prefix = "cprofile."+commandAlias+"."+profileName+".";
			info("Attempting locate common profile properties in the RLT Jar:env.properties",prefix);
		}
		ICommandParameter[] params= cmd.getParams();
		IParameterInstance[] pi = new IParameterInstance[params.length];
		String[] args = null;
		pn = "args";
		ppn = prefix+pn;
		// The "args" key is split on commas into the command arguments, for example "a,b" gives
		// ["a","b"]; args stays null when the key is absent.
		if( props.containsKey(ppn) ) {
			info("Loading profile property",ppn,"=",props.getProperty(ppn));
			args = props.getProperty(ppn).split(",");
		}
		// Each parameter is parsed from its property value, or from null when the key is missing,
		// so every slot of pi is filled.
		for (int i = 0; i < pi.length; i++) {
			pn = params[i].getName();
			ppn = prefix+pn;
			if( props.containsKey(ppn) ) {
				pi[i] = params[i].getFromString(props.getProperty(ppn));
				info("Loading profile property",ppn,"=",props.getProperty(ppn));
			} else
				pi[i] = params[i].getFromString(null);
		}
		ICommandProfile cp = cmd.createNewCommandProfile(profileName);
		cp.setParameters(pi);
		cp.setName(profileName);
		cp.setCommand(cmd);
		cp.setCommandAlias(commandAlias);
		cp.setCommandArguments(args);
		return cp;
		 
	}

	public void loadJarEnvProperties(Properties target) throws ApplicationHIException {
		// With the default appName the pattern is "^.*rlt.*\.jar$", case-insensitive.
		File rltJar = getSelfJar(Pattern.compile("^.*"+appName+".*\\.jar$",Pattern.CASE_INSENSITIVE));
		if( rltJar != null && rltJar.exists() ) {
			try {
				ZipFile zf = new ZipFile(rltJar);
				ZipEntry ze = new ZipEntry("env.properties");
				InputStream istr = zf.getInputStream(ze);
				Properties lp = new Properties();
				lp.load(istr);
				istr.close();
				zf.close();
				// Keys already in target are kept, so the first source to supply a key wins.
				for( Object key: lp.keySet() )
					if( target.containsKey(key) )
						continue;
					else
						target.put(key, lp.get(key));
				info("Using env.properties from the jar:",zf);
			} catch(Exception e) {
				// Any failure while opening or reading the jar entry surfaces as an
				// ApplicationHIException carrying the original message.
				throw new ApplicationHIException(e.getMessage(),e);
			}
		} else {
			throw new ApplicationHIException("No RLT jar found in the class path for appName:"+appName+"! Please use RLT standard pattrns to call.");
		}
	}
	@Override
	public void storeCommandProfile(String commandAlias,String profileName,
			ICommandProfile profile,IProcessUserInterface ui) throws ApplicationHIException {
		synchronized(this) {
			// The cache is cleared before writing, so a new profile name appears in later
			// listings.
			this.commandProfileKeys = null;
		}
		File rf = getProfileRootFile(commandAlias,profileName, ui);
		info("Attempting to create command profile for command alias:",commandAlias,
				" profile name:",profileName+" profile file:",rf);
		// An existing file is deleted and rewritten in full; otherwise missing parent folders are
		// created first.
		if( rf.exists() ) {
			info("Deleting existing profile:",rf);
			rf.delete();
		} else if( !rf.getParentFile().exists() )
			rf.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(rf)) {
			Properties p = new Properties();
			for( IParameterInstance pi:profile.getParameters() )
				if( pi.getName().startsWith("_") )
					continue;
				else
					p.setProperty(pi.getName(), pi.getStringValue());
			p.store(out, "Stored by RLT application at:"+Calendar.getInstance().getTime());
			info("Stored command profile:",rf);
		} catch (IOException e) {
			warning("Command Profile store exception for command:",commandAlias," profile:",profileName," file:",rf,"exception:",e);
			throw new ApplicationHIException(e);
		}
	}
	@Override
	public void removeCommandProfile(String commandAlias,String profileName,
			IProcessUserInterface ui) {
		File rf = getProfileRootFile(commandAlias,profileName, ui);
		// Removing a profile that has no file does nothing and keeps the cache.
		if( rf.exists() ) {
			rf.delete();	
			synchronized(this) {
				this.commandProfileKeys = null;
			}
		}
	}
	public static File getCommandProfilesFolder(String commandAlias,
			String profileName,IProcessUserInterface ui) {
		// Resolves to the home folder's ".rlt/<application name>" and ignores alias and profile;
		// ui must be non-null.
		return new File(GetHomeFolderMethod.getHomeFolder(),".rlt"+File.separator+ui.getApplicationInterface().getName());
	}
	public File getProfileRootFile(String commandAlias,String profileName,IProcessUserInterface ui) {
		// "this" or "self", in any case, map to "<alias>.properties" relative to the working
		// directory; otherwise alias "copy" and profile "nightly" give "copy.nightly.properties"
		// in the profiles folder.
		if( profileName.equalsIgnoreCase("this") || profileName.equalsIgnoreCase("self"))
			return new File(commandAlias+".properties");
		return new File(getCommandProfilesFolder(commandAlias, profileName, ui),commandAlias+"."+profileName+".properties");
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	@Override
	public Set<String> getCommandProfiles(String commandAlias, IProcessUserInterface ui)
			throws ApplicationHIException {
		// Lazily builds the cache from the first two dot-separated parts of each ".properties"
		// file name, for example "copy.nightly.properties" gives "copy.nightly".
		if( commandProfileKeys == null ) {
			commandProfileKeys = new HashSet<>();
			File[] files = getCommandProfilesFolder(null, null, ui).listFiles();
			if( files != null )
				for (File file : files) { 
					String name = file.getName();
					if( name.endsWith(".properties") ) {
						String[] a = name.split("\\.");
						commandProfileKeys.add(a[0]+'.'+a[1]);
					}
				}
		} 
		Set<String> ps = new HashSet<>();
		// Keeps the keys of this alias and strips the "alias." prefix, so "copy.nightly" yields
		// "nightly".
		String n = commandAlias+'.';
		for( String pn: commandProfileKeys )
			if( pn.startsWith(n)) 
				ps.add(pn.substring(n.length()));
		return ps;
	}
	@Override
	public Set<String> getProfiles(String nameFilter, IProcessUserInterface ui)
			throws ApplicationHIException {
		if( commandProfileKeys == null ) {
			commandProfileKeys = new HashSet<>();
			File[] files = getCommandProfilesFolder(null, null, ui).listFiles();
			if( files != null )
				for (File file : files) { 
					String name = file.getName();
					if( name.endsWith(".properties") ) {
						String[] a = name.split("\\.");
						commandProfileKeys.add(a[0]+'.'+a[1]);
					}
				}
		} 
		// A null filter returns the cached set itself, not a copy.
		if( nameFilter == null )
			return commandProfileKeys;
		Set<String> l = new HashSet<>();
		Pattern p = null;
		// A plain name is wrapped into an anchored re(CI) pattern, so the whole key must match.
		if( RegExpFromString.isRLTRegExp(nameFilter) )
			p = regExpFromString(nameFilter);
		else
			p = regExpFromString("re(CI):^"+nameFilter+"$");
		for( String cn: commandProfileKeys )
			if( p.matcher(cn).matches() )
				l.add(cn);
		return l;
	}
	@Override
	public void reset(IProcessUserInterface ui)
			throws ApplicationHIException {
		// Clearing before dropping the reference also empties any set that getProfiles(null)
		// handed out earlier; the next read rescans the folder.
		if( this.commandProfileKeys != null )
			this.commandProfileKeys.clear();
		this.commandProfileKeys = null;
	}
}
