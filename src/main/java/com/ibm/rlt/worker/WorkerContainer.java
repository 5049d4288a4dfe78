/*
 * Manages a group of child workers as one worker: it creates them (by reflective constructor or
 * from ready instances), starts them in order, restarts any that stop while still meant to
 * continue, and stops them on shutdown. Each child is kept in a WorkerDefData record in
 * workerData, and that record holds what is needed to build a fresh instance. Removing a running
 * child moves its record to stopedworkerData until it really exits. Shutdown waits on that list
 * and force-stops stragglers after a timeout. Configuration is merged from and split back to the
 * children by name.
 */
package com.ibm.rlt.worker;

import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.GetSubdomainCfgMethod;
import com.ibm.rlt.parametric.SetSubdomainCfgMethod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * This controls starting and stopping of a set of workers and handles their
 * restart in case of failure.
 */
public class WorkerContainer extends Worker implements IWorkerContainer {
    private static final long serialVersionUID = -547252892290758551L;

    /**
     * Per-child record: either a reflective recipe (class, constructor, arguments) used to build a
     * new instance on each restart, or just a ready instance whose constructor fields stay null.
     */
    private static class WorkerDefData
	{
	    public String name;
	    public IWorkerContainer parent;
	    public Class<?> cls;
	    public Constructor<?> clsConstructor;
	    public Class<?>[] constructorParamTypes;
	    public Object[] constructorParams;
	    public IWorker worker;

	    /**
	     * Instance-only record: clsConstructor stays null, so createNewWorker leaves this worker
	     * as it is and a restart reuses the same object.
	     */
	    public WorkerDefData(IWorkerContainer parent,IWorker worker)
		{
		    this.parent=parent;
		    this.worker=(Worker)worker;
		}

	    public WorkerDefData(IWorkerContainer parent,String name,Class<?> workerClass, Object... params) throws IWorker.WorkerCreationException
		{
		    super();
		    this.parent=parent;
		    this.name=(name==null)?workerClass.getSimpleName():name;
		    cls=workerClass;
		    //params are pairs of (parameter type, parameter value)
		    final int n=params.length/2;
		    constructorParamTypes=new Class[n];
		    constructorParams=new Object[n];
		    for (int i=0;i<n;i++)
			{
			    constructorParamTypes[i]=(Class<?>)params[2*i];
			    constructorParams[i]=params[2*i+1];
			}
		    try
			{
			    clsConstructor=cls.getConstructor(constructorParamTypes);
			}
		    catch (NoSuchMethodException e)
			{
			    throw new IWorker.WorkerCreationException(e);
			}
		    catch (SecurityException e)
			{
			    throw new IWorker.WorkerCreationException(e);
			}
		    // Builds the first instance at once, so a bad constructor argument fails add() right
		    // away instead of failing later at start.
		    createNewWorker();
		}

	    /**
	     * Replaces worker with a new instance and copies the parent's UI session and session id
	     * onto it, so a restarted child sees the same context as the first one. Any constructor or
	     * setter failure is wrapped in WorkerCreationException.
	     */
	    public void createNewWorker() throws IWorker.WorkerCreationException
		{
		    try
			{
			    if (clsConstructor!=null)
				{
				    worker=(Worker)clsConstructor.newInstance(constructorParams);
				    				    
				    worker.setParent(parent);
				    worker.setUiSession(parent.getUiSession());
				    				    				    
				    worker.setWorkerName((name==null)?cls.getSimpleName():name);
				    
				    worker.setHiSessionId(parent.getHiSessionId());				    				    				    
				}
			}
		    catch (Exception x)
			{
			    throw new IWorker.WorkerCreationException(x);
			}
		}//createNewWorker
	}
    
    private List<WorkerDefData> workerData=new ArrayList<WorkerDefData>(); 
    //Removed workers that were still running when removed
    private List<WorkerDefData> stopedworkerData=new ArrayList<WorkerDefData>();
    
    /**
     * Sleep between polls while waiting for children to stop or finish.
     */
    private long threadExitTimeoutMS=1000;
    /**
     * Time allowed to stop (5 minutes by default) before waitForAllWorkersToStop force-stops the
     * remaining workers.
     */
    private long maxExitTimeBeforeKillMS=5*60*1000;
    
    /**
     * Pause in ms after each start in startAllWorkers; 0 means no pause.
     */
    private long nextThreadStartDellay=0;
    
    //Managed thread group for this component
    private ThreadGroup threadGroup=new ThreadGroup(getName()+"_tg");

    

    public WorkerContainer(IWorkerContainer parent,String name)
    {
	super(parent,name);
	if (parent!=null)
	    {
		// Registers itself with the parent, so nested containers form a tree that getTopWorker can
		// walk.
		parent.add(this);
	    }
    }

    @Override
    public void beforeStart() throws Exception
    {
	super.beforeStart();
	// Children are started from beforeStart, so they begin before this container's own cycle loop.
	startAllWorkers();
    }
    
    @Override
    public void onePassRun()
    {
	synchronized(workerData)
	{
	    for (final WorkerDefData w: workerData)
	    {
		// A child that is not running but still has continueProcessing set stopped on its own
		// instead of being asked to, so it is rebuilt and started. The workerData lock is held for
		// the whole restart.
		if (!w.worker.isRunning())
		{
		    if (w.worker.isContinueProcessing())
		    {
			try
			{
			    restartWorker(w);
			}
			catch (IWorker.WorkerCreationException e)
			{
			    LogMethod.severe("Unable to restart worker:",w.worker.getWorkerName(),e);
			}
		    }
		}
	    }
	}
	
	//Check the true state of stopped workers
	checkStoppedWorkers();
    }//onePassRun
   
    
    @Override
    public void beforeStop() throws Exception
    {
	// stopAllWorkers moves running children into stopedworkerData, and the wait then polls that
	// list.
	stopAllWorkers();
	waitForAllWorkersToStop();
	super.beforeStop();	
    }//beforeStop

    public int getWorkerCount()
    {
	synchronized(workerData)
	{
	    return workerData.size();
	}
    }
    
    public boolean hasActiveWorkers()
    {
	synchronized(workerData)
	{
	    // getWorkers takes the same lock again, which works because Java monitors are reentrant.
	    for (IWorker w:getWorkers())
	    {
		if (w.isContinueProcessing())
		{
		    return true;
		}
	    }
	    return false;
	}
    }
    
    public int getWorkerCount(String clsName)
    {
	int n=0;
	synchronized(workerData)
	{
	    for (final WorkerDefData w: workerData)
	    {
		if (w.worker.getClass().getName().equals(clsName))
		{
		    n++;
		}
	    }
	    
	    return n;
	}
    }
    
    @Override
    public IWorker add(String name,Class<?> workerClass, Object... params) throws IWorker.WorkerCreationException
    {
	// Checked before the worker is built, so a name clash never runs the constructor.
	ensureUniqueChildName(name);
	
	WorkerDefData wd=new WorkerDefData(this,name,workerClass,params);
	synchronized(workerData)
	{
	    workerData.add(wd);
	    // The index is the position at add time. Later removals do not renumber the remaining
	    // workers.
	    wd.worker.setIndex(workerData.indexOf(wd));
	}
	LogMethod.info("Loaded with name:",name);
	return wd.worker;
    }//add
    
    @Override
    public IWorker add(IWorker worker)
    {
	// Adding the same instance twice is a no-op that returns it unchanged.
	if (getWorkerDataBy(worker)!=null)
	{
	    return worker;
	}
	worker.setParent(this);	
	worker.setCleanup(isCleanup());
	worker.setUiSession(getUiSession());
	worker.setHiSessionId(getHiSessionId());	
	
	WorkerDefData wd=new WorkerDefData(this,worker);
	synchronized(workerData)
	{
	    workerData.add(wd);
	    wd.worker.setIndex(workerData.indexOf(wd));
	}	
	return worker;
    }//add
    
    protected void ensureUniqueChildName(String name) throws IWorker.WorkerCreationException
    {
	synchronized(workerData)
	{
	    
	    for (final WorkerDefData w: workerData)
	    {
		// Only children still meant to run count, so a name can be reused once its earlier holder
		// was stopped. A null name never matches.
		if (!w.worker.isContinueProcessing())
		{
		    continue;
		}
		if (w.name!=null && w.name.equals(name))
		{
		    throw new IWorker.WorkerCreationException("Component name is not unique:"+name);			
		}
	    }
	}
    }//ensureUniqueChildName

    @Override
    public synchronized IWorker getTopWorker()
    {
	// Walks the parent chain to the root. With no parent, this container is the top.
	IWorkerContainer p=getParent();
	if (p==null)
	{
	    return this;
	}
	while (p.getParent()!=null)
	{
	    p=p.getParent();
	}
	return p;
    }
  
    public WorkerDefData getWorkerDataByName(String name)
    {
	synchronized(workerData)
	{
	    
	    for (final WorkerDefData w: workerData)
	    {
		// Compares against the worker's own name, not the record's name, so instances added
		// without a name are also found.
		if (w.worker.getWorkerName().equals(name))
		{
		    return w;
		}
	    }
	    return null;
	}
    }
    
    public WorkerDefData getWorkerDataBy(IWorker worker)
    {
	synchronized(workerData)
	{	    
	    for (final WorkerDefData w: workerData)
	    {
		if (w.worker==worker)
		{
		    return w;
		}
	    }
	    return null;
	}
    }
    
    public IWorker getWorkerByName(String name)
    {
	WorkerDefData wd=getWorkerDataByName(name);
	if (wd==null)
	{
	    return null;
	}
	return wd.worker;
    }
    
    
    /**
     * remove data
     * 
     * @param wd
     */
    protected void remove(WorkerDefData wd)
    {
	// Takes the record out of the active list first, so onePassRun will not restart it. If it is
	// still running, it is tracked in stopedworkerData and then asked to stop. A null record is
	// ignored.
	synchronized(workerData)
	{
	    if (wd!=null)
	    {
		try
		{
		    workerData.remove(wd);
		}
		catch (Throwable x)
		{
		    LogMethod.warning(x);
		}
		
		if (wd.worker.isRunning())
		{
		    //keep list of stopped workers
		    synchronized(stopedworkerData)
		    {
			stopedworkerData.add(wd);
		    }
		    wd.worker.stopProcessing();
		}
		
	    }
	}
    }

    @Override
    public void remove(String name)
    {
	remove(getWorkerDataByName(name));
    }
    
    @Override
    public void remove(IWorker worker)
    {
	remove(getWorkerDataBy(worker));
    }
        
	    
    private void restartWorker(WorkerDefData w) throws IWorker.WorkerCreationException
    {
	// Locks the record so two restarts cannot build it at once. For instance-only records,
	// createNewWorker does nothing and the old worker is started again.
	synchronized(w)
	{
	    w.createNewWorker();	
	    w.worker.startProcessing();
	}
    }

    public void startAllWorkers() 
    {
	synchronized(workerData)
	{	    
	    for (final WorkerDefData w: workerData)
	    {
		w.worker.startProcessing();						
		if (nextThreadStartDellay>0)
		{
		    try
		    {
			Thread.sleep(nextThreadStartDellay);
		    }
		    catch (InterruptedException e)
		    {
			//ignore
		    }//try
		}//if
	    }
	}
    }
    
    public void stopAllWorkers()
    {
	synchronized(workerData)
	{
		// Iterates over a copy because remove() deletes from workerData, and changing the list
		// during its own iteration would throw ConcurrentModificationException.
		List<WorkerDefData> l=new ArrayList<WorkerDefData>(workerData);
		
		for (final WorkerDefData w: l)
		{
			remove(w);
		}
	}
	//Note that the final stopping of the workers is done in remove
    }
     
    /**
     * Drops the stopped workers that are no longer running and
     * returns how many of them are still running.
     */
    public int checkStoppedWorkers()
    {
	List<WorkerDefData> toRemove=new ArrayList<WorkerDefData>();
	synchronized(stopedworkerData)
	{
	    for (final WorkerDefData w: stopedworkerData)
	    {
		// Prunes in a second pass, again so the list is not changed while it is being iterated.
		if (!w.worker.isRunning()) // This is the true status
		{
		    toRemove.add(w);
		}
	    }
	    
	    for (final WorkerDefData w: toRemove)
	    {
		stopedworkerData.remove(w);
	    }
	}    	
	
	return stopedworkerData.size();
    }//checkStoppedWorkers

    public void killAllStoppedWorkers()
    {
	synchronized(stopedworkerData)
	{
			for (final WorkerDefData w: stopedworkerData)
			{
			    if (w.worker.isRunning()) // This is the true status
			    {			    
				w.worker.forceStopProcessing();
			    }
			}
	}
    }
    
    @Override
    public void waitForAllWorkersToStop()
    {	
	stopAllWorkers();
	
	long startTime=System.currentTimeMillis();	
	boolean alreadyKilled=false;
	
	// Example with the defaults: it polls every 1000 ms. After more than 300000 ms it force-stops
	// the remaining workers and restarts the clock. If more than 300000 ms pass again, it gives up
	// and returns even though workers may still be running.
	while (checkStoppedWorkers()>0)
	{
	    if (LogMethod.isWarningLoggable())
		LogMethod.warning("[37fc8a61-afb7-4f63-8ee2-55c2a3106b9d]",
				"Waiting for workers to stop sleep time MS=",threadExitTimeoutMS," maxExitTimeBeforeKillMS=",maxExitTimeBeforeKillMS);
	    	    
	    SleepMethod.sleep(threadExitTimeoutMS);
	    
	    long curTime=System.currentTimeMillis();
	    if (curTime-startTime>maxExitTimeBeforeKillMS)
	    {
		if (alreadyKilled)
		{
		    break;//give up	    	
		}
		//try to kill stopped workers first
		killAllStoppedWorkers();
		    	    
		startTime=System.currentTimeMillis();
		alreadyKilled=true;
	    }
	}
    }
    
    public void waitForAllWorkersToComplete()
    {	
	// Unlike waitForAllWorkersToStop, nothing is stopped here; it only waits until no child has
	// continueProcessing set.
	while (hasActiveWorkers())
	{
	    LogMethod.info("Waiting for workers to stop sleep time MS:",threadExitTimeoutMS);
	    SleepMethod.sleep(threadExitTimeoutMS);
	}
    }
    
    @Override
    public void waitForAllWorkersToStart()
    {
	// Polls until every child reports started, or until this container itself is told to stop.
	while (isContinueProcessing())
	{
	    boolean started=true;
	    
	    synchronized(workerData)
	    {
		    for (final WorkerDefData dd: workerData)
		    {
			if (!dd.worker.isStarted())
			{
			    started=false;
			}
		    }
	    }
	    
	    if (started)
	    {
		break;
	    }
	    LogMethod.info("Waiting for workers to start sleep time MS:",getThreadPoolingDellayMS());
	    SleepMethod.sleep(getThreadPoolingDellayMS());
	}
	
    }//waitForAllWorkersToStart

    /**
     * Visit all workers
     * 
     * @param v
     */
    @Override
    public void visitWorkers(IWorkerVisitor v)
    {
	synchronized(workerData)
	{
	    for (final WorkerDefData dd: workerData)
	    {
		// The visitor returns false to end the walk early.
		if (!v.visit(dd.worker))
		{
		    break;
		}
	    }
	}
    }

    @Override
    public boolean isIddle()
    {
	synchronized(workerData)
	{      	
        	for (final WorkerDefData dd: workerData)
        	{
        	    // The container is idle only if every child is idle. An empty container counts as
        	    // idle.
        	    if (!dd.worker.isIddle())
        	    {
        		return false;
        	    }
        	}
        	
        	return true;
	}	
    }//isIddle
    
    @Override
    public synchronized ThreadGroup getManagedThreadGroup()
    {	
	return threadGroup;
    }

    @Override
    public synchronized void outputConfigInfo(PrintStream out,String indentAdd,String indent) 
    {
	    outputConfigInfoHeader(out,"workerContainer",indentAdd, indent);
	    String ind1=indent+indentAdd;
	    
	    outputConfigData(out,indentAdd, indent);
	    
	    for (final WorkerDefData wd: workerData)
	    {
		// Children are nested one indentAdd deeper, giving an indented tree of the whole
		// hierarchy.
		wd.worker.outputConfigInfo(out, indentAdd, ind1);
	    }
	    
	    outputConfigInfoFooter(out,"workerContainer",indentAdd, indent);
    }//outputConfigInfo
    
    public synchronized void logConfigInfo()
    {
	ByteArrayOutputStream bout=new ByteArrayOutputStream();
	// The text is built in memory so the whole tree goes out as one log entry.
	PrintStream out=new PrintStream(bout);
	outputConfigInfo(out,"  ","");
	
	LogMethod.info(bout.toString());
    }//logConfigInfo
    
    @Override
    public List<IWorker> getWorkers()
    {
	List<IWorker> workers=new ArrayList<IWorker>();
	
	synchronized(workerData)
	{	    
	    for (final WorkerDefData wd: workerData)
	    {
		workers.add(wd.worker);
	    }
	    
	    return workers;
	}
    }
  
    @Override
    public synchronized Properties getConfig()
    {
	Properties cfg=super.getConfig();
	
	cfg.setProperty("threadExitTimeoutMS", Long.toString(threadExitTimeoutMS));
	
	//Fill in properties for all domains
	String name;
	synchronized(workerData)
	{	    
	    for (final WorkerDefData w: workerData)
	    {
		name=w.name;
		if (!(w.worker instanceof Worker))
		{
		    continue;
		}
		Worker worker=(Worker)w.worker;
		
		// Each Worker child's settings are nested under its record name. Records with a null name
		// (those added as instances) are passed with that null name.
		SetSubdomainCfgMethod.setSubdomainCfg(name, worker.getConfig(), cfg);
	    }
	    
	    return cfg;
	}
    }//getConfig
    

    @Override
    public synchronized void reconfigure(final Properties config) throws ConfigurationException
    {	
	super.reconfigure(config);
	
	String name;
	//Fill in properties for all domains    		
	for (final WorkerDefData w: workerData)
	{
	    name=w.name;

	    if (!(w.worker instanceof Worker))
	    {
		continue;
	    }
	    Worker worker=(Worker)w.worker;
	    
	    // Mirrors getConfig: each child receives only the part of the config stored under its
	    // record name.
	    Properties workerCfg=GetSubdomainCfgMethod.getSubDomainCfg(name, config);
	    worker.reconfigure(workerCfg);
	}
    }//reconfigure


    //Getters and setters
    
    public synchronized long getMaxExitTimeBeforeKillMS()
    {
        return maxExitTimeBeforeKillMS;
    }

    public synchronized void setMaxExitTimeBeforeKillMS(long maxExitTimeBeforeKillMS)
    {
        this.maxExitTimeBeforeKillMS = maxExitTimeBeforeKillMS;
    }

    public synchronized long getNextThreadStartDellay()
    {
        return nextThreadStartDellay;
    }

    public synchronized void setNextThreadStartDellay(long nextThreadStartDellay)
    {
        this.nextThreadStartDellay = nextThreadStartDellay;
    }

    @Override
    public void setSuspended(boolean suspended)
    {
	// Children are suspended or resumed before the container's own flag changes.
	for (IWorker w:getWorkers())
	{	    
	    w.setSuspended(suspended);
	}
        super.setSuspended(suspended);
    }//setSuspended
    
}
