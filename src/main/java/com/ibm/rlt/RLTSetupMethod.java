/*
 * Installs and upgrades the command-line distribution. rltSetup checks that the running class path
 * carries the jar_dependencies.txt marker, expands the distribution jar into an install folder,
 * and builds a classpath from that marker's lines. It then fills bundled script templates through
 * a shared macro map and links the resulting launchers into a bin folder. Finally it may register
 * and start the HTTP service and open a browser. Command names for shell aliases come from
 * getCommandList. rltUpgrade finds or downloads a jar and runs it in a forked Java process.
 * installDevelopmentProject writes a bash file that exports an Eclipse project's classpath.
 */
package com.ibm.rlt;

import com.ibm.rlt.awt.IsHeadlessMethod;
import com.ibm.rlt.buildlib.BuildFullEclipseProjectClassPathListMethod;
import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.cli.http.RLTRESTSvcInstallMethod;
import com.ibm.rlt.cli.rest.RLTRESTCommandClientMethod;
import com.ibm.rlt.collections.SetsMethods;
import com.ibm.rlt.fileMethods.CopyStreamMethod;
import com.ibm.rlt.fileMethods.ExpandArchiveMethod;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.fileMethods.SymlinkMethods;
import com.ibm.rlt.filemacroprocessor.MacroProcessFileMethod;
import com.ibm.rlt.jarInJarStart.JarInJarStarter;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.GetResourceAsStreamMethod;
import com.ibm.rlt.java.LoadProperties;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.string.GetResourceAsStringMethod;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.string.ReadLinesMethod;
import com.ibm.rlt.string.ReplaceMacroStringMethod;
import com.ibm.rlt.string.TimestampCurrentToStringFormat1Method;
import com.ibm.rlt.system.CreateApplicationDesktopLauncherMethod;
import com.ibm.rlt.system.FindFromPathMethod;
import com.ibm.rlt.system.ForkExecJavaProcess;
import com.ibm.rlt.system.GetHomeFolderMethod;
import com.ibm.rlt.system.GetOSTypeMethod;
import com.ibm.rlt.system.GetSelfJar;
import com.ibm.rlt.ui.IToText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import java.util.zip.ZipException;

import org.xml.sax.SAXException;

@ClassOfMethods
public class RLTSetupMethod implements IClassOfMethods {

  /**
   * Matches any file name that contains "rlt" anywhere before a ".jar" ending, in any case. For
   * example "MyRLT-2.JAR" matches and "rlt.zip" does not. It is the pattern handed to GetSelfJar
   * when no jar is given.
   */
  public static final Pattern RLT_JAR_REXC = Pattern.compile("^.*rlt.*\\.jar$", Pattern.CASE_INSENSITIVE);
  /**
   * Names listed here get an "rlt_" prefix in the generated rltalias file. For example ls is
   * written as alias rlt_ls='rlt ls', so the shell's own command is not shadowed.
   */
  public static final Set<String> DO_NOT_OVERIDE_CMDS = SetsMethods.fromString("ls","kill","login","logout","env","uuid");



  /**
   * Installs the rlt command at a given location.
   *
   * @param rltHome
   * @param installLocation Where the package has to be installed can be null
   * @param rltStartScriptLocation If null the current user bin directory will be used
   * @param prefferedShell absolute path to shell of choice
   * @param rltJar A .jar or a .zip RLT standard ditribution
   * @param targetOsName
   * @param _ui
   * @throws ZipException
   * @throws IOException
   * @throws ReplaceMacroStringMethod.MissingMacroParameter
   * @throws IAppHumanInterface.ApplicationHIException
   */
  @UIAttr(UUID="8172c88e-1822-48ec-aecf-f01c48d6d774",paramNames="rltHome,installLocation,rltStartScriptLocation,prefferedShell,rltJar,targetOsName,skipWebAutostart,killRunningRLTProcesses,_ui")
  public static void rltSetup(final File rltHome, File installLocation, File rltStartScriptLocation, File prefferedShell, File rltJar, final String targetOsName, final boolean skipWebAutostart,  final boolean killRunningRLTProcesses,  final IAppHumanInterface.IProcessUserInterface _ui)
      throws ZipException, IOException, ReplaceMacroStringMethod.MissingMacroParameter, IAppHumanInterface.ApplicationHIException, IToText.TransformerException {
    final GetOSTypeMethod.OS_TYPE os_type = GetOSTypeMethod.getOSType();
    // The windows flag picks the script templates, the comment prefix and the classpath separator.
    // When it is set, the alias files and symlinks are skipped.
    final boolean windows = os_type.equals(GetOSTypeMethod.OS_TYPE.WINDOWS);
    
    final File rltRootHome = rltHome==null ? GetHomeFolderMethod.getRLTHomeFolder() : rltHome;
    
    // Logging is set up before anything else so that every later info, warning and severe call
    // goes to the default log file.
    LogMethod.configureLogging(RLTInfoMethod.getRLTDefaultLogFile(),true);
    // out is null when there is no UI, and every later write to the user checks for that.
    final PrintStream out = _ui == null ? null : _ui.getUserOutputStream();
    boolean hasClient = true;
    boolean hasHTTPServer = false;

    if (rltJar == null) {
      // The self-jar lookup may still give null. That case falls through to the abort at the end
      // of the method.
      rltJar = GetSelfJar.getSelfJar(RLT_JAR_REXC);
      LogMethod.info("Use self jar:", rltJar);
    }

    // The whole install runs only for an existing regular file. Otherwise control reaches the
    // ApplicationHIException below.
    if (rltJar != null && rltJar.isFile()) {

      // The marker is looked up on the running class path, not inside rltJar. The reader built
      // from it is read line by line in the classpath loop further down.
      final InputStream zin = GetResourceAsStreamMethod.getResourceAsStream("jar_dependencies.txt");
      if (zin == null) {
        final String msg = "Unable to find RLT marker file:jar_dependencies.txt this is not a standard RLT jar! Aborting Install";
        LogMethod.severe(msg);
        throw new IAppHumanInterface.ApplicationHIException(msg);
      }
      final BufferedReader fin = new BufferedReader(new InputStreamReader(zin));

      // Use the java location of this running process
      final File javaHome = new File(System.getProperty("java.home"));

      // This is the exec used
      final File javaExecPath = new File(javaHome, "bin" + File.separator + "java");

      // Both suffixes are removed wherever they occur, so "rlt-5.jar" becomes "rlt-5". That name
      // is the default install folder under the bin folder.
      final String jarName = rltJar.getName().replace(".jar", "").replace(".zip", "");
      if (installLocation == null) {
        installLocation = new File(RLTInfoMethod.getRLTBinFolder(),jarName);
      }
      if (rltStartScriptLocation == null) {
        rltStartScriptLocation = new File(RLTInfoMethod.getRLTBinFolder(),"rlt");
      }
      else {
        // An explicit location is made absolute so that getParent and getParentFile below do not
        // return null for a bare name like "rlt".
        rltStartScriptLocation = rltStartScriptLocation.getAbsoluteFile();
      }
      
      LogMethod.info("UI:Start RLT Install process, ",System.lineSeparator()," rltHome=",rltRootHome,System.lineSeparator()," installLocation=",installLocation,System.lineSeparator()," rltStartScriptLocation=",rltStartScriptLocation,System.lineSeparator()," prefferedShell=",prefferedShell,System.lineSeparator()," rltJar=",rltJar,System.lineSeparator()," targetOsName=",targetOsName);

      File scriptPath = null, clientScriptPath = null;

      String scriptResName = null, clientScriptResName = null;

      String inLineCommentChar = null, lineCommentChar = null;
      String instanceID = null;
      String mainClass = null;

      final StringBuilder javaOpts = new StringBuilder();

      final StringBuilder classPath = new StringBuilder();
      final StringBuilder extjars = new StringBuilder();

      // The client launcher sits beside the start script with a "c" suffix, so ".../rlt" pairs
      // with ".../rltc".
      final File rltStartClientScriptLocation=new File(rltStartScriptLocation.getAbsoluteFile().getParent(),rltStartScriptLocation.getName()+"c");


      // A missing parent folder is created. When the parent already exists, any old start and
      // client launchers are deleted so the symlinks made later start from nothing.
      if (rltStartScriptLocation.getParentFile()!=null && ! rltStartScriptLocation.getParentFile().exists()) { 
        LogMethod.info("Ensuring folder:",rltStartScriptLocation.getParentFile());
        rltStartScriptLocation.getParentFile().mkdirs(); 
      }
      else {
        if (rltStartScriptLocation.exists()) {
          LogMethod.info("Delete:",rltStartScriptLocation);
          rltStartScriptLocation.delete();
        }
        if (rltStartClientScriptLocation.exists()) {
          LogMethod.info("Delete:",rltStartClientScriptLocation);
          rltStartClientScriptLocation.delete();
        }
      }
      
      // Windows defaults to cmd.exe and REM comments with .cmd templates. Other systems default to
      // /bin/bash and "#" with .sh templates.
      if (windows) {

        if (prefferedShell == null) {
          prefferedShell = new File("cmd.exe");
        }

        inLineCommentChar = "&REM ";
        lineCommentChar = "REM ";

        scriptResName = "rlt.cmd";
        clientScriptResName = "rltc.cmd";

      }
      else {

        if (prefferedShell == null) {
          prefferedShell = new File("/bin/bash");
        }

        inLineCommentChar = "#";
        lineCommentChar = inLineCommentChar;

        scriptResName = "rlt.sh";
        clientScriptResName = "rltc.sh";
      }

      // The template resource names are also used as the output file names inside the install
      // folder.
      scriptPath = new File(installLocation, scriptResName);
      clientScriptPath = new File(installLocation, clientScriptResName);
      File icon=null;


      LogMethod.info("Start install process for Install location:",installLocation);

      if (!installLocation.exists()) {
        LogMethod.info("New Install");
        LogMethod.info("Ensure folder",installLocation);
        installLocation.mkdirs();
      } 
      else {
        LogMethod.info("Refreshing existing install");
        // On a refresh, an existing launcher script supplies the instance id, so the id stays the
        // same across reinstalls.
        if (scriptPath.exists()) {
          
          // A line such as RLT_INSTANCE_ID="ab12" splits on "=" into a second part of "\"ab12\"".
          // After trimming and removing quotes the id is ab12. Any text after a second "=" is
          // dropped.
          for (final String instanceLine : ReadLinesMethod.readLines(scriptPath, Pattern.compile("^RLT_INSTANCE_ID\\s*\\=.*$", Pattern.DOTALL), null)) {
            if (instanceLine.trim().startsWith("RLT_INSTANCE_ID")) {
              final String parts[] = instanceLine.split("=");
              if (parts.length > 1) {
                instanceID = parts[1].trim().replaceAll("\"", "");
              }
            }
          }
          
          // Running services are killed only on a refresh whose launcher script exists, and only
          // when the caller asks for it.
          if (killRunningRLTProcesses) {
            for (final File file : RLTSvcMethods.getRLTServiceLocations()) {
              RLTSysCommands.kill(file, 30);
            }
          }
        }
      } 

      // New installs, or launchers without an id line, get a random UUID with its dashes removed,
      // which leaves 32 hex characters.
      if (instanceID == null) {
        instanceID = UUID.randomUUID().toString().replaceAll("-", "");
      }

      // A jar named exactly "rlt.jar" is not expanded. Any other name is unpacked into the install
      // folder.
      if (! rltJar.getName().equals("rlt.jar")) {
        LogMethod.info("Expand:",rltJar," to:",installLocation);
        ExpandArchiveMethod.expandArchive(rltJar, installLocation, true);  
      } 
      

      icon = new File(installLocation,"spartan.ico");
      LogMethod.info("Creating:",icon);
      // The icon is copied from the class path. It is used later for the desktop launcher.
      CopyStreamMethod.copyStream(GetResourceAsStreamMethod.getResourceAsStream("com/ibm/rlt/cli/html/spartan.ico"), icon);

      final File libLocation = new File(installLocation, "WEB-INF/lib");

      // hasClient depends on the unpacked contents. It decides whether the client script, the rltc
      // link and the desktop launcher are made.
      hasClient = new File(libLocation, "rltClient.jar").exists();
      // With no UI this is false, so no HTTP service is set up or registered.
      hasHTTPServer = _ui != null && _ui.getApplicationInterface().getCommandFromAlias("rlt_rest_server_start")!=null;

        // Each non-blank line first adds a separator and a line break, so CLASS_PATH starts with a
        // separator and each entry sits on its own continued line. A line with neither prefix
        // still adds a separator but no entry.
        while (true) {
          String line = fin.readLine();
          if (line == null) {
            break;
          }

          if (IsEmptyMethod.isEmpty(line)) {
            continue;
          }
          if (windows) {
            classPath.append(";^");
            classPath.append(System.lineSeparator());
          } 
          else {
            classPath.append(":\\");
            classPath.append(System.lineSeparator());
          }

          // Here "external:lib/x-y.jar" gives the name LIB_X_Y. It adds "#LIB_X_Y=lib/x-y.jar" (or
          // "REM LIB_X_Y=...") to EXTERNAL_JARS and $LIB_X_Y (or %LIB_X_Y%) to the classpath.
          // Prefixes are tested before trimming, so indented lines match neither branch.
          if (line.startsWith("external:")) {
            line = line.trim().substring("external:".length());
            final String name = line.replace(".jar", "").replace("/", "_").replace('-', '_').toUpperCase();
            extjars.append(lineCommentChar).append(name).append("=").append(line).append(System.lineSeparator());

            if (windows) {
              classPath.append("%");
              classPath.append(name);
              classPath.append("%");
            } 
            else {
              classPath.append("$");
              classPath.append(name);
            }
            LogMethod.info("External dependency:", name, "file:", line);
          } 
          else if (line.startsWith("local:")) {
            line = line.trim().substring("local:".length());
            // One trailing underscore is removed, so "local:a.jar_" becomes
            // "${RLT_LIB_PATH}/a.jar". The same form is used on both platforms.
            if (line.endsWith("_")) {
              line = line.substring(0, line.length() - 1);
            }
            classPath.append("${RLT_LIB_PATH}/");
            classPath.append(line);
          }
        }

      // Done with the info file

      final Properties profile = new Properties();

      final InputStream istr = GetResourceAsStreamMethod.getResourceAsStream("rlt_profile.properties");
      // The profile is optional. If the resource is missing, the default main class below is used.
      if (istr != null) {
        profile.load(istr);
        istr.close();
      }

      // Launcher script
      LogMethod.info("Launcher script path:",scriptPath);
      // These system properties stay set in this JVM after setup returns.
      System.setProperty("rlt.cmd.path",scriptPath.getAbsolutePath());

      // RLT Home
      System.setProperty("rlt.home",rltRootHome.getAbsolutePath());
      
      mainClass = profile.getProperty("main_class", null);
      if (mainClass == null) {
        mainClass = "com.ibm.rlt.cli.appInterfaces.rltDefault.TerminalUISessionMain";
      }

      {
        // These entries are the macro values substituted into every template generated below: the
        // launchers, rltCmnCmd.sh and rltrlink.sh.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("GENERATOR_NAME", rltJar.getAbsolutePath());
        params.put("GENEREATED_TIMESTAMP", TimestampCurrentToStringFormat1Method.getTimestampCurrentToStringFormat1());
        params.put("JAVA", javaExecPath.getAbsolutePath());
        params.put("JAVA_HOME", javaHome.getAbsolutePath());
        params.put("MAIN_CLASS", mainClass);
        params.put("RLT_CLIENT_JAR", new File(libLocation, "rltClient.jar").getAbsolutePath());
        params.put("CLASS_PATH", classPath.toString());
        params.put("EXTERNAL_JARS", extjars.toString());
        params.put("JAVA_OPTS", javaOpts.toString());
        params.put("PREFERRED_SHELL", prefferedShell.getAbsolutePath());
        params.put("RLT_CMD_PATH", scriptPath.getAbsolutePath());
        params.put("RLT_INSTANCE_ID", instanceID);
        params.put("RLT_CLIENT_MAIN_CLASS", RLTRESTCommandClientMethod.class.getName());
        params.put("RLT_HOME", rltRootHome.getAbsolutePath());
        params.put("RLT_PROFILES_FOLDER", RLTInfoMethod.getRLTProfilesLocation().getAbsolutePath());

        {
          final StringBuilder sb = new StringBuilder();
          // Each command n becomes a line like alias ls='rlt ls'. Unlike the rltalias file, no
          // DO_NOT_OVERIDE_CMDS prefix is applied here.
          for (final String n : getCommandList(mainClass)) {
            sb.append("alias ").append(n).append("='rlt ").append(n).append("'").append(System.lineSeparator());
          }
          params.put("RLT_COMMAND_ALIAS", sb.toString());

          // For commands [a, b] this gives "unalias a b".
          params.put("RLT_COMMAND_UNALIAS", "unalias " + JoinItemsMethod.joinItems(" ", getCommandList(mainClass)));
        }

        if (!windows) {
          {
            // Any failure while writing the alias files is only logged, and the install goes on.
            try {
              final List<String> cmds=getCommandList(mainClass);
              File f = new File(installLocation,"rltalias");
              if (f.exists()) {
                f.delete();
              }
              LogMethod.info("Creating:",f);
              
              // rltalias first defines a bash loop that aliases each .properties file under
              // $HOME/.rlt/RLT. The ${PN//\.properties/} expansion turns foo.properties into alias
              // foo="rlt foo". After that come the per-command aliases.
              PrintStream fout = new PrintStream(f);
              fout.println("# generating aliases for all command profiles");
              fout.println("for FN in $HOME/.rlt/RLT/*.properties");
              fout.println("do");
              fout.println("  PN=$(basename $FN)");
              fout.println("  PN=${PN//\\.properties/}");
              fout.println("  alias $PN=\"rlt $PN\"");
              fout.println("done");
              fout.println();
                
              for (final String n : cmds) {
                fout.print("alias ");
                if (DO_NOT_OVERIDE_CMDS.contains(n)) {
                  fout.print("rlt_");
                }
                fout.print(n);
                fout.print("='rlt ");
                fout.print(n);
                fout.println("'");
              }
              fout.flush();
              fout.close();
              
              
              f.setExecutable(true);
              
              // The link is named after the start script plus "alias", for example ".../rltalias",
              // and points at the install folder copy.
              File lnk = new File(rltStartScriptLocation.getPath()+"alias");
              SymlinkMethods.createorUpdateSymlink(lnk,f);
              
              f = new File(installLocation,"rltunalias");
              
              if (f.exists()) {
                LogMethod.info("Deleting:",f);
                f.delete();
                
              }
              
              LogMethod.info("Creating:",f);
              
              fout = new PrintStream(f);
              // The unalias file uses the plain command names. For ls it writes "unalias ls" even
              // though the alias file defined rlt_ls.
              for (final String n : cmds) {
                fout.print("unalias ");
                fout.println(n);
              }
              fout.flush();
              fout.close();
              
              f.setExecutable(true);
              
              lnk = new File(rltStartScriptLocation.getPath()+"unalias");
              
              SymlinkMethods.createorUpdateSymlink(lnk,f);

              
              
            } catch (final Exception e) {
              
              LogMethod.warning("Rlt alias/unalias definition error:",e);
            }

          }

          // These helper scripts are made only on non-Windows systems, from templates of the same
          // name using the same params.
          installShellScript("rltCmnCmd.sh", installLocation, params);
          installShellScript("rltrlink.sh", installLocation, params);

          generateBashAutocompleteScript("rltcomplete.sh", installLocation, params);

        }

        LogMethod.info("Creating:",scriptPath);
        // The template is loaded relative to this class, and the finished file is made executable
        // so the symlinks can run it.
        MacroProcessFileMethod.macroProcessResourceToFile(scriptResName, RLTSetupMethod.class, scriptPath, params);

        scriptPath.setExecutable(true);

        if (hasClient) {
          LogMethod.info("Creating:",clientScriptPath);
          // A stale client script is removed before it is regenerated.
          if (clientScriptPath.exists()) {
            clientScriptPath.delete();
          }
          
          MacroProcessFileMethod.macroProcessResourceToFile(clientScriptResName, RLTSetupMethod.class, clientScriptPath, params);

          clientScriptPath.setExecutable(true);
        }
      }

      // Create the launcher links
      if (!windows) {
        // Each link is tried on its own. A failure is logged as a warning, so one bad link does
        // not stop the others or the install.
        try {
          SymlinkMethods.createorUpdateSymlink(rltStartScriptLocation, scriptPath);
        } catch (final IOException e) {
          LogMethod.warning("Unable to create rlt link:",e);
        }
        try {
          // Second link with an 'a' suffix
          final File rlta =new File(rltStartScriptLocation.getPath()+"a");
          SymlinkMethods.createorUpdateSymlink(rlta, scriptPath);
        } catch (final IOException e) {
          LogMethod.warning("Unable to create rlt link:",e);
        }
        if (hasClient) {
          try {
            SymlinkMethods.createorUpdateSymlink(rltStartClientScriptLocation, clientScriptPath);
          } catch (final IOException e) {
            LogMethod.warning("Unable to create rltc link:",e);
          }
        }
      }
      
      if (out != null) {
        out.print("Created new rlt install site:");
        out.println(installLocation.getAbsolutePath());
        out.print("RLT exec script:");
        out.println(scriptPath.getAbsolutePath());
        out.print("RLT client exec script:");
        out.println(clientScriptPath.getAbsolutePath());
        out.flush();
      }
      
      LogMethod.info("Succesfully installed RLT package in folder:",installLocation.getAbsolutePath()," launcher script:",scriptPath.getAbsolutePath());
      
      

      // The desktop launcher runs the client script with the browse_to_rlt command, so it needs
      // both the client jar and the HTTP server command.
      if (hasClient && hasHTTPServer) {
        try {
          CreateApplicationDesktopLauncherMethod.createApplicationDesktopLauncher(clientScriptPath, rltRootHome, "RLT Spartan", "Execute RLT Spartan Web Interface", icon, "browse_to_rlt");
        } catch (final Exception x) {
          LogMethod.severe("Unable to create desktop launcher for RLT",x);
        }
      }


      // httpSvcName stays null when there is no HTTP server or its setup failed, and it is still
      // passed to startRLTService.
      String httpSvcName = null;
      
      if (hasHTTPServer) {
        try {
          httpSvcName = RLTRESTSvcInstallMethod.setupRLTHTTPService(null, null, _ui);
        } catch (final Exception e) {
          LogMethod.warning("Unable to install RLT REST server service",e);
        }
      }

      // The service is started and a browser opened only when not skipped and shouldStartSpartan
      // agrees. Any Throwable is logged so that the steps after it still run.
      try {

        if (! skipWebAutostart) {

          if (shouldStartSpartan()) {


            RLTSvcMethods.startRLTService(httpSvcName);

            // The client's main is called in this process, with the browse command and the client
            // script path passed as a _rltCmdPath_= argument.
            RLTRESTCommandClientMethod.main(new String[] {"browse_to_rlt","_rltCmdPath_="+clientScriptPath.getAbsolutePath() });
          }
        }
      } 
      catch (final Throwable x) {
        LogMethod.severe("Unable to start RLT local server and browser! error:",x);
      }

      RLTOptimizeInstalledMethod.rltOptimizeInstalled(3,_ui);
      
      LogMethod.info("Before calling RLTInfoMethod.info()");
      RLTInfoMethod.info("txt", _ui);
      
      // A missing rlt on PATH only produces a warning to the user. The install itself has already
      // finished.
      File rlt = FindFromPathMethod.findFromPath("rlt");
      if (rlt == null && out != null) {
        out.println("Warning:Unable to find the rlt command via the "+System.lineSeparator()+" current env PATH, please add $HOME/bin to your PATH");
      }
      return;
    }
    // Reached when no jar was given or found, or when the path is not a regular file.
    final String msg = "Aborting RLT install process: Unable to find RLT Jar";
    
    LogMethod.severe(msg);
    throw new IAppHumanInterface.ApplicationHIException(msg);
  }
  
  

  /**
   * Writes an executable bash file, bin/rltdev in the home folder, that exports RLT_CLASS_PATH.
   * Its value is the project's bin folder followed by every entry from the Eclipse classpath list,
   * each as a ":path\" continued line. For example "export RLT_CLASS_PATH=/p/bin\" is followed by
   * ":/p/lib/x.jar\". _ui must be non-null for the final message.
   */
  @UIAttr(UUID="4e8824b1-03d6-4f40-9c8b-f613e207f6e0",paramNames="projectPath,_ui")
      public static void installDevelopmentProject(final File projectPath, final IAppHumanInterface.IProcessUserInterface _ui) throws SAXException, IOException {

    projectPath.exists();
    final File bin = new File(projectPath,"bin");

    final List<File> classpath=BuildFullEclipseProjectClassPathListMethod.buildFullEclipseProjectClassPathList(projectPath);
    final File rltPrjEnv = new File(new File(GetHomeFolderMethod.getHomeFolder(),"bin"),"rltdev");

    // The PrintStream replaces any existing rltdev file.
    final PrintStream out=new PrintStream(rltPrjEnv);

    try {
      out.println("#!/bin/bash");
      out.print("export RLT_CLASS_PATH=");
      out.print(bin.getAbsolutePath());
      out.println('\\');

      for (final File file : classpath) {
        out.print(':');
        out.print(file.getAbsolutePath());
        out.println('\\');
      }
    }
    finally {
      CloseMethod.close(out);
      // Runs in finally, so the file is made executable for all users even if writing failed part
      // way.
      rltPrjEnv.setExecutable(true,false);
    }

    _ui.getUserOutputStream().println("Generated file:"+rltPrjEnv);
  }

  /**
   * Installs from src. A src that does not parse searches the default folders. A file URL is used
   * directly, or searched when it names a folder. Any other URL is downloaded into the archive
   * folder. The chosen jar is then run in a forked Java process with no arguments, waiting for it,
   * and a non-zero exit becomes an IOException.
   */
  @UIAttr(UUID="6bbaef9a-5352-4c3b-9786-fe01f7eb2b44",paramNames="src,javaExe,_ui",name="rlt_update")
      public static void rltUpgrade(final String src,final File javaExe, final IAppHumanInterface.IProcessUserInterface _ui) throws IOException {

    final URL url = ParseURLMethod.parseURL(src);

    File exeJar = null;
    if (url == null) {
      // search the default locations for the latest jar
      exeJar = fildLatestInstallableJar(null);
    } 
    else if (url.getProtocol().equals("file")) {
      exeJar = new File(url.getPath());
      if (exeJar.isDirectory()) {
        exeJar = fildLatestInstallableJar(exeJar);
      }
    } 
    else {
      final String jpath = url.getPath();
      if (IsEmptyMethod.isEmpty(jpath,true)) {
        exeJar = new File(RLTInfoMethod.getRLTDatabaseArchFolder(), "rlt_temp_"+GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker()+".jar");
      } 
      else {
        exeJar = new File(RLTInfoMethod.getRLTDatabaseArchFolder(), jpath);
      }
      final InputStream jin = url.openStream();
      CopyStreamMethod.copyAppendStream(jin, exeJar);
      jin.close();
      LogMethod.warning("Downloading the jar to local file:");
    }

    if (exeJar == null) {
      LogMethod.warning("UI:No new jar foud to install!");
    }
    else {

      // The forked process runs with the database folder as its working directory, which is
      // created first.
      final File cwd=RLTInfoMethod.getRLTDatabaseFolder();

      MakeDirsMethod.makeDirsForDir(cwd);


      final ForkExecJavaProcess process = 
          new ForkExecJavaProcess(cwd,null,null,exeJar,new String[] {});
      // A caller-supplied java executable is used only when it can actually be executed.
      if (javaExe != null && javaExe.canExecute()) {
        process.setJavaExe(javaExe);
      }
      process.setWaitForProcess(true);
      process.run();

      if (process.getReturnCode() != 0) {
        throw new IOException("RLT install process returned an error code:"+process.getReturnCode());
      }

    }
  }



  /**
   * A null location searches the home folder first, then the archive folder. A plain file is
   * returned only when getRLTBuildTSFromUberJar gives a non-zero value. For a folder, each .jar is
   * checked and the one with the highest positive value wins; on a tie the first one seen is kept.
   */
  static File fildLatestInstallableJar(final File location) {

    if (location==null) {
      File f = fildLatestInstallableJar(GetHomeFolderMethod.getHomeFolder());
      if (f!= null) { return f; }
      return fildLatestInstallableJar(RLTInfoMethod.getRLTDatabaseArchFolder());
    }

    if (!location.isDirectory()) {
      if (getRLTBuildTSFromUberJar(location)!=0) { return location;   }
      else {
        return null;
      }
    }

    final File[] candidates = location.listFiles(
        new FileFilter() {
          @Override
          public boolean accept(final File f) {
            return f.getName().endsWith(".jar");
          }
        }); 

    {
      File latestFile=null;
      long latestBuildTs=0;

      for (final File f : candidates) {
        final long buildTs=getRLTBuildTSFromUberJar(f);

        if (buildTs > 0) {
          // The first positive value is always taken, because latestBuildTs is still 0 at that
          // point.
          if (latestBuildTs==0) {
            latestBuildTs=buildTs;
            latestFile=f;
          }
          else if (buildTs>latestBuildTs) {
            latestBuildTs=buildTs;
            latestFile=f;
          }
        }
      }

      if (latestFile!=null) {
        return latestFile;
      }
      else {
        return null;
      }
    }
  }

  /**
   * Reads the rlt_jar_id and rlt_build_ts attributes from the jar manifest. It returns 0 for an
   * unreadable file, a missing manifest, a blank attribute, an id equal to
   * JarInJarStarter.RLT_JAR_JAR_ID, or an IOException, which is logged. A malformed id makes
   * UUID.fromString throw IllegalArgumentException, which is not caught here.
   */
  static long getRLTBuildTSFromUberJar(final File file) {

    if (! file.canRead()) return 0; 

    try {
      final JarFile jf=new JarFile(file);
      final Manifest m = jf.getManifest();
      if (m == null) {
        jf.close();
        return 0;
      }
      final Attributes attrs=m.getMainAttributes();

      final String uid=attrs.getValue("rlt_jar_id");
      final String ts=attrs.getValue("rlt_build_ts");

      jf.close();

      {
        if (IsEmptyMethod.isEmpty(uid,true) || IsEmptyMethod.isEmpty(ts,true)) return 0;

        if (UUID.fromString(uid).equals(JarInJarStarter.RLT_JAR_JAR_ID)) return 0;

        return 0;

      }
    } catch (final IOException e) {
      LogMethod.info(e);
    }
    return 0;
  }


  /**
   * Writes the template resource of the same name into installLocation with params substituted,
   * then marks it executable.
   */
  static void installShellScript(final String name, final File installLocation, final Map<String, String> params) throws IOException, ReplaceMacroStringMethod.MissingMacroParameter {
    final File f = new File(installLocation, name);
    LogMethod.info("Creating script file:",f);
    MacroProcessFileMethod.macroProcessResourceToFile(name,RLTSetupMethod.class,f,params);
    f.setExecutable(true);
  }

  /**
   * Bash autocomplete script generation, currently disabled.
   * 
   * @param name
   * @param installLocation
   * @param params
   *  
   */
  public static void generateBashAutocompleteScript(final String name, final File installLocation, final Map<String, String> params) {
  }


  /**
   * Loads the main class, then keeps the keys of its AppHumanInterface.idx.properties that do not
   * start with "-" and are longer than one character. For example "-h" and "x" are skipped and
   * "ls" is kept. The order follows the Properties key set. Any exception, such as an unknown
   * class, is logged and the list gathered so far is returned, which may be empty.
   */
  public static List<String> getCommandList(final String main_class) {
    final List<String> commands = new java.util.ArrayList<String>();

    try {
      final Class<?> cls = Class.forName(main_class);

      final Properties props = LoadProperties.loadProperties("AppHumanInterface.idx.properties", cls);
      for (final Object key : props.keySet()) {
        if (!((String) key).startsWith("-")) {
          if (((String) key).length() != 1) {
            commands.add((String) key);
          }
        }
      }
      return commands;
    } catch (final Exception e) {
      LogMethod.warning(e);
    }
    return commands;
  }

  /**
   * Returns false in a headless environment or when SSH_CONNECTION is set, so no browser is opened
   * for a remote or display-less session.
   */
  static boolean shouldStartSpartan() {
    // Check headless mode
    if (IsHeadlessMethod.isHeadless()) return false;
    // Check if running in an SSH session
    if (System.getenv().containsKey("SSH_CONNECTION"))return false;
    
    // Default is to return true
    return true;
  }

  /**
   * Runs the full setup with every location and the shell left to their defaults, the OS name
   * unset, no process killing and no UI.
   */
  public static void rltSetup(final boolean skipStartGUI) throws  ZipException, IOException, ReplaceMacroStringMethod.MissingMacroParameter, IAppHumanInterface.ApplicationHIException, IToText.TransformerException {
    rltSetup(null, null, null, null, null, null, skipStartGUI, false,  null);
  }

  /**
   * Combines the VERSION resource with the build timestamp, for example "1.2 Build TS:<ts>". A
   * null lookup gives "Unknown: Build TS:<ts>", and an IOException gives null.
   */
  public static String getRLTVersion() {
    try {
      final String version = GetResourceAsStringMethod.getResourceAsString("VERSION",RLTSetupMethod.class);
      return (version!=null ? version.trim() : "Unknown:")+" Build TS:"+ThisJarId.getBuildTs();
    } catch (final IOException e) {
      return null;
    }
  }
}
