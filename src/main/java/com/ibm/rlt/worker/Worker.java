/*
 * Runs periodic work on its own thread and lets an operator list, stop, suspend and resume it,
 * either inside the JVM by thread id or from outside by renaming small control files whose suffix
 * carries the request. Each instance adds itself to a static registry keyed by thread id when
 * constructed and removes itself in beforeStop. run() calls beforeStart, then mainLoop, which
 * repeatedly calls onePassRun (held back by the cycle time and nextRunTimeMS), polls the control
 * files in handleCtlFile and sleeps in waitForNextExecCycle until isContinueProcessing returns
 * false. Session ids travel in thread names between braces. The static UI commands parse the
 * "TYPE:ID:NAME:STATE" strings that getRLTFullProcessListIDs builds.
 */
package com.ibm.rlt.worker;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.RLTInfoMethod;
import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.javaTextView.WriteString;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.string.WriteStringMethod;
import com.ibm.rlt.system.GetMyPID;
import com.ibm.rlt.system.LogJVMExec;
import com.ibm.rlt.tools.LogPropertiesMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * A Thread subclass whose lifecycle flags (started, running, suspended, doStop) are set by the
 * static commands, by containers and by the control-file poller, and are read by the loop running
 * on the worker thread.
 */
public class Worker extends Thread implements IWorker, ISerializable
                                              ,IContinueInquery{
    
    private static final long serialVersionUID = 1404982010806447426L;
   
    
    /**
     * Shared by every worker in the JVM. Each constructor adds the new worker through
     * registerWorker, and beforeStop or finalize removes it through deregisterWorker. The static
     * commands scan the values to find a thread worker by its id.
     */
    public static Map<Long,IWorker> WORKER_REGISTRY=Collections.synchronizedMap(new Hashtable<Long,IWorker>());
    
    
     /**
      * Test worker that prints one timestamp line per pass, into the report file when one is given
      * and otherwise to the UI session's output. It switches control files on after 5 seconds
      * instead of the default 15.
      */
     static class SimpleEchoTestWorker extends Worker {

             
        private static final long serialVersionUID = 2512184931590707835L;
        private File report;
        private PrintStream out;

        /**
         * A non-null report gets its parent folders created and is opened as a new PrintStream,
         * which truncates any existing file. A null report leaves out null, so onePassRun writes
         * to the UI session instead.
         */
        public SimpleEchoTestWorker(IWorkerContainer container, String name,File report) throws FileNotFoundException {
             super(container, name);
             this.report=report;
             setUseCtlFile(true);
             setTimeDeltaBeforeCtlFileEnable(5000L);
             if(report!=null){
                 MakeDirsMethod.makeDirsForFile(this.report);
                 out=new PrintStream(this.report);
             }
         }

         @Override
         public void onePassRun() {
             StringBuilder sb=new StringBuilder();
            
             sb.append("TS_MS:");
             sb.append(System.currentTimeMillis());
             sb.append(" Date:");
             sb.append(new Date());
            if(out!=null){
                out.println(sb);
            }else{
                 // Needs a UI session set through setUiSession beforehand; longRunningTest sets
                 // one before calling run().
                 this.getUiSession().getUserOutputStream().println(sb);
             }
         }
    }


    @UIAttr(
            UUID = "c254e405-824a-4782-b496-c3f8ab3ffa65"
            ,paramNames="_ui"
    )
    public static void listRLTWorkers(IProcessUserInterface _ui) throws IOException
    {
        // The ids are gathered before any header is printed, so an IOException from the listing
        // propagates before the user sees partial output.
        List<String> pl = getRLTFullProcessListIDs(GetCWDMethod.getCWD());
        
        PrintStream out = _ui.getUserOutputStream();
        out.println("--------------------------------------------------------------------------");
        out.println("RLT CWD:" + GetCWDMethod.getCWD());
        out.println("--------------------------------------------------------------------------");
        out.println("The RLT command list include both workers (threads) as well as commands");
        out.println(" executed as independent processes.");
        out.println("The structure of each Worker ID string is:");
        out.println(" TYPE:TID|PID:Worker name|process CDW folder name:STATE where:");
        out.println("   TYPE: can be 'T' for thread and 'P' as process");
        out.println("   TID: thread id");
        out.println("   PID: process id");
        out.println("   process CDW folder: the folder name where the command is executed");
        out.println("   STATE: Running|Suspended");
        out.println();
        out.println("Use those IDs to stop, suspend and resume command Workers.");
        out.println();
        out.println("--------------------------------------------------------------------------");
        out.println("Worker List");
        out.println("--------------------------------------------------------------------------");
        // Each entry is either "T:threadId:name:Running|Suspended" for a worker thread in this JVM
        // or "P:pid:execFileName:Running" for another RLT process.
        for (String pn : pl)
        {
          out.println(pn);
        }
        out.println("--------------------------------------------------------------------------");
        
        
    }
    
    @UIAttr(UUID="0845521e-d8bb-4b88-a8c9-d2e5f1e87315"
            ,paramNames="id,_ui"
            )
    public static void stopRLTWorkers(String id,IProcessUserInterface _ui){
        String[] parts = id.split("\\:");
        int pid = Integer.parseInt(parts[1]);
        PrintStream out = _ui.getUserOutputStream();
        if(parts[0].equalsIgnoreCase("T")){
          
            // Every registered worker whose id matches gets its stop flag. That flag only ends the
            // loop at the next isContinueProcessing check, so the current pass and sleep finish
            // first.
            for (IWorker w : WORKER_REGISTRY.values()) {
                if(w.getId() == pid){
                    LogMethod.warning("User command: Stopping worker id:",w.getId()
                                     ,"Name:",w.getWorkerName());
                  w.stopProcessing();
                  out.println("Worker:" + w.getId() + " stop flag is set");
                  out.println(" Worker name:" + w.getWorkerName());
                }
            }
        }else{
         // stop the process via its control file
            String msg=null;
            File cwd = GetCWDMethod.getCWD();
            // findRLTControlFile returns the first file in the folder listing that carries any of
            // the five control suffixes, or null when the folder is missing.
            File cf = findRLTControlFile(new File(cwd,parts[2]));
            if(cf!=null){
               File nf=null;
                String fn = cf.getName();
               // The request is signalled by renaming, for example "rctl_123_45Echo.running.txt"
               // to "rctl_123_45Echo.stop_rq.txt". The target process finds the stop_rq file the
               // next time its handleCtlFile polls that folder.
               if(fn.endsWith(".running.txt")){
                 nf=new File(cf.getParentFile(),fn.replace(".running.txt", ".stop_rq.txt"));
                 msg="Stop flag file created:" + nf ;
                 cf.renameTo(nf);
               }else if(fn.endsWith(".suspended.txt")){
                   nf=new File(cf.getParentFile(),fn.replace(".suspended.txt", ".stop_rq.txt"));
                   msg="Stop flag file created:" + nf ;
                   cf.renameTo(nf);
               }else if(fn.endsWith(".suspend_rq.txt")){
                   nf=new File(cf.getParentFile(),fn.replace(".suspend_rq.txt", ".stop_rq.txt"));
                   msg="Stop flag file created:" + nf ;
                   cf.renameTo(nf);
               }else{
                   // Reached when the found file already ends in ".resume_rq.txt" or
                   // ".stop_rq.txt".
                   msg="No process control file flag .running.txt|.suspended.txt|suspend_rq found in folder:" + cwd;    
               }
            }else{
                msg="No process control file flag .running.txt found in folder:" + cwd ;
            }
            if(msg!=null){
                LogMethod.info(msg);
                out.println(msg);
            }
        }
        
    }
    
    @UIAttr(UUID="4c811ed0-f121-4e40-8048-f23004fd58b5"
            ,paramNames="id,_ui"
            )
    public static void suspendRLTWorkers(String id,IProcessUserInterface _ui){
        String[] parts = id.split("\\:");
        PrintStream out = _ui.getUserOutputStream();
        int pid = Integer.parseInt(parts[1]);
        if(parts[0].equalsIgnoreCase("T")){
        for (IWorker w : WORKER_REGISTRY.values()) {
            if(w.getId() == pid){
                LogMethod.warning("User command: Suspend worker id:",w.getId()
                                                ,"Name:",w.getWorkerName());
              w.setSuspended(true);
              out.println("Worker:" + w.getId() + " suspend flag is set");
              out.println(" Worker name:" + w.getWorkerName());
            }
          }
        }else{
            // suspend the process via its control file
               String msg=null;
               File cwd = GetCWDMethod.getCWD();
               File cf = findRLTControlFile(new File(cwd,parts[2]));
               if(cf!=null){
               String fn = cf.getName();
               if(fn.endsWith(".running.txt")){
                 // Renaming running to suspend_rq means the worker's handleCtlFile sees a suspend
                 // request, sets suspended and renames the file on to ".suspended.txt".
                 File nf=new File(cf.getParentFile(),fn.replace(".running.txt", ".suspend_rq.txt"));
                 LogMethod.info("Renaming:",cf,"to",nf);
                 msg="Supend request flag file created:" + nf ;
                 cf.renameTo(nf);

               }else{
                   msg="No process control file flag .running.txt found in folder:" + cwd;    
               }
               }else{
                   msg="No process control file flag .runnig.txt found in folder:" + cwd ;
               }
               
               if(msg!=null){
                   LogMethod.info(msg);
                   out.println(msg);
               }
        }
        
    }
    
    @UIAttr(UUID="cf854fd4-36d7-42ff-892f-ed51cf9af3a4"
            ,paramNames="id,_ui"
            )
    public static void resumeRLTWorkers(String id,IProcessUserInterface _ui){
        String[] parts = id.split("\\:");
        int pid = Integer.parseInt(parts[1]);
        PrintStream out = _ui.getUserOutputStream();
        if(parts[0].equalsIgnoreCase("T")){
        for (IWorker w : WORKER_REGISTRY.values()) {
            if(w.getId() == pid){
                LogMethod.warning("User command: Resume worker id:",w.getId()
                             ,"Name:",w.getWorkerName());
              w.setSuspended(false);
              out.println("Worker:" + w.getId() + " resume flag is set");
              out.println(" Worker name:" + w.getWorkerName());
            }
          }
        }else{
            // resume the process via its control file
               String msg=null;
               File cwd = GetCWDMethod.getCWD();
               File cf = findRLTControlFile(new File(cwd,parts[2]));
               if(cf!=null){
               String fn = cf.getName();
               if(fn.endsWith(".suspended.txt")){
                 File nf=new File(cf.getParentFile(),fn.replace(".suspended.txt", ".resume_rq.txt"));
                 msg="Resume request flag file created:" + nf ;
                 LogMethod.info("Renaming:",cf,"to",nf);
                 cf.renameTo(nf);
               }else{
                   msg="No process control file flag .suspended.txt found in folder:" + cwd;    
               }
               }else{
                   msg="No process control file flag found in folder:" + cwd ;
               }
               
               if(msg!=null){
                   LogMethod.info(msg);
                   out.println(msg);
               }
        }
        
    }

    @UIAttr(name="test_echo_worker"
            ,UUID = "879bb30d-898c-482c-9fa9-0d7cbaa9466f"
           ,paramNames="loopTime,report,listEnvParams,_ui"
   )
    public static void longRunningTest(long loopTime,File report,String[] listEnvParams,IProcessUserInterface _ui) throws FileNotFoundException{
        if(listEnvParams!=null){
            PrintStream out = _ui.getUserOutputStream();
             RLTEnv env = RLTEnv.getRLTEnvInstance();
             for (int i = 0; i < listEnvParams.length; i++) {
                 String name = listEnvParams[i].trim();
                 if(env.containsKey(name)){
                     out.print(name);
                     out.print('=');
                     out.println(env.getProperty(name));
                 }else{
                     out.print("Unknown parameter:");
                     out.println(name);
                     
                 }
            }
         return;
        }
        // A null container puts the worker in the caller's thread group with no parent, so its
        // control folder is the process working directory.
        Worker.SimpleEchoTestWorker w = new Worker.SimpleEchoTestWorker(null, "Test_Echo_Worker",report);
        w.setThreadPoolingDellayMS(loopTime);
        w.setUiSession(_ui);
        w.run();
        
    }
    
    
    /**
     * A null folder defaults to the process working directory. A path that is not a directory,
     * including one that does not exist, yields null. When several control files are present,
     * listing order decides which one is returned.
     */
    public static File findRLTControlFile(File pwd){
        if(pwd==null){
            pwd=GetCWDMethod.getCWD();
        }
        if(!pwd.isDirectory()){
            return null;
        }
        for (File f : pwd.listFiles()) {
                String fn = f.getName();
                if(fn.endsWith(".running.txt")){
                  return f;
                }else if(fn.endsWith(".suspended.txt")){
                    return f;
                }else if(fn.endsWith(".resume_rq.txt")){
                  return f;
                }else if(fn.endsWith(".stop_rq.txt")){
                  return f;
               }else if(fn.endsWith(".suspend_rq.txt")){
                  return f;
              }
                
        }
        return null;
    }
   
    /**
     * Compares by unboxing each element, so every element must be non-null.
     */
    static boolean contains(long value,Long[] values){
        for (Long element : values) {
            if(value==element){
                return true;
            }
        }
       return false;
    }
    
    /**
     * Prints one line per worker and then recurses into containers with level+1, which gives a
     * tree. The state letter prefers S (suspended) over R (running) and otherwise shows X. The
     * dots plus 10-level spaces keep the count columns aligned, for example level 2 prints ".."
     * and then 8 spaces. Exec count and error count are separated by tabs.
     */
    public static void listWorkerState(PrintStream out,int level,IWorker w){
        out.print(StringMethods.format_long(w.getId(),4));
        out.print(':');
        if(w.getParent()==null){
            out.print("    ");
        }else{
            out.print(StringMethods.format_long(w.getParent().getId(),4));    
        }
        out.print(w.isSuspended()?":S ":w.isRunning()?":R ":":X ");
        out.print(StringMethods.chars('.',level) );
        out.print(StringMethods.spaces(10-level));
        out.print(w.getExecCount());
        out.print('\t');
        out.print(w.getErrorCount());
        out.print('\t');
        
        
        out.println(w.getWorkerName());
        if(w instanceof IWorkerContainer){
            for (IWorker cw : ((IWorkerContainer)w).getWorkers()) {
               listWorkerState(out, level+1, cw); 
            }
        }

    }
    
   
    /**
     * Thread entries cover only top-level registered workers, because children are reached through
     * their containers, and skip the worker named "RLT_jetty_server". Process entries come from
     * files in the RLT exec database folder that LogJVMExec reports as start records of a running
     * JVM. The list is sorted as strings, so all "P:" entries come before all "T:" entries.
     */
    public static List<String> getRLTFullProcessListIDs(File rltCWD) throws IOException{
        if(rltCWD==null){
            rltCWD=GetCWDMethod.getCWD();
        }
        List<String> l = new ArrayList<String>();
        String cpid = GetMyPID.getMyPid()+"";
        for (IWorker w : WORKER_REGISTRY.values()){
                if(w.getParent()!=null){ // only top workers
                    continue;
                }
                if(w.getWorkerName().equals("RLT_jetty_server")){
                    continue;
                }
                // Produces, for example, "T:17:Loader:Running". The state is Suspended only when
                // the suspended flag is set.
                l.add("T:" + w.getId() + ':' + w.getWorkerName() +":" + (w.isSuspended()?"Suspended":"Running") );
            }

            
            // get the process list
            File[] files = RLTInfoMethod.getRLTDatabaseExecFolder().listFiles();
            
            for (File f: files) {
                String name = f.getName();
                if(!LogJVMExec.isStart(name)){
                    continue;
                }
                if(LogJVMExec.isRunning(name, files)==false){
                    continue;
                }
                String pid = LogJVMExec.getPid(name) + "";
                // Skips this JVM's own start record, since its workers are already listed above as
                // thread entries.
                if(cpid.equals(pid)){
                  continue;
                }
                
                l.add("P:" + pid +":" + name + ":Running");
            }
            Collections.sort(l);
            return l;
            }
   
    
    /**
     * A null id means the session id embedded in the calling thread's name; when that name has
     * none, the result is null. The first registered worker whose getHiSessionId matches is
     * returned. getHiSessionId falls back to the parent's id, so a child with no id of its own
     * matches its parent's session too. Iteration order over the registry is not defined.
     */
    public static IWorker getWorkerFromSessionId(String id){
        if(id==null){
            id=retrieveSessionID();
        }
        if(id==null){
            return null;
        }
       for (IWorker w : WORKER_REGISTRY.values()) {
            if(w.getHiSessionId()==null){
                continue;
            }
            if(w.getHiSessionId().equals(id)){
                return w;
            }
        }
       return null;
    }
    
    /**
     * A worker that has no session id yet, whether its own or inherited from a parent, is given a
     * fresh random UUID before it is stored under its thread id.
     */
    public static void registerWorker(IWorker w){
        String id = w.getHiSessionId();
        if(id==null){
            id = newSessionId();
            w.setHiSessionId(id);
        }
        synchronized (WORKER_REGISTRY) {
            WORKER_REGISTRY.put(w.getId(), w);    
        }
        
    }
    public static void deregisterWorker(IWorker w){
        synchronized (WORKER_REGISTRY) {
            WORKER_REGISTRY.remove(w.getId());
        }
    }
    public static String retrieveSessionID(){
        return retrieveSessionID(null);
    }
    /**
     * Returns the text between the first '{' and the next '}' in the thread's name. For example,
     * "Pool-3{a1b2}" gives "a1b2". A name with no '{' gives null, and a name with no closing brace
     * after it gives the rest of the name.
     */
    public static String retrieveSessionID(Thread th){
        if(th==null){
            th=currentThread();
        }
        String name = th.getName();
        int si=name.indexOf('{');
        if(si<0){
            return null;
        }
        name=name.substring(si+1);
        si=name.indexOf('}');
        if(si>0){
         name=name.substring(0,si);
        }
        return name;
    }
    
    public static String newSessionId(){
        return UUID.randomUUID().toString();
    }
    
    
    /**
     * A null id is replaced with a new UUID. The calling thread's current "{id}" tag, if any, is
     * replaced with the new one, otherwise the tag is appended. For example, "Pool-3{a1}" with
     * "b2" becomes "Pool-3{b2}". The new name is always built from the calling thread's name, even
     * when t is a different thread.
     */
    public static String storeSessionId(String sessionID,Thread t){
        if(sessionID==null && sessionID==null){
            sessionID=newSessionId();
        }
        if(t==null){
            t=Thread.currentThread();
        }
       String csid = retrieveSessionID();
       String ssid = '{' + sessionID.toString() + '}';
       if(csid!=null){
             t.setName(Thread.currentThread().getName()
                              .replace('{'+csid.toString()+'}', ssid));
             
             
       }else{
           t.setName(Thread.currentThread().getName() + ssid  );    
           
       }
       return sessionID; 
    }
    /**
     * Strips the calling thread's "{id}" tag from the name and gives the result to t; a name
     * without a tag is left alone.
     */
    public static void removeSessionId(Thread t){
        if(t==null){
            t=Thread.currentThread();
        }
        String csid = retrieveSessionID();
        
        if(csid!=null){
            t.setName(Thread.currentThread().getName()
                             .replace('{'+csid.toString()+'}', ""));
            
            
      }
    }
    public static String storeSessionId(){
        String sessionID = UUID.randomUUID().toString();
        storeSessionId(sessionID, Thread.currentThread());
        return sessionID;
        
    }
    
    public static String storeSessionId(String sessionID){
      return storeSessionId(sessionID, Thread.currentThread());
        
    }
    
   
    /**
     * -1 means not captured yet; getId fills it from Thread.getId and run() overwrites it with the
     * executing thread's id.
     */
    private long threadId=-1;
    private long startThreadId=-1;
    private long startProcessingTime;
    private long stopProcessingTime;
    /**
     * Control files are created only after the worker has run this many milliseconds, so
     * short-lived workers never create them.
     */
    private long timeDeltaBeforeCtlFileEnable=15000; //ctl files are enabled after 15 seconds by default
    /**
     * Set at construction, so the first control-file check comes at least one interval after the
     * object is created.
     */
    private long lastCtlFileCheckTime=System.currentTimeMillis();
    private long ctlFileCheckIntervalMS=1000L;
    /**
     * 0 until the first enable check, which starts counting from startProcessingTime.
     */
    private long lastCtlFileEnableAttempt;
    
    private long execCount;
    private long errorCount;
    
    
    private String hiSessionId; // SESSION_ID->stores the session id if any is associated with the worker
    
    /**
     * Also exposed as the "threadPoolingDellayMS" property through getConfig, reconfigure and the
     * ThreadPoolingDellay accessors.
     */
    private long threadWorkCycleTimeMS=200L;//minimum time between onePassRun() calls
    /**
     * Epoch milliseconds. mainLoop skips onePassRun until the current time passes it, and 0
     * imposes no hold.
     */
    private long nextRunTimeMS; //next time onePassRun shall be invoked; can be set programmatically by the worker code or elsewhere
    private int index; 
    /**
     * Once set, nothing in this class clears it, so a stopped loop does not resume.
     */
    private boolean doStop=false;
    private boolean useCtlFile;//use control files to suspend, resume or stop the worker
    private boolean useProcessUniqueId;//each process gets a unique id that identifies it while it runs

    private boolean running;
    private boolean suspended;
    private boolean started;//true only after the worker has ben started at least once
    /**
     * Makes beforeStart run its setup at most once per instance.
     */
    private boolean beforeStart;
    private boolean cleanup;
    public boolean  iddle;               //is there any activity in the thread
    public long     iddleTime;            // amount of time the thread has been iddle
    public long     workTime;             // amount of time the thread has been working
    private String currentActvityName;
    
    
    private String processUniqueId; // this value is persisted in a file named 'processUniqueId' in the current folder
    
    private String configDomainName;
    private String currentWorkDescription;
    
    
    
    private volatile IWorkerContainer parent;
    private volatile long lastLoopStartTime;
    private volatile long lastWorkStartTime;
    private volatile String originalThreadName;
    
    /**
     * The five control-file handles stay null until createControlFile runs after the enable delay;
     * removeCtlFileFlags deletes the files that exist and nulls those fields.
     */
    private volatile File ctlFileRunning;
    private volatile File ctlFileSuspendRq;
    private volatile File ctlFileResumeRq;
    private volatile File ctlFileSuspended;
    private volatile File ctlFileStopRq;
    private volatile File ctlFolder;
    private volatile File statusLineFile;
    
    /**
     * When present, it supplies the work: beforeStart starts it, onePassRun steps it and
     * beforeStop stops it.
     */
    private volatile ISequentialActivity seqentialActivity;
    
    
    
    
    private IProcessUserInterface uiSession; // the user interface session
    
        
        public void setCompletionPercent(float pct){
            
        }
        /**
         * A missing key, or a value that fails to parse such as "abc", yields defval instead of an
         * exception.
         */
        protected static  int getInt(Properties p,String key,int defval){
            if(p.containsKey(key)){
                try {
                    return Integer.parseInt(p.getProperty(key));
                } catch (Throwable e) {
                    return defval;
                }
            }
            return defval;
        }
        
        /**
         * Same fallback rules as getInt, for long values.
         */
        protected static  long getLong(Properties p,String key,long defval){
            if(p.containsKey(key)){
                try {
                    return Long.parseLong(p.getProperty(key));
                } catch (Throwable e) {
                    return defval;
                }
            }
            return defval;
        }

        private int threadPid;
        /**
         * Cached on first use by getControllFileRootName so all control file names stay stable for
         * the worker's life.
         */
        private String controllFileRootName=null;
        private Throwable exitError;
        
        
        /**
         * Set only when the stop came through a stop_rq control file, not through stopProcessing
         * calls.
         */
        private boolean stopRqreceived;
        private File cwd;
        
        
        public IWorkerContainer getParent() {
            return parent;
        }
        public void setParent(IWorkerContainer parent) {
            this.parent = parent;
        }

        @Override
        public IWorker getTopWorker() {
            // Follows getParent links until a worker has no parent; a top-level worker returns
            // itself.
            IWorker last=this;
            while(last.getParent()!=null){
                last=last.getParent();
            }
            return last;
        }
        
        /**
         * <b>
         * Reads the parameter settings related to this {@link IWorker} instance<br>
         * The values pulled in here are those used to configure the instance<br>
         * <br>
         * </b>
         */
        public void reconfigure(Properties changedCfg) throws ConfigurationException {
           
            LogPropertiesMethod.logProperties("New config for domain:" +  getConfigDomainName(),changedCfg);
            if(changedCfg.containsKey("threadPoolingDellayMS")){
                threadWorkCycleTimeMS=Long.parseLong(changedCfg.getProperty("threadPoolingDellayMS"));
            }
        }
        

        public String getConfigDomainName() {
            // Defaults lazily to the runtime class's simple name, for example
            // "SimpleEchoTestWorker" for the echo worker.
            if(configDomainName==null){
                setConfigDomainName(this.getClass().getSimpleName());
            }
            return configDomainName;
        }
        public void setConfigDomainName(String configDomainName) {
            this.configDomainName = configDomainName;
        }

        private boolean initialized;
        
 
       
        
        public void storeStatusLine(String statusLine){
            // The relative name resolves against the JVM working directory, not the worker's cwd
            // field. Write failures are only logged.
            File sts = new File("exec_status");
            try {
                WriteStringMethod.writeString(statusLine, sts);
            } catch (IOException e) {
                LogMethod.warning("Unable to wtite status line file:",sts.getAbsolutePath(),e);
            }
        }
        
         void logTraceInfo(String msg){
             if(LogMethod.isInfoLoggable()){
               LogMethod.info(msg
                      ,"instance name:"   
                      ,getWorkerName()
                      ," threadId:"
                      ,getId()
                      ," sessionId:"
                      ,hiSessionId
                      ," pid:"
                      ,threadPid
                      );
              }
         }
         /**
          * Constructor
          *
          */
        public Worker(IWorkerContainer container,String name){
            super(container==null?currentThread().getThreadGroup()
                                 :container.getManagedThreadGroup(),name==null?"Worker:" + UUID.randomUUID():name);
            this.parent=container;
            // getCWD returns the still-null field here, so setCWD resolves it to the process
            // working directory.
            setCWD(getCWD());
            if(container!=null){
              container.add(this);
            }
            registerWorker(this);// register the worker instance within the VM
            // Overwrites any id registerWorker assigned with the creating thread's brace tag. When
            // that thread has no tag this becomes null, and getHiSessionId then falls back to the
            // parent's id.
            this.hiSessionId=retrieveSessionID();
            logTraceInfo("Created worker");
            
        }
        
        /**
         * Constructor with a stop processing time
         */
       public Worker(IWorkerContainer container,String name, long stopProcessingTime){
           this(container,name);
           setCWD(getCWD());
           this.stopProcessingTime = stopProcessingTime;
       }
        
        
       /**
        * Constructor
        *
        */
      public Worker(IWorkerContainer container,String name,ISequentialActivity activity) {
          super(container==null?currentThread().getThreadGroup()
                                  :container.getManagedThreadGroup(),name==null?"Worker:" + UUID.randomUUID():name);
          this.parent=container;
          setCWD(getCWD());
       if(container!=null){
           container.add(this);
       }
       registerWorker(this);// register the worker instance within the VM
       this.hiSessionId=retrieveSessionID();
           this.setSeqentialActivity(activity);
           if(container!=null){
               container.add(this);
           }
           logTraceInfo("Created worker");
         
     }
      
        /**
         * Called before the main running loop (with pooling via {@link #onePassRun()}) is started
         * unhandled exceptional situations should throw exceptions
         * if a stop is to be done but not as a consequence of an error - set the doStop flag
         * @throws Exception
         */
        public void beforeStart() throws Exception{
            if(this.isBeforeStart()){// prove initial setup done only once
                return;
            }
            initOnce();// prove init is done only once
            originalThreadName=Thread.currentThread().getName();
            Thread.currentThread().setName(getName());
            storeSessionId(hiSessionId);//associate the worker session id (stored within the worker) with this thread 
            if(seqentialActivity!=null){
                seqentialActivity.start();
                
            }
            setBeforeStart(true);
        }
        
        
        /**
         * Called repeatedly (with possible dellay/pooling) while the doStop flag is not set
         * The onePassRun() can set doStop to stop the Thread
         * Unhandled exceptions are caught from onePassRun()  and should halt the thread
         * Can be overridden to implement a pool job back-end
         * If an {@link ISequentialActivity} is assigned a call to {@link ISequentialActivity#step()} 
         * is made
         * @throws Exception
         */
       public void onePassRun() throws Exception{
           if(seqentialActivity!=null){
              ISequentialActivity.IStepRequest r = seqentialActivity.step();
              
              
              if(r!=null){
                if(r.isStop()){
                    stopProcessing();
                    return;
                }
                if(r.getDellayNS()>=0){
                    nextRunTimeMS=System.currentTimeMillis()+r.getDellayNS()/1000000L;
                }else{
                    doStop=true;
                }

              }
             
        }
         }
        
        /**
         * Cleanup Function called from <i>run</i> in a finally block
         * Should cleanup instance internal resources
         */
        public void beforeStop() throws Exception{
            if(seqentialActivity!=null){
                seqentialActivity.stop();
            }
            isCleanup();
            removeCtlFileFlags();
            IWorkerContainer parent = getParent();
            if(parent!=null){
                 parent.remove(this);
                 if(originalThreadName!=null){
                   Thread.currentThread().setName(originalThreadName);
                 }
                 removeSessionId(null);
                 
             }
            deregisterWorker(this);// remove worker id from active table

        }
        
        /**
         * Default implementation
         */
        public boolean isIddle(){
            return iddle;
        }
        
        public synchronized void setIddle(boolean iddle){
            this.iddle=iddle;
        }
        
        
        public long getIddleTime(){
            return iddleTime;
        }
       
            
        public long getWorkTime(){
            return workTime;
        }

        
        @Override
        public void mainLoop() throws Exception {
            while( isContinueProcessing() ){
                execCount++;
                //will try to keept the min cycle time to the best of its ability 
        
              lastLoopStartTime=System.currentTimeMillis();//the time when the last loop cycle has started
                if(!isSuspended() && nextRunTimeMS<System.currentTimeMillis()){//invoke work limited also by the  threadWorkCycleTimeMS cycle
                    if(
                            lastWorkStartTime==0 
                            || 
                            threadWorkCycleTimeMS==0 
                            || 
                            (System.currentTimeMillis()-lastWorkStartTime)>= threadWorkCycleTimeMS){// if the work is invoked too often skip this one
                          lastWorkStartTime=System.currentTimeMillis();
                          onePassRun();//call in ine or repeatedly pool work
                    }
                }
                
    
                    // Control files are checked even while suspended, which is how a resume
                    // request is noticed.
                    handleCtlFile();
             waitForNextExecCycle();
            }
        }

        

        
        /**
         * Sleep the Thread
         */
        public void waitForNextExecCycle(){
            //calc sleep time
            try {
                long delta= System.currentTimeMillis()-lastLoopStartTime;
               if(delta<threadWorkCycleTimeMS){// do sleep
                long stime=threadWorkCycleTimeMS-delta;
                if(nextRunTimeMS>0 && // smaller than current time do wait until the time is reached
                        nextRunTimeMS>System.currentTimeMillis()
                        ){
                    stime=nextRunTimeMS-System.currentTimeMillis();
                }
                if(
                        LogMethod.isInfoLoggable() && stime >10000
                ){
                logTraceInfo("Waiting for next cycle:"+ TimeDeltaToString.timeDeltaToStringMS(stime));   
                }
                if(stime>0){
                    sleep(stime);
                }
               }
            } catch (InterruptedException ignoreException) {
                //Ignore do nothing
            }
            
            
            
        }

        /**
         * 
         * <b>
         *-Runs a loop if doStop is false  
         *-Promise that any uncaught exception will cause the doStop to be true
         *</b>
         * <p>
         *Lifecycle control flags 
         *-------------
         *
         *<ul>
         *<li>
         *started: becomes true when the run method is invoked
         *</li>
         *<li>running=true/false when the run method starts and ends.
         *</li>
         *<li>
         *doStop: can be set true to exit the work loop
         *</li>
         *</ul>
         * </p>
         */
        public void run(){
            threadPid=GetMyPID.getMyPid();
            threadId=Thread.currentThread().getId();
            LogMethod.info("Start processing, minThreadCycleTimeMS=", threadWorkCycleTimeMS);
            started=true;
            startProcessingTime=System.currentTimeMillis();
            try {
                setRunning(true);//set the running flag
                if(useCtlFile){
                  // Deletes every file with a control suffix in the control folder, including
                  // those of other workers that share the folder.
                  removeAllControllFiles(); // remove controll files left from previous runs
                }
                beforeStart();
                try {
                    mainLoop();
                } catch (Throwable e) {
                    setExitError(e);
                    LogMethod.warning("Ending Worker " + getName() + " loop due to error:",e);
                    stopProcessing();
                }
            } catch (Throwable x) {
                setExitError(x);
                LogMethod.warning(x);
                stopProcessing();
            }finally{
                try {
                    beforeStop();
                } catch (Throwable x) {
                    LogMethod.warning(x);
                }
                setRunning(false);
                stopProcessingTime=System.currentTimeMillis(); 
             
                LogMethod.info("End processing");
            }
        }


      
        
        
        /**
         * Before run() has set startProcessingTime, that field is 0, so this returns the current
         * epoch milliseconds.
         */
        public long getRunnigTime(){
            return System.currentTimeMillis()-startProcessingTime;
        }
        
      
        
        /**
         * Polls at most once per ctlFileCheckIntervalMS and does nothing while stopping or when
         * control files are off. The running file is created on the first check after
         * timeDeltaBeforeCtlFileEnable has elapsed since start; with the default, that is 15
         * seconds after run() began. While suspended, a resume_rq file is renamed back to running
         * and the flag cleared. While running, suspend_rq becomes suspended, stop_rq stops the
         * worker, and a deleted running file is recreated.
         */
        public void handleCtlFile(){
            
            if(doStop){
                return;
            }
            if(!useCtlFile){
                return;
            }
            if(System.currentTimeMillis()-lastCtlFileCheckTime < ctlFileCheckIntervalMS){
               return;
            }
            lastCtlFileCheckTime=System.currentTimeMillis();
            
            if(ctlFileRunning==null){
                if(lastCtlFileEnableAttempt==0){
                    lastCtlFileEnableAttempt=startProcessingTime;
                }
                long delta=System.currentTimeMillis()-lastCtlFileEnableAttempt;
                if(delta>timeDeltaBeforeCtlFileEnable){//now is time to create the control file flag
                    lastCtlFileEnableAttempt=System.currentTimeMillis();
                    createControlFile();    
                }
            }

            if(ctlFileRunning!=null){

              if(suspended ){// suspended state
                  if(ctlFileResumeRq.exists()){
                      // if resume request received remove suspended flag
                      LogMethod.warning("Resume processing: Received resume signal from file:",ctlFileResumeRq);
                      ctlFileResumeRq.renameTo(this.ctlFileRunning);
                      suspended=false;
                      return;
                  }else if(!ctlFileSuspended.exists() && !ctlFileResumeRq.exists()){
                      //create suspended flag
                      createControlFileContent(ctlFileSuspended,getCurrentWorkDescription());
                  }
              }else{ // running state

                  //TASKS
                  // [1] check suspend request, if suspend request received rename request file to suspended file
                  // [2] check stop request
                  if(ctlFileSuspendRq.exists()){
                      LogMethod.warning("Suspend processing: Received suspend signal from file:",ctlFileSuspendRq);
                      this.suspended=true;
                      ctlFileSuspendRq.renameTo(ctlFileSuspended);
                      return;
                  }else  if(ctlFileStopRq.exists()){
                      LogMethod.warning("Stop processing: Received stop signal from file:",ctlFileStopRq);
                      this.stopRqreceived=true;
                      // doStop is set before the files are removed so the early return at the top
                      // keeps later checks from recreating them.
                      stopProcessing();
                      removeCtlFileFlags();
                      return;
                  }else if(!ctlFileRunning.exists()){
                      createControlFileContent(ctlFileRunning,getCurrentWorkDescription());
                  }
              }
             
            }
            
        }
        
        
        /**
         * Cached after the first call. A top-level worker uses the process working directory. A
         * child uses its parent's folder, and a WorkerContainer gets its own subfolder named after
         * its control-file root name, so nested groups produce nested folders.
         */
        public File getControllFolder() {
            if(this.ctlFolder==null){
                if(parent==null){
                    ctlFolder=GetCWDMethod.getCWD();
                }else{
                    File parentFolder = (getParent()==null?GetCWDMethod.getCWD():getParent().getControllFolder());
                      if(this instanceof WorkerContainer){// each group gets its individual folder
                          ctlFolder=new File(parentFolder,getControllFileRootName());
                      }else{
                          ctlFolder=parentFolder;
                    }
                }
                
                
            }
            return ctlFolder;
        }
        
        /**
         * Built from "rctl_", the pid, "_", the thread id and the worker name with '{' and spaces
         * turned into '_'. For example, pid 123, id 45 and name "Echo Test" give
         * "rctl_123_45Echo_Test". Because the value is cached on first call, the pid part is
         * whatever threadPid held then, which is 0 before run().
         */
        public String getControllFileRootName() {
            if(controllFileRootName==null){
                controllFileRootName="rctl_" + threadPid  + "_" + getId() +  getWorkerName().replace('{', '_').replace(' ','_');   
            }
            return controllFileRootName;
        }
        

        /**
         * Matches any name ending in one of the five control suffixes; a new Pattern is compiled
         * on each call.
         */
        public static java.util.regex.Pattern getControllFileNamePatternMatcher(){
            
            String regex = "^.*\\.(running|suspend_rq|suspended|resume_rq|stop_rq)\\.txt$";
            return java.util.regex.Pattern.compile(regex);
            
        }
        
        public static void removeAllControllFiles(File cf){
            LogMethod.info("Attempting to remove Worker controll files!");
            final java.util.regex.Pattern p=getControllFileNamePatternMatcher();
            
            File[] files = cf.listFiles(new FilenameFilter() {
                
           
                @Override
                public boolean accept(File dir, String name) {
                    return p.matcher(name).matches();
                }
            });
            
            
            // listFiles returns null when the folder does not exist or cannot be listed.
            if(files==null){
                return;
            }
            for (File f : files) {
                LogMethod.info("Removing ctl file:",f);
                f.delete();
            }
            
        }
        public void removeAllControllFiles(){
           File cf=getControllFolder();
           removeAllControllFiles(cf);
        }


        @Override
        public File getControllFile(CTL_FILE_TYPE type) {
                String fn = getControllFileRootName();
                switch(type){
                case SUSPEND_RQ:{fn+=".suspend_rq.txt";break;}
                case SUSPENDED :{fn+=".suspended.txt"; break;}
                case RESUME_RQ :{fn+=".resume_rq.txt"; break;}
                case STOP_RQ :{fn+=".stop_rq.txt"; break;}
                default:fn+=".running.txt";
                }
                return new File(getControllFolder(),fn);
        }
        
        /**
         * Called from handleCtlFile once the enable delay has passed. It fills any missing handle,
         * makes the control folder and writes the running file, whose existence turns on the
         * suspend, resume and stop checks.
         */
        protected void  createControlFile(){// called when the control files get enabled
            if(ctlFileRunning==null){
                ctlFileRunning=getControllFile(CTL_FILE_TYPE.RUNNING);
            }
            if(ctlFileSuspendRq==null){
            ctlFileSuspendRq=getControllFile(CTL_FILE_TYPE.SUSPEND_RQ);
            }
            if(ctlFileSuspended==null){
                ctlFileSuspended=getControllFile(CTL_FILE_TYPE.SUSPENDED);
            }
            if(ctlFileResumeRq==null){
                ctlFileResumeRq=getControllFile(CTL_FILE_TYPE.RESUME_RQ);
            }
            if(ctlFileStopRq==null){
                ctlFileStopRq=getControllFile(CTL_FILE_TYPE.STOP_RQ);
            }
          
            if(!getControllFolder().exists()){
             getControllFolder().mkdirs();
            }
            createControlFileContent(ctlFileRunning,getCurrentWorkDescription());
           
        }
        
        

        /**
         * <b>
         * Creates a control file with the specified content
         * </b>
         * @param ctlFile
         * @param workDescription
         */
        public static void createControlFileContent(File ctlFile,String workDescription){
                              try {
                                  if(!ctlFile.exists()){
                                      MakeDirsMethod.makeDirsForFile(ctlFile);
                                      LogMethod.severe("[ff35c0a6-66f9-4a45-b4ed-10711b485348][Creating RLT process ctl file][",ctlFile,"]");
                                      
                                      WriteStringMethod.writeString(
                                              "==== RLT Worker (thread) activity controll file ===="
                                                   + System.lineSeparator() 
                                                   + ((workDescription!=null)?workDescription:"")
                                                   + System.lineSeparator()
                                                   + "Change the extension of this file to .suspend_rq.txt,.resume_rq.txt,.stop_rq.txt " +
                                                   "to send a suspend,resume or stop signal to the worker (thread) it controlls."
                                                    + System.lineSeparator()
                                    ,ctlFile);
                                  }
                            } catch (IOException e) {
                                LogMethod.severe(e);
                            }        
        }

        
        /**
         * Deletes the flag files that exist and nulls their handles; handles whose files are
         * absent stay set. The suspend_rq file is not touched here.
         */
        void removeCtlFileFlags(){
            if(ctlFileRunning!=null && ctlFileRunning.exists()){
                this.ctlFileRunning.delete();
                ctlFileRunning=null;
            }
            if(ctlFileResumeRq!=null && ctlFileResumeRq.exists()){
                this.ctlFileResumeRq.delete();
                ctlFileResumeRq=null;
            }
            if(ctlFileStopRq!=null && ctlFileStopRq.exists()){
                this.ctlFileStopRq.delete();
                ctlFileStopRq=null;
            }
            if(ctlFileSuspended!=null && ctlFileSuspended.exists()){
                this.ctlFileSuspended.delete();
                ctlFileSuspended=null;
            }
            if(ctlFileStopRq!=null && ctlFileStopRq.exists()){
                this.ctlFileStopRq.delete();
                ctlFileStopRq=null;
            }
        }
        
        @Override
        public boolean isContinueProcessing(){
            if(stopProcessingTime>0 && System.currentTimeMillis()>=stopProcessingTime){
                doStop=true;
            }
            return !doStop;
        }
        
        @Override
        public void stopProcessing(){
            doStop=true;
        }
        
        
        /**
         * The interrupt wakes a sleeping loop; its InterruptedException is swallowed in
         * waitForNextExecCycle, so the loop exits on the next check.
         */
        public void forceStopProcessing(){
            stopProcessing();
            interrupt();
        }



        public int getIndex() {
            return index;
        }

        @Override
        public long getId(){
            if(threadId<0){
             threadId=super.getId();
            }
            return threadId;
        }
        
        @Override
        public void setIndex(int index) {
            this.index=index;
            
        }
        public boolean isRunning() {
            return running;
        }
        public void setRunning(boolean running) {
            if(running){
             LogMethod.info("Started worker:",getName());
            }else{
                LogMethod.info("Stopped worker:",getName());
            }
            this.running = running;

        }

            
        
        /**
         * Records the calling thread's id and starts the thread only if it is not alive. Starting
         * a thread that has already finished throws IllegalThreadStateException from Thread.start.
         * running is set right away, before run() itself sets it.
         */
        public void startProcessing() {
            startThreadId=Thread.currentThread().getId();// thread that has called the start method
      if(!(super.isAlive())){
       super.start();
       LogMethod.info("Started Thread:",getName());
      }
      this.running = true;
            
            
        }
        /**
         * Only waits with Thread.join (0 waits with no limit); it does not ask the worker to stop,
         * so call stopProcessing first.
         */
        public void waitToStopProcessing(long timeout)   throws InterruptedException{
            LogMethod.info("Waiting for thread: ",getName(), " to stop ms:", timeout);
             super.join(timeout);
            
        }
        
       

        @Override
        public String getWorkerName() {
            return super.getName();
        }

        @Override
        public void setWorkerName(String name) {
            super.setName(name);
        }
        
        public void cleanupWorker(){
           
            
        }

        /**
         * Writes an opening tag such as indent + `<worker name="Echo" running="yes" class="...">`,
         * using the config domain name and the running flag.
         */
        protected void outputConfigInfoHeader(PrintStream out,String elmentName,String indentAdd,String indent){
            out.print(indent);
            out.print("<");
            out.print(elmentName);
            out.print(" name=\"");
            out.print(getConfigDomainName());
            out.print("\" ");
            out.print("running=\"");
            out.print(running?"yes":"no");
            out.print("\" class=\"");
            out.print(getClass().getName());
            out.println("\" >");
            
        }
        
        protected void outputConfigInfoFooter(PrintStream out,String elmentName,String indentAdd,String indent){
            out.print(indent);
            out.println("</" + elmentName + ">");
            
        }


        @Override
        public void outputConfigInfo(PrintStream out,String indentAdd, String indent) {
           String idnt1=indentAdd +indent;
           outputConfigInfoHeader(out, "worker", indentAdd, indent);
           outputConfigData(out, indentAdd, idnt1);
           outputConfigInfoFooter(out, "worker", indentAdd, indent);
        }
        
        /**
         * Writes one `<e name="key">value</e>` line per property returned by getConfig, inside a
         * `<cfg>` element.
         */
        public void outputConfigData(PrintStream out,String indentAdd, String indent){
            out.print(indent);
            out.println("<cfg>");
            Properties cfg = getConfig();
            Enumeration<String> keys = (Enumeration<String>) cfg.propertyNames();
            String ind1=indent +  indentAdd;
            while(keys.hasMoreElements()){
                String key = keys.nextElement();
                out.print(ind1);
                out.print("<e name=\"");
                out.print(key);
                out.print("\">");
                out.print(cfg.getProperty(key));
                out.println("</e>");
            }
          out.print(indent);
          out.println("</cfg>");
       }
        @Override
        public long getThreadPoolingDellayMS(){
            return threadWorkCycleTimeMS;
        }
        
        public void setThreadPoolingDellayMS(long threadPoolingDellayMS){
            threadWorkCycleTimeMS=threadPoolingDellayMS;
        }
        
        public long getThreadWorkCycleTimeMS() {
            return threadWorkCycleTimeMS;
        }
        
        public void setThreadWorkCycleTimeMS(long minThreadCycleTimeMS) {
            this.threadWorkCycleTimeMS = minThreadCycleTimeMS;
        }
        
        @Override
        public long getExecCount(){
            return execCount;
        }
        
        @Override
        public long getErrorCount(){
            return errorCount;
        }

        
        @Override
        public String getFullName(){
            List<String> names=new ArrayList<String>();
            names.add(getWorkerName());
            IWorker w = this;
            while(w!=null){
                w=w.getParent();
                if(w!=null){
                    names.add(0,w.getWorkerName());
                }
            }
            StringBuilder sb=new StringBuilder();
            for (int i=0;i< names.size();i++) {
                if(i>0){
                    sb.append('.');
                }
                sb.append(names.get(i));
            }
            return sb.toString();
        }


        
        public Properties getConfig() {
            // Builds a new Properties object on each call; its key matches the one reconfigure
            // reads.
            Properties p=new Properties();
            p.setProperty("threadPoolingDellayMS",Long.toString(threadWorkCycleTimeMS));
            return p;
        }
        
        /**
         * Acts only when enabled and no id is set yet. It writes the new UUID to a
         * "processUniqueId" file in the JVM working directory; if writing fails, the id is still
         * kept in memory.
         */
        public void setProcessUniqueId(){
            if(useProcessUniqueId && IsEmptyMethod.isEmpty(processUniqueId)){
               processUniqueId=UUID.randomUUID().toString();//use the rfc 4122
               try {
                WriteString.writeString(processUniqueId, new File("processUniqueId"));
            } catch (IOException | InitException e) {
                LogMethod.warning("0a082d48-47b8-4ac0-81dd-3d484aa0b574","Unable to persist the process unique id generated:",processUniqueId,
                        " exception:",e);
            } 
            }
            
        }

        @Override
        public void init() throws InitException {
            if(!initialized){
             initialized=true;   
            }
            setIddle(true);
            setProcessUniqueId();
            
        }
        
        @Override
        public void initOnce() throws InitException{
            if(isInitialized()){
                return;
            }
            init();
            
        }

        public boolean isInitialized() {
            return initialized;
        }

        public void setInitialized(boolean initialized) {
            this.initialized = initialized;
        }

        @Override
        public String getHiSessionId() {
            
            // Without its own id, the worker inherits the parent's, recursively up the chain, and
            // returns null at the top.
            if(hiSessionId==null){
                IWorkerContainer parent=getParent();
                if(parent==null){
                    return null;
                }else{
                    return getParent().getHiSessionId();    
                }
                
            }
            return hiSessionId;
        }

        @Override
        public void setHiSessionId(String hiSessionId) {
            this.hiSessionId=hiSessionId;
            
        }

        public long getTimeDeltaBeforeCtlFileEnable() {
            return timeDeltaBeforeCtlFileEnable;
        }

        public void setTimeDeltaBeforeCtlFileEnable(long timeDeltaBeforeCtlFileEnable) {
            this.timeDeltaBeforeCtlFileEnable = timeDeltaBeforeCtlFileEnable;
        }

        public boolean isUseCtlFile() {
            return useCtlFile;
        }

        @Override
        public void setUseCtlFile(boolean useCtlFile) {
            this.useCtlFile = useCtlFile;
        }

        public String getCurrentWorkDescription() {
            return currentWorkDescription;
        }

        public void setCurrentWorkDescription(String currentWorkDescription) {
            this.currentWorkDescription = currentWorkDescription;
        }

        public long getStartProcessingTime() {
            return startProcessingTime;
        }

        public void setStartProcessingTime(long startProcessingTime) {
            this.startProcessingTime = startProcessingTime;
        }

        public long getStopProcessingTime() {
            return stopProcessingTime;
        }

        public void setStopProcessingTime(long stopProcessingTime) {
            this.stopProcessingTime = stopProcessingTime;
        }

        public void incrementErrorCount() {
            errorCount++;
        }


        @Override
        public IProcessUserInterface getUiSession() {
            return uiSession;
        }
        
        @Override
        public void setUiSession(IProcessUserInterface uiSession){
            this.uiSession=uiSession;
        }

        @Override
        public boolean isStarted() {
            return started;
        }
        
        public ISequentialActivity getSeqentialActivity() {
            return seqentialActivity;
        }
        public void setSeqentialActivity(ISequentialActivity seqentialActivity) {
            this.seqentialActivity = seqentialActivity;
            // Also links the activity back to this worker through setWorker.
            this.seqentialActivity.setWorker(this);
        }

        @Override
        public void setControllFolder(File ctlFolder) {
               // A null argument keeps or computes the default folder that getControllFolder
               // derives.
               this.ctlFolder=ctlFolder==null?getControllFolder():ctlFolder;
        }

        @Override
        public boolean isSuspended() {
            return suspended;
        }
        @Override
        public void setSuspended(boolean suspended) {
            this.suspended = suspended;
        }
        
        
        @Override
        protected void finalize() throws Throwable {
           // Removes the worker from the registry when it is garbage collected, in addition to the
           // removal in beforeStop.
           deregisterWorker(this); // deregister the worker instance within the VM
           super.finalize();
        
        }

        public  Throwable getExitError() {
            return exitError;
        }

        public void setExitError(Throwable exitError) {
            this.exitError = exitError;
        }

        public boolean isBeforeStart() {
            return beforeStart;
        }
        public  void setBeforeStart(boolean beforeStart) {
            this.beforeStart = beforeStart;
        }

        @Override
        public boolean isCleanup() {
            return cleanup;
        }

        @Override
        public void setCleanup(boolean cleanup) {
          this.cleanup=cleanup;
        }

        public long getNextRunTimeMS() {
            return nextRunTimeMS;
        }

        public void setNextRunTimeMS(long nextRunTimeMS) {
            this.nextRunTimeMS = nextRunTimeMS;
        }
        
        public boolean isStopRqreceived() {
            return stopRqreceived;
        }

        public long getLastCtlFileCheckTime() {
            return lastCtlFileCheckTime;
        }

        public long getLastCtlFileEnableAttempt() {
            return lastCtlFileEnableAttempt;
        }

        public long getMinThreadCycleTimeMS() {
            return threadWorkCycleTimeMS;
        }

        public long getLastLoopStartTime() {
            return lastLoopStartTime;
        }

        public long getLastWorkStartTime() {
            return lastWorkStartTime;
        }

        public String getOriginalThreadName() {
            return originalThreadName;
        }

        public int getThreadPid() {
            return threadPid;
        }

        @Override
        public File getCWD() {
            return cwd;
        }

        /**
         * <b>
         * Sets the CWD folder. If set to null the current working folder is used<br>
         * </b>
         */
        @Override
        public void setCWD(File cwd){
            // A null argument resolves to the process working directory at call time.
            this.cwd=cwd;
            if(this.cwd==null){
                this.cwd=GetCWDMethod.getCWD();
            }
            
        }

        @Override
        public long getStartTid() {
            return this.startThreadId;
        }

        /**
         * Checks the stop control file is present  
         */
        @Override
        public boolean shouldContinue() {
            if(this.ctlFileStopRq==null){
                return true;
            }
            return !ctlFileStopRq.exists();
        }

        public String getCurrentActvityName() {
            return currentActvityName;
        }

        public void setCurrentActvityName(String currentActvityName) {
            this.currentActvityName = currentActvityName;
        }

        public boolean isUseProcessUniqueId() {
            return useProcessUniqueId;
        }

        public void setUseProcessUniqueId(boolean useProcessUniqueId) {
            this.useProcessUniqueId = useProcessUniqueId;
        }

        public String getProcessUniqueId() {
            return processUniqueId;
        }

        public void setProcessUniqueId(String processUniqueId) {
            this.processUniqueId = processUniqueId;
        }

        
       
}
