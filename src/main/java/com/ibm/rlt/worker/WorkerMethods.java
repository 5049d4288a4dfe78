package com.ibm.rlt.worker;

public class WorkerMethods {
    public static IWorker getWorkerSelf()
    {
	return getWorkerForThreadId(-1);
    }
    
    public static IWorker getWorkerForThreadId(long tid)
    {
	synchronized(Worker.WORKER_REGISTRY)
	{
	    if (tid<=0)
	    {//get current
		tid=Thread.currentThread().getId();
	    }
	    for (IWorker w:Worker.WORKER_REGISTRY.values())
	    {
		if (w.getId()==tid)
		{
		    return w;
		}		
	    }
	    return null;//not found
	}
    }
}
