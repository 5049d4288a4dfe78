/*
 * Runs as a top-level container that, on each cycle, finds the RLT services assigned to it by name
 * and keeps them running as child SvcWorkers. Candidate names come from the known RLT services,
 * from subdirectories of a local pool directory, and from services already loaded. A service is
 * loaded when its profile names this container and it has an execution request without a suspend
 * request. It is dropped when its profile no longer names this container. Every loaded service is
 * kept both in the services map and in the inherited worker list, and its suspend state is synced
 * with its profile on each cycle.
 */
package com.ibm.rlt.worker;

import com.ibm.rlt.RLTInfoMethod;
import com.ibm.rlt.RLTSvcMethods;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class WorkerContainerSvc extends WorkerContainer {
	private static final long serialVersionUID = 7306384925375409933L;
	
	//Container service name
	private String svcName;
	
	//Services associated with the container
	private Map<String,SvcWorker> services=new HashMap<String, SvcWorker>();
	
	//Container specific service directory
	private File localSvcPool;

	@Override
	public void init() throws ISerializable.InitException {	    
	    super.init();
	}//init
	
	
	public WorkerContainerSvc(String name)
	{
	    // No parent, so this container is a root; its worker name is prefixed with the class name.
	    super(null,WorkerContainerSvc.class.getSimpleName()+"_"+name);
	    this.svcName=name;
	    // Services can be found through subdirectories of lsvcpool under the working directory,
	    // which is created if absent.
	    localSvcPool=new File(GetCWDMethod.getCWD(),"lsvcpool");
	    MakeDirsMethod.makeDirsForDir(localSvcPool);
	   
	    setUseCtlFile(true); 	    
	    setTimeDeltaBeforeCtlFileEnable(500);
	    setThreadWorkCycleTimeMS(1000);
	}
	
	/**
	 * Check if the service belongs to the container
	 * 
	 * @param name
	 * @return
	 */
	boolean isMyService(String name)
	{
	    String ctr=SvcWorker.getRLTSvcContainerNameFromCmdProfile(name);	    
	    // A profile with no container name belongs to no container.
	    return (ctr==null)?false:ctr.equals(svcName);
	}//isMyService
	
	void discoverMyServices()
	{
	    LogMethod.info("Start svc discovery");
	    Set<String> pool=new HashSet<String>(RLTInfoMethod.getRLTServices()); 
	    
	    LogMethod.info("Checking local svc pool:",localSvcPool);
	    for (File f:localSvcPool.listFiles())
	    {	    
		if (f.isDirectory())
		{
		    pool.add(f.getName());
		}
	    }
	    
	    // services still running whose folder was removed
	    pool.addAll(services.keySet());
	    
	    LogMethod.info("Unprocessed service pool:",pool);
	    
	    for (String name:pool)
	    {
		if (name.equals(svcName))
		{
		    LogMethod.info("Ignoring self:",name);
		    continue;
		}
		
		    if (!services.containsKey(name))
		    {
			try
			{
			    if (isMyService(name))
			    {//load new service
				LogMethod.info("New RLT service:",name," loaded into svc container:",svcName);
				SvcWorker svc=new SvcWorker(this, name);
				//do not load idle services
				if (svc.hasExecReq() && !svc.isSuspendReq())
				{
				    //Add service
				    services.put(name, svc);
				    add(svc);
				    svc.startProcessing();
				}
				else
				{
				    svc.stopProcessing();
				}
			    }
			}
			catch (IOException e)
			{			
			    LogMethod.warning("Service load error:",e);
			}			
		    }
		    else
		    {
			//Service exists, check if it was removed from the container
			if (!isMyService(name))
			{
			    LogMethod.info("Stop-remove RLT service:",name," removed from svc container:",svcName);
			    				
			    SvcWorker svc=services.get(name);
			    // Removed from both the map and the inherited list, so the base cycle will not
			    // restart it.
			    services.remove(name);
			    //Remove the svc
			    remove(svc);			    
			    
			    svc.stopProcessing();
			}
		    }
		
	    }
	    

	    LogMethod.info("End svc discovery");
	}
	
	void processServiceStates()
	{
	    // Names to drop are collected and removed after the loop, because removing from the map's
	    // keySet while iterating over it would throw ConcurrentModificationException.
	    List<String> remove= null;
	    for (String name:services.keySet())
	    {
		    try
		    {
			    SvcWorker svc=services.get(name);

			    if (!svc.isRunning())
			    {
				// Only the map entry is dropped here; discovery will reload the name as a new
				// SvcWorker if it is still assigned here.
				if (remove==null)
				    remove=new ArrayList<String>();
				remove.add(name);
				continue;
			    }


			    // The profile's suspend request is applied through setSuspended, which for a
			    // container also reaches its children.
			    if (svc.isSuspendReq())
			    {
				    if (!svc.isSuspended())
				    {
					//suspend service
					LogMethod.info("RLT service:",name," suspended in svc container:",svcName);
					svc.setSuspended(true);
				    }				
			    }
			    else
			    {//start services
				
				if (svc.isSuspended())
				{
				    LogMethod.info("RLT service:",name," resummed in svc container:",svcName);
				    svc.setSuspended(false);
				}
				
				if (!svc.isAlive())
				{
				    if (!svc.isRunning())
				    {
					LogMethod.info("RLT service:",name," started in svc container:",svcName);    
					svc.startProcessing();
				    }
				}
			    }
			}
			catch (Throwable e)
			{
			    LogMethod.warning("Exception when procesing service:",name," Error:",e);
			}			

	    }
	    
	    if (remove!=null)
	    {
		for (String name:remove)
		{
		    services.remove(name);
		}
	    }
	} //processServiceStates
	
	@Override
	public void beforeStart() throws Exception {
	    super.beforeStart();
	    
	    LogMethod.info("Started RLT services container");
	}

	@Override
	public void onePassRun() {
	    // Order per cycle: first restart failed children, then load or unload services, then apply
	    // suspend or resume.
	    super.onePassRun();
	    discoverMyServices();
	    processServiceStates();
	}

	@Override
	public void beforeStop() throws Exception {	    
	    // The base beforeStop stops and waits for all children, and each service in the map then
	    // also gets stopProcessing.
	    super.beforeStop();
	    
	    for (String name:services.keySet())
	    {
		SvcWorker svc=services.get(name);
		
		svc.stopProcessing();		
	    }
	    LogMethod.info("Stopped RLT services container");
	}
	
	//getters setters

	public String getSvcName() {
	    return svcName;
	}

	public Map<String,SvcWorker> getServices() {
	    return services;
	}

	public File getLocalSvcPool() {
	    return localSvcPool;
	}

	@UIAttr(UUID = "76d47ae1-e0ed-4758-b767-61a25ddfe1a1",
		paramNames = "name",
		name = "rlt_svcc"
		)	
	public static void svcContainer(String name) throws Exception
	{//Run an instance of RLTSvc container
	    WorkerContainerSvc svc=new WorkerContainerSvc(name);
	    // Runs one container under the given service name. An exit error recorded by the run is
	    // rethrown to the caller.
	    svc.initOnce();
	    svc.run();
	    if (svc.getExitError()!=null)
	    {
		throw (Exception)svc.getExitError();
	    }
	    
	}//svcContainer

    	
	@UIAttr(UUID = "706cd26c-11c3-42ae-80c5-41ddffffc88a",
		paramNames = "profileName,_ui",
		name = "rlt_svcc_setup"
		)
	public static void createRLTSvccBaseServiceIfNotExists(String profileName,IAppHumanInterface.IProcessUserInterface _ui) throws Exception {

		Properties profile = null;
		// Defaults to the profile rlt_svcc.main. An IOException while reading it is printed and
		// handled like a missing profile, so a minimal profile holding only its name is stored,
		// and the service is installed if it is not already installed.
		if (profileName == null) {
			profileName = "rlt_svcc.main";
		}
		try
		{
			profile = RLTInfoMethod.getRLTProfile(profileName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		if (profile == null) {
			profile = new Properties();
			profile.setProperty("name", profileName);
			RLTInfoMethod.storeRLTProfile(profileName,profile);
		}
		
		if (!RLTSvcMethods.serviceExists(profileName))
		{
		    RLTSvcMethods.installRLTSvc(profileName, null, null,false,_ui);
		}		
	}

	
}
