/*
 * Builds and runs a command-line application's user interface model: a list of command interfaces,
 * an index from command alias to generated class name, language-specific descriptive texts, and
 * command include/exclude filters. At build time, generateHumanInterface scans a project, creates
 * an instance from signatures and writes generated Java sources plus an alias index; at run time
 * the generated subclass reloads that index in its constructor and loads commands lazily through
 * getCommandFromAlias. customizeUI and close share a static pool of instances keyed by class and
 * language, and UI_SESSIONS maps session ids to UIs. cmdEnvSetup is the process entry step: it
 * configures logging, read-only mode and PID files before a command runs.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.RLTInfoMethod;
import com.ibm.rlt.RLTPerfTrc;
import com.ibm.rlt.RLTSysCommands;
import com.ibm.rlt.ThisJarId;
import com.ibm.rlt.buildlib.BuildFullEclipseProjectClassPathListMethod;
import com.ibm.rlt.buildlib.RLTProjectMethods;
import com.ibm.rlt.collections.LoadPropertiesTree;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.jarInJarStart.JarInJarStarter;
import com.ibm.rlt.java.ExportTextResourceToFileMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.LoadProperties;
import com.ibm.rlt.java.ScriptedBase;
import com.ibm.rlt.java.class_tools.BuildClassLoaderMethod;
import com.ibm.rlt.java.class_tools.LoadClassMethod;
import com.ibm.rlt.javaTextView.ToString;
import com.ibm.rlt.jdbc.GetJDBCConnectionEnvProperties;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetIntMethod;
import com.ibm.rlt.string.GetResourceAsStringMethod;
import com.ibm.rlt.system.GetHomeFolderMethod;
import com.ibm.rlt.system.JavaCoreMethods;
import com.ibm.rlt.worker.Worker;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.logging.LogManager;

import javax.script.ScriptException;

public class AppHumanInterface extends HIComponentBase implements IAppHumanInterface {

  private static final long serialVersionUID = -139646905527657689L;

  // Pool of released interfaces, keyed by interface class and language
  public static Map<String,List<IAppHumanInterface>> APP_INTERFACES= new Hashtable<String,List<IAppHumanInterface>>();
  
  /// All UI in system mapped by their session id
  public static Map<String,IProcessUserInterface> UI_SESSIONS= new Hashtable<String,IProcessUserInterface>();
  
  // In case this flag is set, all the process activities are disabled
  public static boolean readonlySession = JarInJarStarter.getReadOnlyActivity();

  private UUID id;
  private Date buildTime;  
  private String name;
  private URL appPublicSite;
  private String shortDescription;
  private String doc;
  private String warrantyType;
  // Quality level of the supplied implementation
  private String qualityLevel;
  private String usageConditions;
  
  private List<ICommandInterface> commands;
  /**
   * Language whose texts are currently loaded. It lets loadInfoByLanguage skip a reload for the
   * same language, and close uses it to choose the pool key.
   */
  private volatile String customizationKey;
  
  /**
   * Alias to fully qualified command class name, read from the generated index resource. Each
   * entry also gets a second key "UUID:<uid>" that maps to the same class name, so the key set
   * mixes aliases and UUID keys.
   */
  private volatile Map<String,String> commandAliasIndex= new HashMap<String,String>();
  /**
   * Alias to command instances that are already loaded. getCommandFromAlias fills it lazily from
   * commandAliasIndex, and addCommandsByName also registers the class name itself as a key.
   */
  private volatile Map<String,ICommandInterface> commandAlias= new HashMap<String,ICommandInterface>();
  private volatile Map<String,String> env;

  /**
   * Include and exclude filters read from rlt_profile.properties; isCmdAliasAvailable applies them
   * before an alias is put into commandAlias.
   */
  private Set<String> inclCmdAliases= new HashSet<String>();
  private Set<String> exclCmdAliases= new HashSet<String>();
  
  private volatile ICommandParameterSource commandParameterSource;
  
  // Command class name mapped to its localized label (cmdClassLabel.<class name>)
  private volatile Map<String,String> cmdClassName= new HashMap<String,String>();
  
  /**
   * Every constructor runs this one first, so the alias index and the command filters are loaded
   * before any command is added.
   */
  public AppHumanInterface()
  {
    loadBuildInfo();
  }
  
  public AppHumanInterface(Date buildTime,CommandInterface... commands)
  {
    this();
    // The default name is the runtime simple class name; loadInfoByLanguage replaces it when the
    // language properties contain "name".
    this.name=this.getClass().getSimpleName();
    this.commands= new ArrayList<ICommandInterface>();
    for(CommandInterface cmd : commands)
    {  this.commands.add((ICommandInterface)cmd);}
  }
  
  public AppHumanInterface(String hiPackage,Date buildTime,CommandInterface... commands)
  {
    this(buildTime,commands);
    setHiPackage(hiPackage);      
  }
    
  /**
   * The delegated constructor call passes no commands, so the list starts empty. Each model object
   * and then each signature is added on its own, and a failure is logged and skipped so that one
   * bad entry does not stop the build.
   */
  public AppHumanInterface(String hiPackage,String[] baseUIClasses,Date buildTime,ClassLoader cl,List<Object> commands,String... signatures) throws InterfaceBuilderException
  {
    this(buildTime);
    this.setHiPackage(hiPackage);
    if (commands!=null)
      for(Object m : commands)      
        try
        {
          addCommand(m,hiPackage,cl);
        }
        catch(InterfaceBuilderException x)
        {        
          if (LogMethod.isWarningLoggable())         
            LogMethod.warning("Unable to load command model for signature:",m," package:",hiPackage,x);
        }
    
    for(String sig : signatures)
      try
      {            
        addCommand(sig,hiPackage,cl);      
      }
      catch(InterfaceBuilderException x)
      {        
        if (LogMethod.isWarningLoggable())         
          LogMethod.warning("Unable to load command model for signature:",sig," package:",hiPackage,x);
      }
    
  }
  
  @Override
  public UUID getUID()
  {    
    return id;
  }

  /**
   * Command parameter source delegating to a scripted getActivityProfile function
   */
  static public class AppScriptedParameterSource extends ScriptedBase.MethodDelegate implements ICommandParameterSource { 
    
    private static final long serialVersionUID = -3869247514711474166L;

    public AppScriptedParameterSource(ScriptedBase script) throws ScriptException {
      super(script, "getActivityProfile");
    }

    @Override
    public IParameterInstance[] getActivityProfile(String profileId, ICommandInterface cmd) throws Exception {
      return (IParameterInstance[]) invokeFunction(profileId,cmd);
    }    
  }
  
  /**
   * True when the profile supplied at least one include or exclude alias.
   */
  public boolean hasCommandFilters()
  {
    if (inclCmdAliases.size()+exclCmdAliases.size()>0)
      return true;
    return false;
  }
  
  /**
   * Check if the command should be available
   * @param alias
   * @return
   */
  @Override
  public boolean isCmdAliasAvailable(String alias)
  {
    // An exclusion always wins. A non-empty include set then limits availability to its members,
    // and with no filters every alias is available. Example: include {a,b} and exclude {b} gives a
    // true, b false, c false.
    if (hasCommandFilters())
    {
     if (exclCmdAliases.contains(alias))
      return false;      
     if (inclCmdAliases.size()>0)
       return inclCmdAliases.contains(alias);
    }
    return true;
  }
  
  /**
   * 36, the length of a UUID in its canonical text form with hyphens.
   */
  final static int UUID_LEN= "9a04c6d4-2cec-4d25-9670-7ff12210d87f".length();
  
  /**
   * Command class names have the uuid attached, find it and send back
   * @param name
   * @return
   */
  public static String extractCmdUidFromCmdClassName(String name)
  {
    // The UUID is taken as the last 36 characters of the second-to-last dot-separated segment. For
    // "x.y.list<uuid>.CommandInterface", the segment "list<uuid>" yields "<uuid>". Fewer than two
    // segments, or a segment shorter than 36 characters, makes this throw.
    String a[]= name.split("\\.");
    String n= a[a.length-2];
    return n.substring(n.length()-UUID_LEN);
  }
  
  void loadBuildInfo()
  {
    try
    { 
      // The index resource is named after the runtime class. For the generated subclass this is
      // "AppHumanInterface.idx.properties", the file that
      // generateSpecifficInterfaceImplementationJavaClass writes next to it.
      String rn= getClass().getSimpleName()+".idx.properties";
      Properties build_profile= LoadProperties.loadProperties(rn,this);
      if (build_profile!=null)
      {
        LogMethod.info("Loading command index from resource:",rn);
        for(Object o : build_profile.keySet())
        { 
          final String ccn= (String) build_profile.get(o); 
          commandAliasIndex.put((String) o,ccn);
          String cuid= extractCmdUidFromCmdClassName(ccn);
          if (cuid!=null)
            commandAliasIndex.put("UUID:"+cuid,ccn);
        }
      }
      
      
      // The profile comes from the context class loader rather than from this class, so whichever
      // profile is on the current thread's class path decides the filters; without one, no filters
      // apply.
      build_profile= LoadProperties.loadProperties("rlt_profile.properties",Thread.currentThread().getContextClassLoader());
      if (build_profile==null)
        return;
      
      LogMethod.info("Loading command profile from resource:",rn);
      
      if (build_profile.containsKey("cmd.include"))
      {
        String a[]= build_profile.getProperty("cmd.include").split(",");
        for(String s : a)
          inclCmdAliases.add(s.trim());
      }
      
      // A command_set entry adds its names as includes, but "ALL" is skipped, so "ALL" alone
      // leaves the include set empty and all aliases available.
      if (build_profile.containsKey("command_set"))
      { 
        String a[]= build_profile.getProperty("command_set").split(",");
        for(String s : a)
          if (!s.equals("ALL"))
            inclCmdAliases.add(s.trim());
      }
      
      if (build_profile.containsKey("cmd.exclude"))
      {
        String a[]= build_profile.getProperty("cmd.exclude").split(",");
        for(String s : a)
          exclCmdAliases.add(s.trim());
      }
      
    }
    catch(Exception x)
    {
      LogMethod.warning(x);
    }
  }
  
  /**
   * Create an Application UI model based on the candidates from parameters
   * @param prj The RLT eclipse project where the components are located
   * @param intfDefinition Properties defining the AppHumanInteraface
   * @param srcPath The source path relative to the project folder
   * @param profile The profile with a comma separated command_set filter
   * @return
   * @throws InterfaceBuilderException
   */  
  public static List<ICommandInterface> generateHumanInterface(File prj,File intfDefinition,File srcPath,Properties profile,File[] classPath) throws IAppHumanInterface.InterfaceBuilderException
  {
    // Every Throwable below is logged and rethrown wrapped in InterfaceBuilderException, so
    // callers see a single exception type.
    try
    {
      if (srcPath==null)
        srcPath= new File("srcJava");
      
      prj= RLTProjectMethods.getProjectFolder(prj);
      if (classPath==null)
        classPath= BuildFullEclipseProjectClassPathListMethod.buildFullEclipseProjectClassPathArray(prj);
      
      // A missing definition file is created as a commented template and then read as-is, so the
      // defaults below for hiBaseClassName and hiPackage apply on that first run.
      if (!intfDefinition.exists())
      {
        PrintStream out= new PrintStream(intfDefinition);
        out.println("#Please fill-in the parameters for the interface");
        out.println("#hiPackage=<package-name-where the code will be placed>");
        out.println("#hiBaseClassName=<class-used-to-interface-to-the-user>");
        out.println("#classPath=<class-used-to-interface-to-the-user>");
        out.flush();
        out.close();
      }
      
      List<Object> commands= ScanProjectForUIElementsMethod.scanProjectForUIElements(prj,new File[]{srcPath}, classPath);
      
      Properties hip= LoadPropertiesTree.loadPropertiesTree(intfDefinition);
      
      classPath=( classPath==null?BuildFullEclipseProjectClassPathListMethod.buildFullEclipseProjectClassPathArray(srcPath):classPath);
      String baseClassNames[] =hip.getProperty("hiBaseClassName","com.ibm.rlt.cli.TerminalSimpleAppHumanInterface").split(",");
      String hiPackage= hip.getProperty("hiPackage","com.ibm.rlt.cli.appInterfaces.rltDefault");
      List<String> cmds= new ArrayList<String>();
      // Every property whose key starts with "cmd." is treated as a command signature, in hash
      // order rather than file order.
      for(Object key : hip.keySet())
        if (key.toString().startsWith("cmd."))
        {
          LogMethod.info("Discovered signature:",hip.getProperty((String) key)); 
          cmds.add(hip.getProperty((String) key));
        }
      // With no profile, or no command_set in it, the value is "ALL", which later disables index
      // filtering. Otherwise a comma-separated list such as "export,import" limits the aliases
      // written to the index.
      String command_set[]= profile==null?new String[]{"ALL"}:profile.getProperty("command_set","ALL").split(",");
      
      LogMethod.info("Invoking the Application Human Interface Builder Using:",intfDefinition); 
      ClassLoader cl= BuildClassLoaderMethod.buildClassLoader(classPath);
      // Commands are built with a class loader over the project class path, so project classes can
      // be resolved without being on this process's own class path.
      AppHumanInterface hi= new AppHumanInterface(hiPackage,baseClassNames,Calendar.getInstance().getTime(),cl,commands,cmds.toArray(new String[cmds.size()]));
      hi.generateSpecifficInterfaceImplementationJavaClass(srcPath, command_set);
      return hi.getCommands();
    }
    catch(Throwable x)
    {
      LogMethod.severe("Builder error",x);
      throw new IAppHumanInterface.InterfaceBuilderException(x);
    } 
  }
  
  @Override
  public String getEnvKeyPrefix()
  {
    return getName()+".";
  }
  

  /**
   * Hands the UI an interface for its class and language, reusing a pooled instance when one is
   * free. Only the take-or-create step runs under the APP_INTERFACES lock; language loading
   * happens outside it on the instance that was taken, which no other caller now holds.
   */
  public static void customizeUI(IProcessUserInterface ui) throws ApplicationHIException
  {
    Class<?> appIntfClass = ui.getApplicationInterfaceClass();
    String customizationKey= ui.getUICustomizationKey();
    IAppHumanInterface app=null;
    if (customizationKey==null)
      customizationKey="en";
    // The pool key joins the class's toString with the language, for example "class
    // x.y.AppHumanInterface:en"; close builds the same form, so a returned instance is found
    // again.
    String key= appIntfClass+":"+customizationKey;
    
    synchronized (APP_INTERFACES)
    {
      List<IAppHumanInterface> intfs;
      if (!APP_INTERFACES.containsKey(key))
      {
        intfs= new LinkedList<IAppHumanInterface>();
        APP_INTERFACES.put(key, intfs);
      }
      else
      {
        intfs= APP_INTERFACES.get(key);
      }
      
      if (intfs.size()==0)
      {
        try
        {
          // A new instance needs a public no-argument constructor; failures to create it surface
          // as ApplicationHIException.
          app = (IAppHumanInterface) appIntfClass.newInstance();
        }
        catch (IllegalAccessException | InstantiationException e)
        {          
          throw new ApplicationHIException(e);
        }
      }
      else
      {
        app= intfs.remove(0);
      }       
    }
    
    app.loadInfoByLanguage(ui,customizationKey);
    ui.setApplicationInterface(app);
  }
  
  @Override
  public boolean loadInfoByLanguage(IProcessUserInterface ui,String lang) throws ApplicationHIException
  {
    if (lang==null)
      lang="en";
    
    // Reloading is skipped only when the same language is already loaded; switching language
    // replaces the texts below, and keys missing from the new resource keep their previous values.
    if (customizationKey!=null && customizationKey.equals(lang))
      return true;
    
    customizationKey=lang;
    String res_name= getExecEnvResourceFullName(lang);
    
    // The language properties come from the base class. Each key that is present overrides one
    // field, and a malformed helpURL is logged and leaves appPublicSite unchanged.
    Properties p= getExecutionEnv(lang);
    if (p.containsKey("name"))
    {
      name= p.getProperty("name");
    }
    
    if (p.containsKey("helpURL"))
    {
      try
      {
        appPublicSite= new URL(p.getProperty("helpURL"));      
      }
      catch (MalformedURLException e)
      {
        LogMethod.warning("Unable to load HI helpURL from resource:",res_name," Error:",e.getMessage());
      }      
    }
    
    if (p.containsKey("warrantyType"))
    {
      warrantyType= p.getProperty("warrantyType");
    }
    
    if (p.containsKey("qualityLevel"))
    {
      qualityLevel= p.getProperty("qualityLevel");
    }

    if (p.containsKey("usageConditions"))
    {
      usageConditions= p.getProperty("usageConditions");
    }
    
    if (p.containsKey("description"))
    {
      shortDescription= p.getProperty("description");      
    }
    
    // An inline "doc" value takes precedence, and "docRes" is only read when "doc" is missing. It
    // names a resource resolved relative to this object.
    if (p.containsKey("doc"))
    {
      doc= p.getProperty("doc");
    }
    else
    {
      if (p.containsKey("docRes"))
      {
        try
        {
          doc= GetResourceAsStringMethod.getResourceAsString(p.getProperty("docRes"),this);
        }
        catch (IOException e)
        {           
          LogMethod.warning("Unable to load HI helpURL from resource:"
              ,getClass().getPackage().getName(),"."
              ,p.getProperty("docRes")," Error:",e.getMessage());
        }
      }
    }

    // Keys such as "cmdClassLabel.x.y.MyCmd" become labels for getCommandClassLabel, keyed by the
    // text after the prefix.
    for(Object key : p.keySet())
      if (((String) key).startsWith("cmdClassLabel."))
        cmdClassName.put(((String) key).substring("cmdClassLabel.".length()), p.getProperty((String) key));
    
    // RLT_USER_ALIASES may name a properties file of "cmd_alias.<alias>" entries. Each alias is
    // checked against the index and the loaded commands, and the result is only logged.
    String userAliases= System.getenv("RLT_USER_ALIASES");
    if (userAliases!=null)
    {
      File f= new File(userAliases);
      if (f.exists())
      {
        try
        {
          Properties ap= LoadPropertiesTree.loadPropertiesTree(f);
          LogMethod.info("Using user command alias map:",f);
          for(Object key : ap.keySet())
            if (((String) key).startsWith("cmd_alias."))
            {
              final String alias= ((String) key).substring("cmd_alias.".length());
              if (! commandAliasIndex.containsKey(alias) && ! commandAlias.containsKey(alias))
              {
                LogMethod.info("No command rename possible:Unable to find command name:",alias);
                continue;
              }
              
              LogMethod.info("Using command name:",alias+" for command name:",ap.get(key));
            }
          
          // After a loaded alias file, the language properties are cleared and the method returns
          // early. If the file is missing or unreadable, this is logged and the method continues
          // to the final return.
          p.clear();
          return true;
        }
        catch (IOException e)
        {
          LogMethod.warning("RLT User aliases provided but unable to load, env: RLT_USER_ALIASES="
              ,f,System.lineSeparator()+" Error:",e.getMessage());
        }
      }
      else
      {
        LogMethod.warning("RLT User aliases provided but file is missing, env: RLT_USER_ALIASES=",f);
      }
    }
    
    return true;
  }
  
  public void prepareCommonDefaultNaming() 
  {    
  }

  @Override
  public void generateSpecifficInterfaceImplementationJavaClass(File destFolder, String... includeCommnads) throws InterfaceBuilderException
  {
    // An "ALL" entry sets the filter to null, meaning every alias is written; otherwise only
    // listed aliases reach the index. Every command still generates its own class either way.
    Set<String> cmdSet= new HashSet<String>();
    for(String c : includeCommnads)
    {
      if (c.equals("ALL"))
      {
        cmdSet= null;
        break;
      }
      cmdSet.add(c);
    }
    prepareCommonDefaultNaming();
    File commadSrcFolder = new File(destFolder, getHiPackage().replace('.', File.separatorChar));
    File outFile = new File(commadSrcFolder, "AppHumanInterface.java");
    File cmdIndex = new File(commadSrcFolder, "AppHumanInterface.idx.properties");
        
    // The generated source and the index are deleted and rewritten on every run, so hand edits to
    // them do not survive a regeneration.
    if (outFile.exists())
      outFile.delete();
    
    if (cmdIndex.exists())
      cmdIndex.delete();
    
    MakeDirsMethod.makeDirsForFile(outFile);
    MakeDirsMethod.makeDirsForFile(cmdIndex);    
    
    PrintStream out=null;
    try
    {	   
      LogMethod.info("Generating file:", cmdIndex);
      out = new PrintStream(cmdIndex);
      for (ICommandInterface cmd : getCommands())
      {
        cmd.generateSpecifficInterfaceImplementationJavaClass(destFolder);
        String aliases[]= cmd.getAliases();
        if (!IsEmptyMethod.isEmpty(aliases))
          for(String a: aliases)
          {
            if (cmdSet != null && !cmdSet.contains(a))
              continue;
            
            out.print(a);
            out.print('=');
            // Each index line maps an alias to the command's generated class, "<command
            // package>.CommandInterface". This is the format that loadBuildInfo reads back and
            // extractCmdUidFromCmdClassName parses.
            out.println(cmd.getHiPackage()+".CommandInterface");
          }
      }
      out.flush();
      out.close();
      LogMethod.info("Generating file:", outFile);
      out = new PrintStream(outFile);
      out.println("/*[b50af791-2aea-4d6d-8243-49f38ad552c9]GENERATED! (" + getClass().getName() + ") */");
      out.println("package " + getHiPackage() + ";");
      // The generated class extends the runtime class doing the generation, so the base class's
      // behaviour is inherited. Its constructor only calls super, which runs loadBuildInfo, and
      // fixes the build time as a millisecond literal.
      out.println("public class AppHumanInterface extends " + getClass().getName());
      out.println("{");
      out.println("private static final long serialVersionUID = -1L;");
      out.println("\t" + "public AppHumanInterface() throws ApplicationHIException {");
      out.println("\t" + "\t" + "super();");
      // A missing build time is fixed to now and then kept, so a later call on the same instance
      // writes the same timestamp.
      if (this.buildTime==null)
        this.buildTime= Calendar.getInstance().getTime();
      out.print("\t" + "\t" + "setBuildTime(");
      out.print(this.buildTime.getTime());
      out.println("l);");
      out.println("\t" + "}");

      
      out.println("}");
      out.flush();
      out.close();
      
      // Generated launcher: it runs a terminal session for the generated class and exits with the
      // session's return code, or with 100 after logging any Throwable.
      outFile = new File(commadSrcFolder, "TerminalUISessionMain.java");
      out = new PrintStream(outFile);
      out.println("/*[6d2569f9-9953-45de-9532-575f811cc694]GENERATED! (" + getClass().getName() + ")*/");
      out.println("package " + getHiPackage() + ";");
      out.println("import com.ibm.rlt.cli.TerminalUISession;");
      out.println("import com.ibm.rlt.logging.LogMethod;");
      out.println("public class TerminalUISessionMain {");
      out.println("\tpublic static void main(String[] args) {");
      out.println("\t"+"try {");
      out.println("\t"+"\t" + "TerminalUISession s = TerminalUISession.newInstance(AppHumanInterface.class, args);");
      out.println("\t"+"\t" + "s.run();");
      out.println("\t"+"\t" + "System.exit(s.getApplicationReturnCode());");
      out.println("\t"+"} catch(Throwable x) {");
      out.println("\t"+"\t" + "LogMethod.severe(\"[9f9cad09-d666-4920-ab50-9bbcdcce0c6d][Application exception]\",x);");
      out.println("\t"+"\t" + "LogMethod.severe(\"UI:Application exception:\",x.getMessage());");
      out.println("\t"+"\t" + "System.exit(100);");
      out.println("\t"+"}");
      out.println("}}");
      out.flush();
      out.close();
      
      // The English properties file is written only if it is absent, so edited texts and the
      // random ID chosen at first generation are kept.
      outFile= new File(commadSrcFolder,"AppHumanInterface.en.properties");
      if (!outFile.exists())
      {
        LogMethod.info("Generating file:", outFile);
        out = new PrintStream(outFile);
        out.println("# Lang=EN ");
        if (name==null)
          out.println("#name=");
        else
        {
          out.print("name=");
          out.println(name);
        }
        out.print("ID=");
        out.println(UUID.randomUUID());
        out.println("#helpURL=");
        out.println("#description=");
        out.println("#doc=");
        out.println("#docRes=");
        out.flush();
        out.close();
      }
    }
    catch (Exception e)
    {
      throw new InterfaceBuilderException(e);
    }    
    finally
    {
      // Closes the stream that was open if an exception occurred partway through; closing an
      // already closed PrintStream has no effect.
      if (out!=null)
        out.close();
    }
  }

  public static String getApplicationCurrentLanguage()
  {
    return "en";
  }
  
  
  @Override
  public Set<String> getCommandAlliases()
  {
    // The live key set, including the "UUID:" keys added by loadBuildInfo.
    return commandAliasIndex.keySet();
  }

  @Override
  public List<String> getCommandAlliasesOrdered()
  {
    // Only real aliases, sorted alphabetically; the "UUID:" keys are left out.
    List<String> l= new ArrayList<String>();
    for(String n: commandAliasIndex.keySet())
    {
      if (!n.startsWith("UUID:"))
        l.add(n);
    }
    Collections.sort(l);
    return l;
  }
  
  @Override
  public List<ICommandInterface> getCommands()
  {
    return commands;
  }
  
  /**
   * Two commands count as the same when the string forms of their targets are equal, whatever
   * their aliases.
   */
  boolean isCommandRegistered(ICommandInterface cmd)
  {
    for(ICommandInterface cc : commands)
    {
      if (cmd.getTarget().toString().equals(cc.getTarget().toString()))
        return true;
    }
    return false;
  }
  
  @Override
  public void addCommands(ICommandInterface... cmds)
  {
    if (commands==null)
      commands= new ArrayList<>();
    
    for(ICommandInterface cmd : cmds)
    {
      // Duplicates are skipped before adding, so re-adding the same target neither grows the list
      // nor replaces alias mappings.
      if (isCommandRegistered(cmd))
      { 
        LogMethod.info("Excluding command, already registered:",cmd.getTarget());
        continue;
      }
      
      commands.add(cmd);
      String aliases[]= cmd.getAliases();
      if (aliases!=null)
        for(String a : aliases)
          if (isCmdAliasAvailable(a))
            commandAlias.put(a, cmd);
    }
  }
  
  /**
   * Load commands by their fully qualified class name
   * @param cmds
   */
  public void addCommandsByName(String... cmds) 
  {
    if (commands==null)
      commands= new ArrayList<ICommandInterface>();
    
    // Null names are skipped silently. Any other failure for one name, such as a missing class or
    // a missing one-argument constructor, is logged, and the remaining names are still processed.
    for(String cmd_name : cmds)
      if (cmd_name!=null) 
        try
        {
          Class<?> cmd_cls= LoadClassMethod.loadClassMethod(cmd_name);
          if (cmd_cls!=null)
          {
            Constructor<?> c= cmd_cls.getConstructor(IAppHumanInterface.class);
            if (c!=null)
            {
              // Each command is built with this interface as its owner and loads its texts in this
              // interface's current language; a null key leaves the choice to the command.
              ICommandInterface cmd= (ICommandInterface) c.newInstance(this);
              cmd.loadInfoByLanguage(null,this.getCustomizationKey());
              commands.add(cmd);
              
              // The class name itself becomes a key, so a later lookup by the class name from the
              // index finds the same instance without loading it again.
              commandAlias.put(cmd_name,cmd);
              String aliases[]= cmd.getAliases();
              if (aliases!=null)
                for(String a : aliases)
                  if (isCmdAliasAvailable(a))
                    commandAlias.put(a, cmd);
            }
            else
            {
              LogMethod.warning("Unable to find constructor with one parameter (IAppHumanInterface.class) for command interface by class name:",cmd_name);
            }
          }
          else
          {
            LogMethod.warning("Command interface class not found, class name::",cmd_name);
          }
        }
        catch(Exception x)
        {
          LogMethod.warning("Error when loading command interface by class name:",cmd_name,x);
        }
  }

  public void addCommand(String signature,String hiPackage,ClassLoader cl) throws InterfaceBuilderException
  {
    addCommands(new CommandInterface(this,signature,hiPackage,cl));
  }
  
  public void addCommand(Object method,String hiPackage,ClassLoader cl) throws InterfaceBuilderException
  {
    addCommands(new CommandInterface(this,method,hiPackage,cl));    
  }
  
  @Override
  public ICommandInterface getCommandFromAlias(String alias)
  {
    // Lookup order: loaded commands, then the alias index, which loads the class. Otherwise, if a
    // profile exists under the alias name, the text before the first dot is used, so
    // "export.daily" becomes "export". An unknown alias leads to a null class name, which
    // addCommandsByName skips, and the result is null.
    if (!commandAlias.containsKey(alias))
    {
      if (commandAliasIndex.containsKey(alias))
        addCommandsByName(commandAliasIndex.get(alias));
      else
      {
        if (RLTInfoMethod.rltProfileExists(alias))
          alias=alias.split("\\.")[0];
        
        if (!commandAlias.containsKey(alias))
          addCommandsByName(commandAliasIndex.get(alias));
      }
    }
    // After loading, the result is found only if the loaded command declares this alias and the
    // filters allow it.
    return commandAlias.get(alias);
  }

  @Override
  public String getAppDoc()
  {
    return doc;
  }

  public void setAppDoc(String doc)
  {
    this.doc = doc;
  }
  
  @Override
  public String getDoc()
  {
    return doc;
  }

  public void setDoc(String doc)
  {
    this.doc = doc;
  }

  @Override
  public String getShortDescription()
  {
    return shortDescription;
  }

  public void setShortDescription(String value)
  {
    this.shortDescription=value;    
  }
  
  @Override
  public URL getAppPublicSite()
  {
    return appPublicSite;
  }

  public void setAppPublicSite(URL appPublicSite)
  {
    this.appPublicSite = appPublicSite;
  }

  @Override
  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }
  
  @Override
  public Date getBuildTime()
  {
    return buildTime;
  }

  public void setBuildTime(Date buildTime)
  {
    this.buildTime = buildTime;
  }   
  
  public void setBuildTime(long buildTime)
  {
    this.buildTime = new Date(buildTime);
  }
  
  @Override
  public String getCustomizationKey()
  {
    return customizationKey;
  }

  @Override
  public void setCustomizationKey(String language)
  {
    this.customizationKey=language;    
  }

  @Override
  public ICommandInterface getCommandByName(String name)
  {
    // A linear search by command name that returns the first match or null.
    for(ICommandInterface cmd : commands)
      if (cmd.getName().equals(name))
      {
        return cmd;
      }
    return null;
  }
  
  /**
   * Ensure the env.properties file in the home folder exists and can be loaded
   * @return
   */
  static public Map<String,String> getAppEnv()
  {
    // Always returns a new map. If env.properties is missing from the home folder, the JDBC
    // connection env setup is asked to create it, and any error in creating or reading it is
    // logged, which can leave the map empty.
    Map<String,String> env= new HashMap<String,String>();
    File f= new File(GetHomeFolderMethod.getHomeFolder(),"env.properties");

    if (!f.exists())
    {
      try
      {
        GetJDBCConnectionEnvProperties.ensureConnectionEnv();
      }
      catch (IOException e)
      {
        LogMethod.warning("Unable to create ",f," Error:",e);
      }
    }
    
    try
    {
      Properties p= LoadPropertiesTree.loadPropertiesTree(f);
      for(String k : p.stringPropertyNames())
        env.put(k, p.getProperty(k));
    }
    catch (IOException e)
    {
      LogMethod.warning("Unable to load properties from ",f," Error:",e);
    }
    
    return env;
  }
  
  @Override
  public Map<String,String> getEnv()
  {
    // Loaded lazily on first call and cached, so later changes to env.properties are not seen
    // unless setEnv replaces the map.
    if (env==null)
      env= getAppEnv();
    return env;
  }

  public void setEnv(Map<String,String> env)
  {
    this.env = env;
  }

  public Map<String,ICommandInterface> getCommandAlias()
  {
    return commandAlias;
  }

  /**
   * Find the logging configuration file for the command
   * Priorities: 
   * 1. logcfg paramter 
   * 2. rlt_log_commandname.properties file inside current folder
   * 3. rlt_log_commandname.properties file inside current RLTDB location
   * 4. rlt_log.properties file inside current folder
   * 5. rlt_log.properties file inside RLTDB location
   * @param args
   * @return
   */
  public static File findCmdLogFile(String... args)
  {
    File lf= null;    
    // Only the first "logcfg=" argument counts. If its file does not exist, the search stops
    // scanning the arguments and falls through to the per-command and general files.
    for(String n : args)
    {
      if (!n.startsWith("logcfg="))
        continue;
     
      String a[]= n.split("=");
      lf= new File(a[1]);
      if (lf.exists())
        return lf;
      
      break;
    }
    
    // Per-command files are tried first, in the current folder and then in the RLTDB folder. For
    // command "export", that means "rlt_log_export.properties".
    String cmdName= getCommandNamePotential(args);
    lf= new File("rlt_log_"+cmdName+".properties");
    if (lf.exists())
      return lf;
    
    File db= RLTInfoMethod.getRLTDBLocation();
    lf= new File(db,"rlt_log_"+cmdName+".properties");
    if (lf.exists())
      return lf;
    
    lf= new File("rlt_log.properties");
    if (lf.exists())
      return lf;
    
    lf= new File(db,"rlt_log.properties");
    if (lf.exists())
      return lf;
    
    return null;
  }
  
  /**
   * Env configuration happen through this call
   * @param cls
   * @param args
   * @return
   */
  public static String[] cmdEnvSetup(Class<?> cls,String[] args)
  {
    // Two trace sections start here, but the finally block ends only RLT_CMD_SETUP; RLT_PROCESS
    // stays open after this method returns.
    RLTPerfTrc.traceBegin("RLT_PROCESS");
    RLTPerfTrc.traceBegin("RLT_CMD_SETUP");
    try
    {
    readonlySession= RLTInfoMethod.isReadonlySession(args);
    
    // Disable all logging if in readonly mode
    if (readonlySession)
    {
      try
      {
      // A LogManager configuration with ".level=OFF" silences every logger. Failures are ignored,
      // since logging is unavailable anyway.
      LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(".level=OFF".getBytes()));
      }
      catch(Exception x){}
    }

    String logLevel=null;
    List<String> l= new ArrayList<String>(); 
    // Builds the argument list handed on to the command without the logLevel, --readonly and
    // --sysdebug switches. Example: ["export","logLevel=fine","--readonly"] returns ["export"]
    // with logLevel "FINE".
    for(int i=0;i<args.length;i++)
    {
      if (args[i].startsWith("logLevel="))
      {
        String a[]= args[i].split("=");
        if (a.length>1)
          logLevel= a[1].trim().toUpperCase();
      }
      else
      {
       if (!(args[i].equals("--readonly") || args[i].equals("--sysdebug")) )
         l.add(args[i]);
      }
    }
    
    // In read-only mode, logging is neither reconfigured nor given a level, so the OFF setting
    // above stays in force.
    if (!readonlySession)
    {
    // Find the log configuration, falling back to the default one in the user db
    File logCfg= findCmdLogFile(args);
    if (logCfg==null)
    {
      try 
      {
        // With no log file found, the user's RLTDB base configuration is used. It is exported once
        // from a resource named after the calling class, "<SimpleName>.properties", and not
        // overwritten later.
        logCfg= RLTInfoMethod.getRLTDBLogConfigBase();
        if (!logCfg.exists())
          ExportTextResourceToFileMethod.exportTextResourceToFile(cls.getSimpleName()+".properties",logCfg, false,true, null,cls);
      } 
      catch(Exception x)
      { 
        System.err.println("Unable to create log config on:"+logCfg);
        logCfg=null;
      }
    }
    
    if (logCfg!=null)
      LogMethod.configureLogging(logCfg,false);
    
    // The level is set even when no logLevel argument was given; in that case null is passed.
    LogMethod.setLevel(logLevel);
    }
    
    // The build stamp and every original argument, including the removed switches, are logged at
    // severe level, so they appear whenever logging is on at all.
    if (LogMethod.isSevereLoggable())
    {
      StringBuilder sb= new StringBuilder();
      sb.append("RLT Build TS:");
      sb.append(ThisJarId.getBuildTs());
      sb.append(System.lineSeparator());
      sb.append("Program parameters:");
      for(int i=0;i<args.length;i++)
      {
        sb.append(System.lineSeparator()); 
        sb.append(" arg[");
        sb.append(i);
        sb.append("]=");
        sb.append(args[i]);
      }            
      LogMethod.severe(sb.toString());
    }
    
    // Force the environment setup in this AppHumanInterface context
    RLTEnv.getRLTEnvInstance();
    
    
    // Core dumps in the working folder beyond RLT_CORE_HIST_DEPTH (default 1) are purged, stale
    // PID files are cleared, and then this process's PID file is created. Clearing comes first so
    // the new file is not removed as stale.
    if (!readonlySession)
    {
      // remove any old core files
      JavaCoreMethods.purgeOldCoreFiles(GetCWDMethod.getCWD(),
          GetIntMethod.getInt("RLT_CORE_HIST_DEPTH",System.getenv(), 1));
      
      // remove stale PiD files
      RLTSysCommands.clearStalePidFiles(GetCWDMethod.getCWD());
      // create the PID file 
      RLTSysCommands.createPidFile();
    }
    
    return l.toArray(new String[l.size()]);
    }
    finally{
      RLTPerfTrc.traceEnd("RLT_CMD_SETUP");
    }
  }

  /**
   * Script delegate bound to the script function "accept".
   */
  static public class ValidatorScriptedBase extends ScriptedBase.MethodDelegate {
    private static final long serialVersionUID = 3057008209150804482L;
    
    public ValidatorScriptedBase(ScriptedBase script) throws ScriptException {
      super(script, "accept");
    }  
  }

  @Override
  public String toString() {
    return ToString.toStringNoError("app",this);
  }  
  
  @Override
  public void init() throws ISerializable.InitException {
    super.init();
  }
  
  public void initialize() throws ApplicationHIException {
    try {
      super.initOnce();
    } catch(ISerializable.InitException x) {
      throw new ApplicationHIException(x);
    }
  }

  public void setHeadless(boolean value) {
  }

  public static String getCommandNamePotential(String... args)
  {
    // With no arguments the result is null. Otherwise the first argument that contains '=' after
    // position 0 and starts with "cmd" gives its trimmed value, otherwise the first argument is
    // used. Example: ["logLevel=FINE","cmd=export"] gives "export", and ["export","x=1"] gives
    // "export".
    if (args.length==0)
      return null;
    
    for(String a : args)
      if (a.indexOf('=')>0 && a.startsWith("cmd"))
        return a.split("\\=")[1].trim();
    
    return args[0];
  }
  
  /**
   * Identify command if any
   * @param params
   * @return
   */
  public static String getCommandName(Map<String,?> params)
  {
    // Returns the string form of the "cmd" entry, or null when the map has no such key.
    for(String name:params.keySet())
      if (name.equals("cmd"))
      {
        return params.get(name).toString();
      }
    
    return null;
  }

  
  public static IProcessUserInterface getSessionUI(String sessionID)
  {
    // A null id is replaced by the id the Worker holds for the current context; if none exists,
    // Worker.storeSessionId is asked for one. storeSessionUI resolves the id the same way, so both
    // calls meet under the same key.
    if (sessionID==null)
      sessionID= Worker.retrieveSessionID();
    
    if (sessionID==null)
      sessionID= Worker.storeSessionId(sessionID);
    
    synchronized (UI_SESSIONS)
    {
      return UI_SESSIONS.get(sessionID);
    }
  }
  
  public static void storeSessionUI(String sessionID,IProcessUserInterface ui)
  {
    if (sessionID==null)
      sessionID= Worker.retrieveSessionID();
    
    if (sessionID==null)
      sessionID= Worker.storeSessionId(sessionID);
    
    synchronized (UI_SESSIONS)
    {
      UI_SESSIONS.put(sessionID,ui);
    }
  }

  public ICommandParameterSource getCommandParameterSource()
  {
    return commandParameterSource;
  }

  public void setCommandParameterSource(ICommandParameterSource commandParameterSource)
  {
    this.commandParameterSource = commandParameterSource;
  }

  @Override
  public String getWarrantyType()
  {
    return warrantyType;
  }

  public void setWarrantyType(String warrantyType)
  {
    this.warrantyType = warrantyType;
  }

  @Override
  public String getQualityLevel()
  {
    return qualityLevel;
  }

  public void setQualityLevel(String qualityLevel)
  {
    this.qualityLevel = qualityLevel;
  }

  @Override
  public String getUsageConditions()
  {
    return usageConditions;
  }
  
  public void setUsageConditions(String usageConditions)
  {
    this.usageConditions = usageConditions;
  }

  @Override
  public String getCommandClassLabel(Class<?> cls)
  {
    // Uses the label loaded from the "cmdClassLabel.<class name>" properties, and falls back to
    // the simple class name.
    if (cmdClassName.containsKey(cls.getName()))
      return cmdClassName.get(cls.getName());
    
    return cls.getSimpleName();
  }

  // Return this interface to the pool used by customizeUI
  @Override
  public void close()
  {
    // An instance that never loaded a language has no pool key, so it is not returned to the pool.
    if (customizationKey==null)
      return;
    
    String key= getClass()+":"+customizationKey;
        
    synchronized (APP_INTERFACES)
    {
      List<IAppHumanInterface> intfs;
      if (!APP_INTERFACES.containsKey(key))
      {
        intfs= new LinkedList<IAppHumanInterface>();
        APP_INTERFACES.put(key, intfs);
      }
      else
      {
        intfs= APP_INTERFACES.get(key);
      }
     
      // The instance keeps its loaded texts, so the next customizeUI for the same class and
      // language skips reloading them, because its loadInfoByLanguage call finds the key
      // unchanged.
      intfs.add(this);
    }   
  }
  
}
